/*
 * Extends the base parameters with a pixel, map and geo rectangle and a scale. These are the
 * fields of PointRectParameters without the point values, because this class derives from
 * BaseParameters rather than PointParameters. Unset rectangles are null, and the scale defaults to
 * 0.
 */
package no.welraria.wms;

import java.awt.geom.Rectangle2D;

public class RectParameters extends BaseParameters {
//== member variables =========================================================
	private Rectangle2D mPixRect;
	private Rectangle2D mMapRect;
	private Rectangle2D mGeoRect;
	private float mScale;


	//== get and set methods ======================================================

	public Rectangle2D getPixRect() {
		return mPixRect;
	}

	public void setPixRect(Rectangle2D aPixRect) {
		this.mPixRect = aPixRect;
	}

	public Rectangle2D getMapRect() {
		return mMapRect;
	}

	public void setMapRect(Rectangle2D aMapRect) {
		this.mMapRect = aMapRect;
	}

	public Rectangle2D getGeoRect() {
		return mGeoRect;
	}

	public void setGeoRect(Rectangle2D aGeoRect) {
		this.mGeoRect = aGeoRect;
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float aScale) {
		this.mScale = aScale;
	}
}
