/*
 * Models an axis-aligned rectangle given as two opposite corners. Each corner is checked as a
 * longitude and latitude pair before it is stored. The same Rectangle2D is both the drawable shape
 * and the containment test.
 */
package no.welraria.geometry;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class Rectangle extends BaseGeometry {
	private Rectangle2D mRectangle2D;

	public Rectangle() {
		super(4);
	}
	
	public Rectangle(String aValue) throws GeoException {
		super(4, aValue);
	}


	public Rectangle(String aName, Color aColor, double[] aValues) throws GeoException {
		super(aName, aColor, 4);
		setData(aValues);
	}
	
	public boolean inside(double aX, double aY) {
		return mRectangle2D.contains(aX, aY);
	}
	
	public Shape getShape() {
		return mRectangle2D;
	}

	public Point2D getTextPosition() {
		// The label sits at the minimum x, minimum y corner.
		return new Point2D.Double(mRectangle2D.getMinX(), mRectangle2D.getMinY());
	}

	public void checkAndSetRegionValue(String aValue) throws GeoException {
		double[] vals = decodeDoubleValues(aValue, 4);
		setData(vals);
	}

	private void setData(double[] aVals) throws GeoException {
		// Even indexes hold longitudes and odd indexes hold latitudes; the loop expects an even
		// count.
		for (int i=0;i<aVals.length;i+=2) {
			checkLongitude(aVals[i]);
			checkLatitude(aVals[i+1]);
		}
		if (mArrayList == null) {
			mArrayList = makeDoubleList(aVals, aVals.length);
		}
		mRectangle2D = new Rectangle2D.Double();
		// Any two opposite corners in any order work: (10,60) and (5,55) give a frame at x=5, y=55
		// with width 5 and height 5.
		mRectangle2D.setFrameFromDiagonal(aVals[0], aVals[1], aVals[2], aVals[3]);		
	}

	protected boolean updateData(ArrayList aList) throws GeoException {
		// Anything but 4 values is not two corners, so the update is refused.
		if (aList.size() != 4) {
			return false;
		} else {
			double[] values = getDoubleValues(aList);
			setData(values);
			return true;
		}
	}
}
