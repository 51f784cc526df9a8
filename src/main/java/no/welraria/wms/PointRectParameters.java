/*
 * Adds a pixel, map and geo rectangle plus a scale to the point parameters, so one object can
 * carry both a point and an area. Each value is stored as set, none is derived from another, and
 * the scale stays 0 until set.
 */
package no.welraria.wms;

import java.awt.geom.Rectangle2D;

/**
 * A class for holding parameters in the three most used coordinatesystems
 */
public class PointRectParameters extends PointParameters {

	//== member variables =========================================================
	private Rectangle2D mPixRect;
	private Rectangle2D mMapRect;
	private Rectangle2D mGeoRect;
	private float mScale;

	//== public methods ===========================================================

	public Rectangle2D getPixRect() {
		return mPixRect;
	}

	public Rectangle2D getMapRect() {
		return mMapRect;
	}

	public Rectangle2D getGeoRect() {
		return mGeoRect;
	}

	public float getScale() {
		return mScale;
	}

	public void setPixRect(Rectangle2D aPixRect) {
		this.mPixRect = aPixRect;
	}

	public void setMapRect(Rectangle2D aMapRect) {
		this.mMapRect = aMapRect;
	}

	public void setGeoRect(Rectangle2D aGeoRect) {
		this.mGeoRect = aGeoRect;
	}

	public void setScale(float aScale) {
		this.mScale = aScale;
	}
}
