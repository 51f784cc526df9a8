/*
 * A circle given by its centre in degrees and its radius in metres. setData checks the centre,
 * converts the radius to degree offsets at the centre's latitude and builds the Ellipse2D used for
 * drawing. inside first rejects points outside that shape's bounds, then compares the distance in
 * metres. As a point list, the circle is its centre plus one rim point, and getDoubleValues turns
 * those into longitude, latitude and radius for writing and for updateData.
 */
package no.welraria.geometry;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import no.welraria.geo.projection.Ellipsoid;

public class Circle extends BaseGeometry
{
	private double mLongitude;
	private double mLatitude;
	private double mRadius;
	private Rectangle2D mRectangle2D;
	private Shape mShape;

	public Circle()
	{
		super(CIRCLE);
	}

	public Circle(String aValue) throws GeoException
	{
		super(CIRCLE,aValue);
	}

	public Circle(String aName, Color aColor, double []aValues) throws GeoException
	{
		super(aName, aColor, CIRCLE);
		setData(aValues);
	}

	public Circle(String aName, Color aColor, double aLongitude, double aLatitude, double aRadius) throws GeoException
	{
		super(aName, aColor, CIRCLE);
		double values[] = new double[3];
		values[0] = aLongitude;
		values[1] = aLatitude;
		values[2] = aRadius;
		setData(values);
	}

	/**
	 * Uses metre factors at the centre latitude and a strict comparison, so a point exactly on the
	 * rim counts as outside.
	 */
	public boolean inside(double aX, double aY) {
		if (! mRectangle2D.contains(aX,aY))
			return false;
		double dLong = aX-mLongitude;
		double dLat = aY-mLatitude;
		double dX = dLong*Ellipsoid.getLongitudeToMeter(mLatitude);
		double dY = dLat*Ellipsoid.getLatitudeToMeter(mLatitude);
		double dist = Math.sqrt(dX*dX + dY*dY);
		if (dist < mRadius)
			return true;
		return false;
	}

	public Shape getShape() {
		return mShape;
	}

	public Point2D getTextPosition() {
		return new Point2D.Double(mLongitude,mLatitude);
	}

	public void checkAndSetRegionValue(String aValue) throws GeoException
	{
		// Requires exactly three values, for example "10,60,500" for a 500 m radius around 10E
		// 60N.
		double vals[] = decodeDoubleValues(aValue, 3);
		setData(vals);
	}

	private void setData(double vals[]) throws GeoException {
		mLongitude = vals[0];
		checkLongitude(mLongitude);
		mLatitude = vals[1];
		checkLatitude(mLatitude);
		mRadius = vals[2];
		// The radius expressed in degrees along each axis; these become the ellipse's half-widths.
		double dX = Ellipsoid.getMeterToLongitude(mLatitude)*mRadius;
		double dY = Ellipsoid.getMeterToLatitude(mLatitude)*mRadius;
		double x = mLongitude - dX;
		double y = mLatitude - dY;
		// The list is only set when empty, so a circle built from added points keeps those points;
		// else it holds the centre and the west point at the radius.
		if (mArrayList==null)
		{
			mArrayList = makeDoubleList(vals,2);
			mArrayList.add(new Double(x));
			mArrayList.add(new Double(mLatitude));
		}
		double width = (dX) * 2;
		double height = (dY) * 2;
		mShape = new Ellipse2D.Double(x,y,width,height);
		mRectangle2D = mShape.getBounds2D();
	}

	/**
	 * Only the first four values, the centre and one rim point, are used; the radius is their
	 * distance as given by Ellipsoid.calcDistance.
	 */
	protected double[] getDoubleValues(ArrayList aList) {
		double[] values = new double[aList.size()];
		toDoubleValues(aList, values);
		double rad = Ellipsoid.calcDistance(values[0], values[1], values[2], values[3]);
		double valsWithRad[] = new double[3];
		System.arraycopy(values,0,valsWithRad,0,2);
		valsWithRad[2] = rad;
		return valsWithRad;
	}

	/**
	 * Acts only on exactly four values, that is, when the second point is added; later points
	 * change nothing, and false is always returned.
	 */
	protected boolean updateData(ArrayList aList) throws GeoException {
		if (aList.size() > 4)
			return false;
		double[] valsWithRad = getDoubleValues(aList);
		setData(valsWithRad);
		return false;
	}
}
