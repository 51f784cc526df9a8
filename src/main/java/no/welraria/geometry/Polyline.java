/*
 * Models an open line through coordinate pairs, drawn as a path that is never closed. It has no
 * area, so inside accepts every point, and the center from getPathAndCenter serves as the text
 * position.
 */
package no.welraria.geometry;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class Polyline extends BaseGeometry {
	private GeneralPath mGeneralPath;
	private Point2D mCenterPoint;
	
	public Polyline() {
		super(1);
	}

	public Polyline(String aValue) throws GeoException {
		super(1, aValue);
	}

	public Polyline(String aName, Color aColor, double[] aValues) throws GeoException {
		super(aName, aColor, 1);
		setData(aValues);
	}		
	
	public boolean inside(double aX, double aY) {
		// There is no area to test, so every point counts as inside.
		return true;
	}

	public Shape getShape() {
		return mGeneralPath;
	}
	public Point2D getTextPosition() {
		return mCenterPoint;
	}

	public void checkAndSetRegionValue(String aValue) throws GeoException {
		double[] vals = decodeDoubleValues(aValue);
		setData(vals);
	}

	protected boolean updateData(ArrayList aList) throws GeoException {
		double[] values = getDoubleValues(aList);
		setData(values);
		return true;
	}

	private void setData(double[] aVals) throws GeoException {
		// Values must be x,y pairs, and at least two points (4 values) are needed to form a line.
		if (aVals.length % 2 != 0) {
			throw new GeoException("Number: " + aVals.length + " of coordinates must even");
		}
		if (aVals.length < 4) {
			throw new GeoException("Must have at least 2 coordinates"); 
		}
		mGeneralPath = new GeneralPath();
		// The path is left open, unlike Polygon.
		mCenterPoint = getPathAndCenter(aVals, mGeneralPath);
		if (mArrayList == null) {
			mArrayList = makeDoubleList(aVals, aVals.length);
		}
	}
}
