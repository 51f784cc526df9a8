package no.welraria.geo.projection;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * A map projection: fwd takes longitude and latitude in degrees to map coordinates in metres, inv
 * the other way. Arrays hold x,y pairs; in and out may be the same array or point.
 */
public abstract class Projection {

    /** Number of points along each edge when a box is projected. */
    private static final int EDGE_STEPS = 16;

    public abstract String getSRS();

    /** Longitude and latitude to map x and y, into aOut[0] and aOut[1]. */
    protected abstract void forward(double aLon, double aLat, double[] aOut);

    /** Map x and y to longitude and latitude, into aOut[0] and aOut[1]. */
    protected abstract void inverse(double aX, double aY, double[] aOut);

    /** The longitudes and latitudes where the projection holds. */
    public abstract GeoBox getValidRegion();

    public void fwd(double[] aIn, double[] aOut) {
        project(true, aIn, aOut);
    }

    public void inv(double[] aIn, double[] aOut) {
        project(false, aIn, aOut);
    }

    public Point2D fwd(Point2D aIn, Point2D aOut) {
        return project(true, aIn, aOut);
    }

    public Point2D inv(Point2D aIn, Point2D aOut) {
        return project(false, aIn, aOut);
    }

    public Point2D fwd(Point2D aIn) {
        return fwd(aIn, new Point2D.Double());
    }

    public Point2D inv(Point2D aIn) {
        return inv(aIn, new Point2D.Double());
    }

    /** forward (aFwd) or inverse of one point, into aOut[0] and aOut[1]. */
    private void project(boolean aFwd, double aX, double aY, double[] aOut) {
        if (aFwd) {
            forward(aX, aY, aOut);
        } else {
            inverse(aX, aY, aOut);
        }
    }

    private void project(boolean aFwd, double[] aIn, double[] aOut) {
        double[] xy = new double[2];
        for (int i = 0; i + 1 < aIn.length; i += 2) {
            project(aFwd, aIn[i], aIn[i + 1], xy);
            aOut[i] = xy[0];
            aOut[i + 1] = xy[1];
        }
    }

    private Point2D project(boolean aFwd, Point2D aIn, Point2D aOut) {
        double[] xy = new double[2];
        project(aFwd, aIn.getX(), aIn.getY(), xy);
        aOut.setLocation(xy[0], xy[1]);
        return aOut;
    }

    /** The shape with each of its points projected. */
    public Shape fwd(Shape aShape) {
        GeneralPath path = new GeneralPath();
        double[] c = new double[6];
        for (PathIterator it = aShape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            fwd(c, c);
            switch (type) {
            case PathIterator.SEG_MOVETO: path.moveTo(c[0], c[1]); break;
            case PathIterator.SEG_LINETO: path.lineTo(c[0], c[1]); break;
            case PathIterator.SEG_QUADTO: path.quadTo(c[0], c[1], c[2], c[3]); break;
            case PathIterator.SEG_CUBICTO: path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
            default: path.closePath();
            }
        }
        return path;
    }

    /** The map box around the projected outline of the box. */
    public MapBox fwd(GeoBox aBox) {
        return outline(aBox, true, new MapBox());
    }

    /** The longitude/latitude box around the unprojected outline of the map box. */
    public GeoBox inv(MapBox aBox) {
        return (GeoBox) outline(aBox, false, new GeoBox());
    }

    private MapBox outline(MapBox aBox, boolean aFwd, MapBox aResult) {
        if (aBox.isEmpty()) {
            return aResult;
        }
        double[] xy = new double[2];
        for (int i = 0; i <= EDGE_STEPS; i++) {
            double fx = aBox.getMinX() + aBox.getWidth() * i / EDGE_STEPS;
            double fy = aBox.getMinY() + aBox.getHeight() * i / EDGE_STEPS;
            double[][] edge = { { fx, aBox.getMinY() }, { fx, aBox.getMaxY() }, { aBox.getMinX(), fy }, { aBox.getMaxX(), fy } };
            for (int e = 0; e < edge.length; e++) {
                project(aFwd, edge[e][0], edge[e][1], xy);
                aResult.add(xy[0], xy[1]);
            }
        }
        return aResult;
    }

    /**
     * @param aFwd true: longitude/latitude to map; false: map to longitude/latitude
     * @return a new point; a copy of the point for a null projection
     */
    public static Point2D transform(Projection aProj, Point2D aPoint, boolean aFwd) {
        if (aProj == null) {
            return new Point2D.Double(aPoint.getX(), aPoint.getY());
        }
        return aFwd ? aProj.fwd(aPoint) : aProj.inv(aPoint);
    }

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((Projection) obj).getSRS().equals(getSRS());
    }

    public int hashCode() {
        return getSRS().hashCode();
    }

    public String toString() {
        return getSRS();
    }
}
