/*
 * Builds one affine map-to-pixel transform and its inverse in the constructor. The dest methods
 * use mToDest and the source methods use mToSource.
 */
package no.welraria.geo;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Maps a map rectangle onto a pixel rectangle, north up: map y grows north, pixel y grows down.
 */
public class WorldToScreenTransform {
    private final AffineTransform mToDest;
    private final AffineTransform mToSource;

    public WorldToScreenTransform(Rectangle2D aMap, Rectangle2D aPixels) {
        double sx = aPixels.getWidth() / aMap.getWidth();
        double sy = aPixels.getHeight() / aMap.getHeight();
        // The y scale is negated and the map's max y goes to the pixel min y. Example: map 0..100
        // by 0..50 onto pixels 0..200 by 0..100 gives sx=sy=2, so map (0,50) maps to pixel (0,0)
        // and map (0,0) maps to pixel (0,100).
        mToDest = new AffineTransform(sx, 0, 0, -sy, aPixels.getMinX() - aMap.getMinX() * sx, aPixels.getMinY() + aMap.getMaxY() * sy);
        AffineTransform inverse;
        try {
            inverse = mToDest.createInverse();
        } catch (NoninvertibleTransformException e) {
            // When the forward transform cannot be inverted, the source methods fall back to
            // identity and return their input unchanged.
            inverse = new AffineTransform();
        }
        mToSource = inverse;
    }

    public double getDestX(double aX) {
        // Only scale and translation are used, which is valid because the shear terms are always
        // zero here.
        return mToDest.getScaleX() * aX + mToDest.getTranslateX();
    }

    public double getDestY(double aY) {
        return mToDest.getScaleY() * aY + mToDest.getTranslateY();
    }

    public Point2D getDestPoint(Point2D aSource) {
        return mToDest.transform(aSource, null);
    }

    public Point2D sourceToDest(Point2D aSource) {
        return getDestPoint(aSource);
    }

    public Shape sourceToDest(Shape aSource) {
        return mToDest.createTransformedShape(aSource);
    }

    public Point2D getSourcePoint(Point2D aDest) {
        return mToSource.transform(aDest, null);
    }

    /** The map rectangle under a pixel rectangle. */
    public Rectangle2D destSource(Rectangle2D aDest) {
        // Because of the y flip, the top pixel edge maps to the map's max y; the bounds take care
        // of the order.
        return mToSource.createTransformedShape(aDest).getBounds2D();
    }
}
