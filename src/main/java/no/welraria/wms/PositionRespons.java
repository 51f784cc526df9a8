/*
 * Groups one position given as a pixel point, a map point and a geo point. All three are fixed by
 * the constructor, read through getters, and kept as the same objects passed in.
 */
package no.welraria.wms;

import java.awt.geom.Point2D;

public class PositionRespons {

	//== member variables =========================================================
	private Point2D mPixelPoint;
	private Point2D mMapPoint;
	private Point2D mGeoPoint;

//== constructors =============================================================
	public PositionRespons(Point2D aPixelPoint, Point2D aMapPoint, Point2D aGeoPoint) {
		mPixelPoint = aPixelPoint;
		mMapPoint = aMapPoint;
		mGeoPoint = aGeoPoint;
	}

//== public methods ===========================================================
	public Point2D getPixelPoint() {
		return mPixelPoint;
	}

	public Point2D getMapPoint() {
		return mMapPoint;
	}

	public Point2D getGeoPoint() {
		return mGeoPoint;
	}
}
