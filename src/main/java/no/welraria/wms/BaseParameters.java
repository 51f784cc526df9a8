/*
 * Holds the state shared by map requests: a projection, a source rectangle taken from the map
 * bounding box, a destination pixel rectangle and a transform between the two. The four-argument
 * constructor derives the destination rectangle and the transform from the box and the image size.
 * The no-argument constructor leaves every field null, so callers must fill them through the
 * setters.
 */
package no.welraria.wms;

import java.awt.geom.Rectangle2D;

import no.welraria.geo.WorldToScreenTransform;
import no.welraria.geo.projection.Projection;

public class BaseParameters {

//== member variables =========================================================
	private Projection mProjection;
	private WorldToScreenTransform mToScreenTransform;
	private Rectangle2D mSrcRect;
	private Rectangle2D mDestRect;

	//= constructors ========================================================
	public BaseParameters() {

	}

	public BaseParameters(Projection aProjection, Rectangle2D aMapBBox, int aWidth, int aHeight) {
		mProjection = aProjection;
		mSrcRect = aMapBBox;
		// The destination always starts at the origin, so a 256 by 256 image gives a rectangle
		// from (0,0) to (256,256).
		mDestRect = new Rectangle2D.Double(0, 0, aWidth, aHeight);
		// The transform is built from the same rectangles stored here. Replacing either rectangle
		// later through a setter does not rebuild the transform.
		mToScreenTransform = new WorldToScreenTransform(aMapBBox, mDestRect);
	}

	//== get methods ==============================================================
	public Projection getProjection() {
		return mProjection;
	}

	public WorldToScreenTransform getToScreenTransform() {
		return mToScreenTransform;
	}

	public Rectangle2D getSrcRect() {
		return mSrcRect;
	}

	public Rectangle2D getDestRect() {
		return mDestRect;
	}

	//== set methods =============================================================
	public void setProjection(Projection aProjection) {
		mProjection = aProjection;
	}

	public void setToScreenTransform(WorldToScreenTransform aToScreenTransform) {
		mToScreenTransform = aToScreenTransform;
	}

	public void setSrcRect(Rectangle2D aSrcRect) {
		mSrcRect = aSrcRect;
	}

	public void setDestRect(Rectangle2D aDestRect) {
		mDestRect = aDestRect;
	}

}
