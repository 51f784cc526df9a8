/*
 * Abstract base for named, coloured figures held in longitude and latitude degrees, together with
 * the text format they share. readGeometry and writeGeometry move a figure to and from a .GEO
 * file. The file's first line holds the type code and an optional RGB value, and the remaining
 * numbers are the figure's values. Subclasses receive those values through their (name, colour,
 * values) constructors and give them back through getDoubleValues. addPoint collects points in
 * mArrayList and passes the list to the subclass's updateData, while draw culls, projects and
 * paints whatever getShape returns; the static helpers parse numbers, check ranges and convert
 * between arrays, JTS coordinates and paths.
 */
package no.welraria.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import no.welraria.common.exception.WMSException;
import no.welraria.geo.ConvenienceAutoProjFactory;
import no.welraria.geo.WorldToScreenTransform;
import no.welraria.geo.projection.Ellipsoid;
import no.welraria.geo.projection.Projection;

public abstract class BaseGeometry
{
	/**
	 * Separates the region part from an optional name in the strings read by
	 * checkAndSetConstraintValue.
	 */
	public static final String DELIMITER = ":";
	/**
	 * Type codes: written as the first number of a .GEO file by writeGeometry and matched by the
	 * switch in readGeometry.
	 */
	public static final int POLYLINE = 1;
	public static final int POLYGON = 2;
	public static final int CORRIDOR = 3;
	public static final int RECTANGLE = 4;
	public static final int CIRCLE = 5;
	/**
	 * File extension, compared without regard to case when reading.
	 */
	public static final String EXT = "GEO";
	protected String mName;
	protected Color mColor;
	protected int mType;
	/**
	 * Flat list of Double values alternating longitude and latitude, filled by addPoint or by
	 * subclasses and read by getDoubleValues and writeGeometry.
	 */
	protected ArrayList mArrayList;

	/**
	 * Sets only the type; name, colour and point list stay null.
	 */
	protected BaseGeometry(int aType)
	{
		mType = aType;
	}

	/**
	 * The value is parsed by the subclass's checkAndSetRegionValue while this constructor runs, so
	 * that code executes before any field initialisers the subclass declares.
	 */
	public BaseGeometry(int aType, String aValue) throws GeoException {
		this(aType);
		checkAndSetConstraintValue(aValue);
	}

	protected BaseGeometry(String aName, Color aColor, int aType) {
		this(aType);
		mName = aName;
		mColor = aColor;
	}

	/**
	 * The figure name is the file name before its first dot, and everything after that dot must
	 * equal EXT, so "Oslo.geo" gives the name "Oslo" while "a.b.GEO" is rejected because its
	 * extension reads "b.GEO".
	 */
	public static BaseGeometry readGeometry(File file) throws GeoException, IOException {
		if (!file.exists())
			throw new GeoException("Can not find file: " + file.getPath());
		String aFileName = file.getName();
		int ind = aFileName.indexOf('.') ;
		if (ind < 0)
			throw new GeoException("No extension: " + aFileName);
		String ext = aFileName.substring(ind+1);
		if (!ext.equalsIgnoreCase(EXT))
			throw new GeoException("Wrong extension: " + aFileName + " should be: " + EXT);
		String name = aFileName.substring(0,ind);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String str = reader.readLine();
			if (str != null)
				str = str.trim();
			if (str == null || str.length() == 0)
				throw new GeoException("Type and color not defined ");
			// The first line is "type" or "type,rgb", for example "5,-16776961" for a circle in
			// opaque blue.
			String[] strArr = str.split(",");
			int type = 0;
			try {
				type = Integer.parseInt(strArr[0]);
			}
			catch (NumberFormatException e) {
				throw new GeoException("Type not a number ");
			}
			Color color = null;
			// The colour is kept only when its text has more than one character, so a value such
			// as "7" leaves the colour null; text that is not an integer throws
			// NumberFormatException rather than GeoException.
			if (strArr.length > 1 && strArr[1].trim() != null && strArr[1].trim().length() > 1) {
				int rgb = Integer.parseInt(strArr[1].trim());
				color = new Color(rgb);
			}
			double[] doubleValues = null;
			BaseGeometry baseGeometry = null;
			switch (type) {
				case POLYLINE: {
					// All remaining lines are read as numbers with no count check; each subclass
					// constructor decides what the values mean.
					doubleValues = readDoubleValues(reader);
					baseGeometry = new Polyline(name, color, doubleValues);
					break;
				}
				case     POLYGON: {
					doubleValues = readDoubleValues(reader);
					baseGeometry = new Polygon(name, color, doubleValues);
					break;
				}
				case     CORRIDOR: {
					doubleValues = readDoubleValues(reader);
					baseGeometry = new Corridor(name, color, doubleValues);
					break;
				}
				case     RECTANGLE: {
					doubleValues = readDoubleValues(reader);
					baseGeometry = new Rectangle(name, color, doubleValues);
					break;
				}
				case     CIRCLE: {
					doubleValues = readDoubleValues(reader);
					baseGeometry = new Circle(name, color, doubleValues);
					break;
				}
				default:
					throw new GeoException("Unknown type; " + type);
			}
			return baseGeometry;
		} finally {
			reader.close();
		}
	}

	/**
	 * Writes the layout readGeometry expects: a file named mName.GEO in aDir, with the type and
	 * the colour's ARGB integer on the first line and the values after it. getRGB includes alpha,
	 * so an opaque colour writes a negative number, and new Color(int) ignores that alpha on
	 * reading.
	 */
	public void writeGeometry(String aDir) throws IOException {
		makeDir(aDir);
		String fileName = mName + "." + EXT;
		String path = aDir + File.separator + fileName;
		PrintWriter writer = new PrintWriter(new FileWriter(path));
		writer.print(mType);
		if (mColor != null)
		{
			int rgb = mColor.getRGB();
			writer.print("," + rgb);
		}
		writer.println();
		// Goes through the overridable getDoubleValues, so a Circle writes longitude, latitude and
		// radius rather than its raw point list.
		double[] values = getDoubleValues(mArrayList);
		writeDoubleValues(writer, values);
		writer.close();
	}

	private void makeDir(String aDir) {
		File dir = new File(aDir);
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * Draws in blue when the figure has no colour, with outline and label thresholds of 25 and 50
	 * screen units.
	 */
	public void draw(Graphics2D aGraphics2D, Rectangle2D aGeoRect, Projection aProj, Rectangle2D aMapRect, WorldToScreenTransform aScreenTransform)
	{
		draw(aGraphics2D, aGeoRect, aProj, aMapRect, aScreenTransform, Color.blue,25,50);
	}

	/**
	 * Culls twice: in degrees against aGeoRect before projecting, and in map units against
	 * aMapRect afterwards. A projection failure prints the stack trace and draws nothing. The
	 * label goes through the same projection and screen transform as the shape and is offset 2
	 * units right and up.
	 */
	public void draw(Graphics2D aGraphics2D, Rectangle2D aGeoRect, Projection aProj, Rectangle2D aMapRect, WorldToScreenTransform aScreenTransform, Color aDefaultColor,int aMinShapeDiag,int aMinTextDiag) 
	{
		Shape shape = getShape();
		if (shape == null)
			return;
		Point2D point2D = getTextPosition();
		if (! shape.intersects(aGeoRect))
			return;
		if (aProj != null)
		{
			try
			{
				shape = aProj.fwd(shape);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
			if (! shape.intersects(aMapRect))
				return;
			point2D = aProj.fwd(point2D);
		}
		shape = aScreenTransform.sourceToDest(shape);
		Color color = getColor();
		if (color == null)
			color = aDefaultColor;
		aGraphics2D.setColor(color);
		// Example: screen bounds of 30 by 40 give a diagonal of 50, so with the defaults the
		// outline is drawn but the label is not, since 50 is not greater than 50.
		double diag = calcDiag(shape.getBounds2D());
		if (diag > aMinShapeDiag)
			aGraphics2D.draw(shape);
		if (mName != null && diag > aMinTextDiag&& point2D != null)
		{
			point2D = aScreenTransform.sourceToDest(point2D);
			aGraphics2D.drawString(mName, (float) point2D.getX() + 2, (float) point2D.getY() - 2);
		}
	}

	private double calcDiag(Rectangle2D aBounds2D) {
		return Math.sqrt(aBounds2D.getWidth()*aBounds2D.getWidth() + aBounds2D.getHeight() * aBounds2D.getHeight());
	}

	/**
	 * Accepts -360 to 360 inclusive, so values in both the -180..180 and the 0..360 conventions
	 * pass.
	 */
	public static void checkLongitude(double aLongitude) throws GeoException
	{
		if (aLongitude < -360 || aLongitude > 360)
			throw new GeoException("Longitude: " + aLongitude + " outside range");
	}

	/**
	 * Bounds are exclusive: latitudes of exactly 90 or -90 are rejected.
	 */
	public static void checkLatitude(double aLatitude) throws GeoException
	{
		if (aLatitude <= -90 || aLatitude >= 90)
			throw new GeoException("Latitude: " + aLatitude + " outside range");
	}

	/**
	 * A count of -1 accepts any number of values.
	 */
	public static double[] decodeDoubleValues(String aValue) throws GeoException {
		return decodeDoubleValues(aValue,-1);
	}

	/**
	 * Writes one "x, y" pair per line and, for an odd-length array, the last value on its own
	 * line; [10, 60, 500] gives "10.0, 60.0" then "500.0".
	 */
	public static void writeDoubleValues(PrintWriter aWriter, double[] aValues)
	{
		int noCoord = aValues.length/2;
		int k = 0;
		for (int i = 0; i < noCoord; i++)
		{
			double x = aValues[k++];
			double y = aValues[k++];
			aWriter.println(x + ", " + y);
		}
		if (k < aValues.length)
		{
			aWriter.println(aValues[k++]);
		}
	}

	public static double[] readDoubleValues(BufferedReader aReader) throws GeoException, IOException {
		return readDoubleValues(aReader,-1);
	}

	/**
	 * Reads to the end of the stream and gathers every non-empty comma-separated token, so line
	 * breaks carry no meaning; a positive noVals demands exactly that many values.
	 */
	public static double[] readDoubleValues(BufferedReader aReader, int noVals) throws GeoException, IOException {
		String line = null;
		ArrayList strList = null;
		if (noVals > 0)
			strList = new ArrayList(noVals);
		else
			strList = new ArrayList();
		while ((line = aReader.readLine()) != null)
		{
			String[] strArr = line.split(",");
			for (int i = 0; i < strArr.length; i++) {
				strArr[i] = strArr[i].trim();
				if ( strArr[i].length() > 0)
					strList.add(strArr[i]);
			}
		}
		return decodeStrings(noVals, strList);
	}

	/**
	 * Empty tokens are skipped, so " 1, ,2 " decodes to [1.0, 2.0]; a positive noVals demands
	 * exactly that many values.
	 */
	public static double[] decodeDoubleValues(String aValue,int noVals) throws GeoException {
		String[] strArr = aValue.split(",");
		ArrayList strList = null;
		if (noVals > 0)
			strList = new ArrayList(noVals);
		else
			strList = new ArrayList();
		for (int i = 0; i < strArr.length; i++)
		{
			strArr[i] = strArr[i].trim();
			if ( strArr[i].length() > 0)
				strList.add(strArr[i]);
		}
		return decodeStrings(noVals, strList);
	}

	private static double[] decodeStrings(int noVals, ArrayList aStrList) throws GeoException {
		// The count is checked before any parsing, so a wrong count is reported even when a token
		// is not a number.
		if (noVals > 0 && aStrList.size() != noVals)
			throw new GeoException("Must be " + noVals+ " values");

		double[] vals = new double[aStrList.size()];
		for (int i = 0; i < aStrList.size();) {
			String s = (String) aStrList.get(i);
			try {
				vals[i] = Double.parseDouble(s);
				i++;
			}
			catch (NumberFormatException e)
			{
				throw new GeoException("Value " + s + " must be a floatnumber");
			}
		}
		return vals;
	}

	public abstract boolean inside(double aX, double aY);

	public abstract Shape getShape();


	/**
	 * Text before the first DELIMITER is the region and text after it is the name:
	 * "10,60,500:Oslo" names the figure "Oslo" and passes "10,60,500" on. Anything after a second
	 * DELIMITER is dropped, and without a DELIMITER the name is left as it was.
	 */
	protected void checkAndSetConstraintValue(String aValue) throws GeoException {
		String arr[] = aValue.split(DELIMITER);
		if (arr.length > 1)
		{
			mName = arr[1].trim();
			checkAndSetRegionValue(arr[0]);
		}
		else
		{
			checkAndSetRegionValue(aValue);
		}
	}

	public abstract void checkAndSetRegionValue(String aValue) throws GeoException;

	public abstract Point2D getTextPosition();

	public String getName()
	{
		return mName;
	}

	public void setName(String aName)
	{
		mName = aName;
	}

	public Color getColor()
	{
		return mColor;
	}

	public void setColor(Color aColor)
	{
		mColor = aColor;
	}

	public int getType()
	{
		return mType;
	}

	/**
	 * Looks up a projection for aSRS. When the factory returns null, the coordinates are taken as
	 * longitude and latitude; otherwise they are first inverse-projected to them. Factory errors
	 * are rethrown as GeoException.
	 */
	public boolean addPoint(String aSRS, double aX, double aY) throws GeoException {
		Projection projection = null;
		try {
			projection = ConvenienceAutoProjFactory.getProjection(aSRS);
		} catch (WMSException e) {
			throw new GeoException(e);
		}
		if (projection == null)
			return addPoint(aX,aY);
		double longLat[] = new double[2];
		double xy[] = new double[2];
		xy[0] = aX;
		xy[1] = aY;
		projection.inv(xy,longLat);
		return addPoint(longLat[0],longLat[1]);
	}

	/**
	 * The first point only returns false; from the second point on, every call hands the whole
	 * list to updateData and returns its result.
	 */
	protected boolean addPoint(double aLongitude, double aLatitude) throws GeoException {
		if (mArrayList == null)
			mArrayList = new ArrayList();
		mArrayList.add(new Double(aLongitude));
		mArrayList.add(new Double(aLatitude));
		if (mArrayList.size() >= 4)
		{
			return updateData(mArrayList);
		}
		return false;
	}

	protected abstract boolean updateData(ArrayList aList) throws GeoException;

	public double[] getDoubleValues()
	{
		return getDoubleValues(mArrayList);
	}

	protected double[] getDoubleValues(ArrayList aList) {
		double[] values = new double[aList.size()];
		toDoubleValues(aList, values);
		return values;
	}

	/**
	 * Returns the mean of the points after range-checking each one; the array must hold whole
	 * longitude and latitude pairs.
	 */
	protected static Point2D getCenter(double []aVals) throws GeoException
	{
		double totLong = 0d;
		double totLat = 0d;
		int k = 0;
		for (int i = 0; i < aVals.length; i+=2)
		{
			double longitude = aVals[i];
			double latitude = aVals[i+1];
			checkLongitude(longitude);
			checkLatitude(latitude);
			totLong += longitude;
			totLat += latitude;
			k++;
		}
		return new Point2D.Double(totLong/k,totLat/k);
	}

	/**
	 * Adds the points to aPath as an open polyline (moveTo, then lineTo, never closed) and returns
	 * the centre of their bounding box rather than their mean: (0,0), (10,0), (10,20) give (5,10),
	 * while getCenter gives about (6.67, 6.67).
	 */
	protected static Point2D getPathAndCenter(double []aVals, GeneralPath aPath) throws GeoException
	{
		// The zero starting values do not matter, because the first point overwrites all four
		// bounds.
		double minLat = 0, maxLat=0, minLong = 0, maxLong = 0;
		for (int i = 0; i < aVals.length; i+=2)
		{
			double longitude = aVals[i];
			double latitude = aVals[i+1];
			checkLongitude(longitude);
			checkLatitude(latitude);
			if (i==0)
			{
				maxLat = minLat = latitude;
				maxLong = minLong = longitude;
			}
			else
			{
				minLat = Math.min(minLat,latitude);
				minLong	= Math.min(minLong,longitude);
				maxLat	= Math.max(maxLat,latitude);
				maxLong	= Math.max(maxLong,longitude);
			}
			if (i == 0)
				aPath.moveTo((float)longitude, (float)latitude);
			else
				aPath.lineTo((float)longitude, (float)latitude);
		}
		double cLat = (minLat + maxLat)*0.5;
		double cLong = (minLong + maxLong)*0.5;
		return new Point2D.Double(cLong,cLat);
	}

	/**
	 * Builds a JTS LineString with a default PrecisionModel and the given SRID.
	 */
	protected static LineString makeLineString(double []aCoordList, int SRID) {
		Coordinate[] coordinates = makeCoordinates(aCoordList);
		return new LineString(coordinates, new PrecisionModel(), SRID);
	}

	/**
	 * Pairs consecutive values into coordinates; the array must have an even length.
	 */
	protected static Coordinate[] makeCoordinates(double[] aCoordList) {
		Coordinate[] coordinates = new Coordinate[aCoordList.length/2];
		Coordinate coordinate = null;
		for (int i = 0; i < aCoordList.length;i+=2)
		{
			double x = aCoordList[i];
			double y = aCoordList[i+1];
			coordinate = new Coordinate(x,y);
			coordinates[i/2] = coordinate;
		}
		return coordinates;
	}

	/**
	 * Inverse of makeCoordinates: flattens coordinates back into x, y pairs.
	 */
	protected static double[] makeCoordList(Coordinate []aCoordinates)
	{
		double[] coordList = new double[aCoordinates.length*2];
		int k = 0;
		for (int i = 0; i < aCoordinates.length; i++) {
			double x = aCoordinates[i].x;
			double y = aCoordinates[i].y;
			coordList[k++] = x;
			coordList[k++] = y;
		}
		return coordList;
	}

	/**
	 * Returns the squared distance to the nearest point of the segment, with t clamped to the
	 * endpoints. When the squared segment length is below 1E-7, the segment is taken as its first point.
	 */
	public static double distToSegment(double x, double y, double x1, double y1,
																		 double x2, double y2) {

		double num = (x-x1)*(x2-x1)+(y-y1)*(y2-y1);
		double den = (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
		if (den < 1E-7) return (x-x1)*(x-x1)+(y-y1)*(y-y1);
		double t = num/den;
		double px = 0, py = 0;
		if (t < 0)
		{
			px = x1;
			py = y1;
		}
		else if (t > 1)
		{
			px = x2;
			py = y2;
		}
		else
		{
			px = x1 + t*(x2-x1);
			py = y1 + t*(y2-y1);
		}
		return (x-px)*(x-px)+(y-py)*(y-py);
	}

	/**
	 * Scales degrees to metres with the factors at the centre's latitude, a local flat
	 * approximation. The points are scaled but not shifted, so the output is not relative to
	 * aCenter.
	 */
	protected double[] getTransformedPoints(double []aCoordList,Point2D aCenter) {
		double []out = new double[aCoordList.length];
		double longToMeter = Ellipsoid.getLongitudeToMeter(aCenter.getY());
		double latToMeter = Ellipsoid.getLatitudeToMeter(aCenter.getY());
		for (int i = 0; i < aCoordList.length; i+=2) {
			double east = aCoordList[i]*longToMeter;
			double north = aCoordList[i+1]*latToMeter;
			out[i] = east;
			out[i+1] = north;
		}
		return out;
	}

	/**
	 * Reverse direction of getTransformedPoints: multiplies metres by the metre-to-degree factors
	 * taken at the same centre latitude.
	 */
	protected double[] getInvTransformedPoints(double []aCoordList,Point2D aCenter) {
		double []out = new double[aCoordList.length];
		double longToMeter = Ellipsoid.getMeterToLongitude(aCenter.getY());
		double latToMeter = Ellipsoid.getMeterToLatitude(aCenter.getY());
		for (int i = 0; i < aCoordList.length; i+=2) {
			double longitude = aCoordList[i]*longToMeter;
			double latitude = aCoordList[i+1]*latToMeter;
			out[i] = longitude;
			out[i+1] = latitude;
		}
		return out;
	}

	/**
	 * Every element must be a Double, and aValues must be at least as long as the list.
	 */
	protected static void toDoubleValues(ArrayList aList, double[] aValues) {
		for (int i = 0; i < aList.size(); i++) {
			Double aDouble = (Double) aList.get(i);
			aValues[i] = aDouble.doubleValue();
		}
	}

	/**
	 * Copies only the first size values, so makeDoubleList(vals, 2) keeps just the first point.
	 */
	protected static ArrayList makeDoubleList(double[] aValues, int size) {
		ArrayList list = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			Double dObj = new Double(aValues[i]);
			list.add(dObj);
		}
		return list;
	}
}
