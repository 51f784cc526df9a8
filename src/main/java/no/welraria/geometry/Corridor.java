/*
 * Models a corridor: a polyline widened by half its width on each side. setData splits the values
 * into coordinate pairs and a trailing full width, then transforms the points around their center.
 * It buffers them with the JTS library, transforms the outline back, and stores that as the
 * drawable path and its bounding box. inside first checks the box, then tests the point's distance
 * to each segment of the kept transformed line.
 */
package no.welraria.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import no.welraria.geo.projection.Ellipsoid;

public class Corridor extends BaseGeometry {
	/**
	 * Outline of the buffered corridor, back in the input coordinates; it is both the drawn shape
	 * and the source of the bounding box.
	 */
	private GeneralPath mGeneralPath;
	private Point2D mCenterPoint;
	private Point2D mFirstPoint;
	private Rectangle2D mRectangle2D;
	private double mHalfWidth;
	/**
	 * Line points as returned by getTransformedPoints; kept for the segment distance test in
	 * inside.
	 */
	private double[] mTransformedCoords;
	
	/**
	 * Sets only the half width; the path, center and box stay unset until updateData or
	 * checkAndSetRegionValue supplies coordinates.
	 */
	public Corridor(double aWidth) {
		super(3);
		mHalfWidth = aWidth / 2;
	}
	
	public Corridor(String aValue) throws GeoException {
		super(3, aValue);
	}
	
	public Corridor(String aName, Color aColor, double[] aValues) throws GeoException {
		super(aName, aColor, 3);
		setData(aValues);
	}

	/**
	 * Scales the query point by the Ellipsoid factors at the center's latitude. The loop stops at
	 * length-2, so each step covers one segment: with 6 values (3 points) it checks i=0 and i=2,
	 * which is two segments. It returns true at the first segment closer than aDist.
	 */
	private static boolean contains(Point2D aCenter, double[] aCoordList, double aLongitude, double aLatitude, double aDist) {
		double x = aLongitude*Ellipsoid.getLongitudeToMeter(aCenter.getY());
		double y = aLatitude*Ellipsoid.getLatitudeToMeter(aCenter.getY());
		for (int i=0;i<aCoordList.length-2;i+=2) {
			double dist = calcDistTransf(aCoordList, i, x, y);
			if (dist < aDist) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads the segment from aI to aI+3, so aI must leave at least four values after it.
	 */
	private static double calcDistTransf(double[] aCoordList, int aI, double aX, double aY) {
		double x1 = aCoordList[aI];
		double y1 = aCoordList[aI+1];
		double x2 = aCoordList[aI+2];
		double y2 = aCoordList[aI+3];
		double dist = distToSegment(aX, aY, x1, y1, x2, y2);
		return dist;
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
	
	protected double[] getDoubleValues(ArrayList aList) {
		double[] values = new double[aList.size() + 1];
		toDoubleValues(aList, values);
		// Appends the full width, because setData reads the last value as the width and halves it.
		values[values.length-1] = mHalfWidth * 2;
		return values;
	}
	
	private void setData(double[] aVals) throws GeoException {
		// Coordinate pairs plus one width give an odd count, for example 5 values for two points
		// and a width.
		if (aVals.length % 2 != 1) {
			throw new GeoException("Number: " + aVals.length + " of coordinates must odd");
		}
		if (aVals.length < 5) {
			throw new GeoException("Must have at least 2 coordinates"); 
		}
		double[] coordList = new double[aVals.length - 1];
		System.arraycopy(aVals, 0, coordList, 0, coordList.length);
		// The width is the last value, and half of it is the buffer distance.
		mHalfWidth = aVals[aVals.length-1] / 2;
		mFirstPoint = new Point2D.Double(aVals[0], aVals[1]); 
		mCenterPoint = getCenter(coordList);
		// Only the first data set fills mArrayList; later calls keep the list that is already
		// there.
		if (mArrayList == null) {
			mArrayList = makeDoubleList(aVals, aVals.length-1);
		}
		mTransformedCoords = getTransformedPoints(coordList, mCenterPoint);
		LineString lineString = makeLineString(mTransformedCoords, 4326);
		// JTS buffer with 20 segments per quarter circle, which rounds the ends and bends.
		Geometry geometry = lineString.buffer(mHalfWidth, 20);
		Coordinate[] coordinates = geometry.getCoordinates();
		double[] outList = makeCoordList(coordinates);
		outList = getInvTransformedPoints(outList, mCenterPoint);
		mGeneralPath = new GeneralPath();
		getPathAndCenter(outList, mGeneralPath);
		mRectangle2D = mGeneralPath.getBounds2D();
	}
	
	public boolean inside(double aLongitude, double aLatitude) {
		if (!mRectangle2D.contains(aLongitude, aLatitude)) {
			return false;
		}
		// Passes the squared half width as the limit for each segment distance.
		return contains(mCenterPoint, mTransformedCoords, aLongitude, aLatitude, mHalfWidth*mHalfWidth);
	}

	public Shape getShape() {
		return mGeneralPath;
	}


	public Point2D getTextPosition() {
		return mFirstPoint;
	}

}
