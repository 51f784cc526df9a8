/*
 * Extends the base map parameters with one point given in screen, map and geo form. The points
 * start null and are filled only through the setters; nothing here converts one form into another.
 */
package no.welraria.wms;

import java.awt.geom.Point2D;

public class PointParameters extends BaseParameters {

	//== member variables =========================================================
	private Point2D mScreenPoint;
	private Point2D mMapPoint;
	private Point2D mGeoPoint;

	//== public methods ===========================================================

	public Point2D getScreenPoint() {
		return mScreenPoint;
	}

	public Point2D getMapPoint() {
		return mMapPoint;
	}

	public Point2D getGeoPoint() {
		return mGeoPoint;
	}

	public void setScreenPoint(Point2D aScreenPoint) {
		this.mScreenPoint = aScreenPoint;
	}

	public void setMapPoint(Point2D aMapPoint) {
		this.mMapPoint = aMapPoint;
	}

	public void setGeoPoint(Point2D aGeoPoint) {
		this.mGeoPoint = aGeoPoint;
	}
}
