/*
 * Models a closed polygon drawn from coordinate pairs. setData builds a closed path and its
 * bounding box. inside uses the box as a quick reject before the exact containment test on the
 * path, and the center returned while building the path is used as the text position.
 */
package no.welraria.geometry;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class Polygon extends BaseGeometry {
	private GeneralPath mGeneralPath;
	private Point2D mCenterPoint;
	private Rectangle2D mRectangle2D;

	public Polygon() {
		super(2);
	}
	
	public Polygon(String values) throws GeoException {
		super(2, values);
	}

	public Polygon(String aName, Color aColor, double[] aValues) throws GeoException {
		super(aName, aColor, 2);
		setData(aValues);
	}		
	
	public boolean inside(double aX, double aY) {
		if (!mRectangle2D.contains(aX, aY)) {
			return false;
		} else {
			// Only points inside the bounding box reach the exact test.
			return mGeneralPath.contains(aX, aY);
		}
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
		// Fewer than 3 points returns false instead of throwing, so the caller can decide how to
		// handle it.
		if (aList.size() < 6) {
			return false;
		} else {
			double[] values = getDoubleValues(aList);
			setData(values);
			return true;
		}
	}
	
	private void setData(double[] aVals) throws GeoException {
		// Values are x,y pairs, so the count must be even; at least 6 values means at least three
		// points.
		if (aVals.length % 2 != 0) {
			throw new GeoException("Number: " + aVals.length + " of coordinates must even");
		}
		if (aVals.length < 6) {
			throw new GeoException("Must have at least 3 coordinates"); 
		}
		mGeneralPath = new GeneralPath();
		mCenterPoint = getPathAndCenter(aVals, mGeneralPath);
		// Closing the path joins the last point to the first, which the containment test needs.
		mGeneralPath.closePath();
		if (mArrayList == null) {
			mArrayList = makeDoubleList(aVals, aVals.length);
		}
		mRectangle2D = mGeneralPath.getBounds2D();	}
}
