/*
 * Round-trips each building block of ResultData through simple XML and checks that the parsed
 * result is equal to the original. setUp builds the fixtures bottom-up: range items go into range
 * data, and time domains, a spatial origin and delta dimensions go into spatial domains. Those
 * become DomainData pairs, which are combined with range data into ResultData, so each level's
 * test reuses objects already checked at the level below. Every round-trip helper writes to an
 * in-memory byte stream and ends the document. It then reopens the bytes with a pull parser,
 * positions it at the element, calls the type's static parseSimpleXML and compares with
 * assertEquals.
 */
package no.welraria.common.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

import no.welraria.common.grid.common.DeltaDimension;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.GriddedDeltaDimension;
import no.welraria.common.grid.common.GriddedTimeDomain;
import no.welraria.common.grid.common.LinearDeltaDimension;
import no.welraria.common.grid.common.LinearTimeDomain;
import no.welraria.common.grid.common.RangeData;
import no.welraria.common.grid.common.RangeData0D;
import no.welraria.common.grid.common.RangeData1D;
import no.welraria.common.grid.common.RangeData2D;
import no.welraria.common.grid.common.RangeItem;
import no.welraria.common.grid.common.RangeItem0D;
import no.welraria.common.grid.common.RangeItem1D;
import no.welraria.common.grid.common.RangeItem2D;
import no.welraria.common.grid.common.ResultData;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain0D;
import no.welraria.common.grid.common.SpatialDomain1D;
import no.welraria.common.grid.common.SpatialDomain2D;
import no.welraria.common.grid.common.SpatialOrigin;
import no.welraria.common.grid.common.TimeDomain;
import no.welraria.common.grid.common.TimeDomain0D;
import no.welraria.common.grid.common.TimeDomain1D;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Tests writing and reading ResultData and its parts as simple XML.
 */
public class ResultDataTest extends TestCase {

	/**
	 * Counter for the numbered output files in resultDataTest. JUnit 3 creates a fresh instance
	 * for each test method, so it starts at 1 in every test, and testResultData's five calls
	 * number their files 1 to 5.
	 */
	int mFileNo = 1;

	// Test setup, data types like below is duplicated in the test
	final static String SIM_NAME = "Hirlam20km";
	final static String WIND_VEL_NAME = "WindVelocity";
	final static String TEMP_NAME = "Temprature";
	final static String PRES_NAME = "Pressure";

	final static String WIND_VEL_UNIT = "m/s";
	final static String TEMP_UNIT = "celsius";
	final static String PRES_UNIT = "millibar";

	/**
	 * Sample counts along the two axes: 1D items hold NO_U values, and 2D items hold NO_U * NO_V =
	 * 20 values flattened into one row.
	 */
	final static int NO_U = 4;
	final static int NO_V = 5;

	// RangeItem (n = 0)
	RangeItem0D mWind0DItem;
	RangeItem0D mTemp0DItem;

	// RangeItem (n = 1)
	RangeItem1D mTemp1DItem;
	RangeItem1D mPres1DItem;

	// RangeItem (n = 2)
	RangeItem2D mPres2DItem;
	RangeItem2D mWind2DItem;

	// RangeData (n = 0)
	RangeData0D m0DData;

	// RangeData (n = 1)
	RangeData1D m1DData;

	// RangeData (n = 2)
	RangeData2D m2DData;

	//	Time domain
	TimeDomain0D m0DTime;
	TimeDomain1D m1DLinearTime;
	TimeDomain1D m1DGridTime;

	// Dimension
	SpatialOrigin mOrigin;
	LinearDeltaDimension mLinearDeltaDimension;
	GriddedDeltaDimension mGriddedDeltaDimension;

	// Spatial domain
	SpatialDomain0D m0DSpatial;
	SpatialDomain1D m1DSpatial;
	SpatialDomain2D m2DSpatial;

	// Domain
	DomainData m0DDomain;
	DomainData m1DDomainTimeLinear;
	DomainData m1DDomainTimeGrid;
	DomainData m1DDomainSpatial;
	DomainData m2DDomain;

	//	Result data
	ResultData m0DResult;
	ResultData m1DResultTimeLinear;
	ResultData m1DResultTimeGrid;
	ResultData m1DResultSpatial;
	ResultData m2DResult;

	protected void setUp() throws Exception {
		super.setUp();

		// Range items and time domains come first because they depend on nothing else. The origin
		// and the delta dimensions must exist before the spatial domains below are built from
		// them.
		setupRange();
		setupDomain();

		// Origin and Dimension
		mOrigin = new SpatialOrigin(10.0f, 20.0f, 30.0f);
		setupDimension();

		// Spatial domain
		m0DSpatial = new SpatialDomain0D(mOrigin);
		m1DSpatial = new SpatialDomain1D(mOrigin, mLinearDeltaDimension);
		m2DSpatial = new SpatialDomain2D(mOrigin, mLinearDeltaDimension, mGriddedDeltaDimension);

		// Domain
		m0DDomain = new DomainData(m0DTime, m0DSpatial);
		m1DDomainTimeLinear = new DomainData(m1DLinearTime, m0DSpatial);
		m1DDomainTimeGrid = new DomainData(m1DGridTime, m0DSpatial);
		m1DDomainSpatial = new DomainData(m0DTime, m1DSpatial);
		m2DDomain = new DomainData(m0DTime, m2DSpatial);

		//	Result data
		m0DResult = new ResultData(m0DDomain, m0DData);
		m1DResultTimeGrid = new ResultData(m1DDomainTimeGrid, m1DData);
		m1DResultTimeLinear = new ResultData(m1DDomainTimeLinear, m1DData);
		m1DResultSpatial = new ResultData(m1DDomainSpatial, m1DData);
		m2DResult = new ResultData(m2DDomain, m2DData);
	}

	private void setupDimension() {
		//  Linear delta dimension
		mLinearDeltaDimension = new LinearDeltaDimension(4, 1.0f, 0.0f, 0.0f);

		// Gridded delta dimension
		float[][] offset = new float[3][5];
		for (int i = 0; i < offset.length; i++) {
			float start = 0.1f;
			float delta = 0.1f;
			float[] floats = offset[i];
			for (int j = 0; j < floats.length; j++) {
				floats[j] = start;
				start += delta;
			}
		}
		mGriddedDeltaDimension = new GriddedDeltaDimension(offset);
	}

	private void setupDomain() throws Exception {
		// 0D time
		GregorianCalendar calendar = new GregorianCalendar(2003, 0, 1, 6, 0, 0);
		calendar.set(Calendar.ZONE_OFFSET, 0);
		calendar.set(Calendar.DST_OFFSET, 0);

		Date date = new Date(calendar.getTimeInMillis());
		// The duration is built once and serves two roles: it is the step of the linear domain,
		// and it advances the calendar fields for the gridded dates, so both 1D time domains have
		// four samples from the same start.
		DateUtility.DateTimeData dateTimeDuration = DateUtility.makeDateTimeData(0, 0, 0, 3, 0, 0, 0, false);
		long duration = dateTimeDuration.getAsDurationTime();

		m0DTime = new TimeDomain0D(date);
		m1DLinearTime = new LinearTimeDomain(4, date, duration);

		DateUtility.DateTimeData dateTime = DateUtility.decomposeDate(date);
		Date[] dateArr = new Date[4];
		// Each date is taken before the duration is added, so the first gridded date equals the
		// start date and the fourth lies three steps later.
		for (int i = 0; i < dateArr.length; i++) {
			dateArr[i] = new Date(dateTime.getAsDateTime());
			dateTime.addDuration(dateTimeDuration);
		}
		m1DGridTime = new GriddedTimeDomain(dateArr);
	}

	private void setupRange() {
		// Each data array has a single outer row; the inner length is the number of samples: 1,
		// NO_U or NO_U * NO_V.
		float[][] data0 = new float[1][1];

		float[][] data1 = new float[1][NO_U];
		float[][] data2 = new float[1][NO_U * NO_V];

		// Range Item
		// 0D
		data0[0][0] = 25.0f;

		//1D
		float start = 1.0f / 100.0f;
		float stop = 21.0f / 100.0f;
		// With start 0.01 and stop 0.21, delta is 0.2 / 4 = 0.05, giving 0.01, 0.06, 0.11, 0.16;
		// stop itself is never reached.
		float delta = (stop - start) / (NO_U);
		for (int i = 0; i < NO_U; i++) {
			data1[0][i] = start + i * delta;
		}

		//2D axis ordering
		start = 1.0f / 100.0f;
		stop = 21.0f / 100.0f;
		// Delta is 0.2 / 20 = 0.01, and k = i * NO_V + j flattens the grid with the second index
		// varying fastest. For example, i = 1 and j = 2 give k = 7 and the value 0.08.
		delta = (stop - start) / (NO_U * NO_V);
		for (int i = 0; i < NO_U; i++) {
			for (int j = 0; j < NO_V; j++) {
				int k = i * NO_V + j;
				data2[0][k] = start + k * delta;
			}
		}

		// 0D wind velocity and temprature
		mWind0DItem = new RangeItem0D(WIND_VEL_NAME, WIND_VEL_UNIT, null, data0);
		mTemp0DItem = new RangeItem0D(TEMP_NAME, TEMP_UNIT, null, data0);

		// 1D temprature and pressure
		mTemp1DItem = new RangeItem1D(TEMP_NAME, TEMP_UNIT, null, data1, NO_U);
		mPres1DItem = new RangeItem1D(PRES_NAME, PRES_UNIT, null, data1, NO_U);

		// 2D
		mPres2DItem = new RangeItem2D(PRES_NAME, PRES_UNIT, null, data2, NO_U, NO_V);
		mWind2DItem = new RangeItem2D(WIND_VEL_NAME, WIND_VEL_UNIT, null, data2, NO_U, NO_V);

		// Range Data
		// 0D
		m0DData = new RangeData0D(SIM_NAME);
		m0DData.add(mWind0DItem);
		m0DData.add(mTemp0DItem);

		// 1D
		m1DData = new RangeData1D(SIM_NAME);
		m1DData.add(mTemp1DItem);
		m1DData.add(mPres1DItem);

		//	2D
		m2DData = new RangeData2D(SIM_NAME);
		m2DData.add(mPres2DItem);
		m2DData.add(mWind2DItem);
	}

	/**
	 * Round-trips a single item: writes it as the only element of a document, then reparses those
	 * bytes and compares the result with equals.
	 */
	private void rangeItemTest(RangeItem aRangeItem) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aRangeItem.writeSimpleXML(serializer);
		serializer.endDocument();

		RangeItem newRangeItem = getRangeItem(outputStream, aRangeItem);
		assertEquals(aRangeItem, newRangeItem);
	}

	/**
	 * Scans every parser event up to the end of the document and parses an item at each start tag
	 * matching RangeItem's top tag, so the last match wins. If there is no match it returns null,
	 * which fails the assertion. The sample count is not read from the XML here but taken from the
	 * original item and handed to the parser.
	 */
	private RangeItem getRangeItem(ByteArrayOutputStream aOutputStream, RangeItem aRangeItem) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(aOutputStream.toByteArray()));

		// Get RangeItem
		int eventType;
		RangeItem newRangeItem = null;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if ((eventType == XmlPullParser.START_TAG) && parser.getName().equals(RangeItem.getTopTag())) {
				newRangeItem = RangeItem.parseSimpleXML(parser, aRangeItem.getNoDimensionSamples());
			}
		}
		return newRangeItem;
	}

	/**
	 * Checks that calling getSamples on a linear time domain leaves it equal to a freshly built
	 * one with the same count, start and step. Equality therefore must not depend on whether
	 * samples were requested.
	 */
	public void testLinearTimeDomainsEqualWhateverWasAsked() {
		Date first = new Date(1000000000000L);
		LinearTimeDomain asked = new LinearTimeDomain(3, first, 3600000);
		asked.getSamples();
		assertEquals(asked, new LinearTimeDomain(3, first, 3600000));
	}

	public void testRangeItem0D() throws IOException, XmlPullParserException {
		rangeItemTest(mWind0DItem);
	}

	public void testRangeItem1D() throws IOException, XmlPullParserException {
		rangeItemTest(mTemp1DItem);
	}

	public void testRangeItem2D() throws IOException, XmlPullParserException {
		rangeItemTest(mPres2DItem);
	}

	public void testRangeData0D() throws IOException, XmlPullParserException {
		rangeDataTest(m0DData);
	}

	public void testRangeData1D() throws IOException, XmlPullParserException {
		rangeDataTest(m1DData);
	}

	public void testRangeData2D() throws IOException, XmlPullParserException {
		rangeDataTest(m2DData);
	}

	private void rangeDataTest(RangeData aRangeData) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aRangeData.writeSimpleXML(serializer);
		serializer.endDocument();

		RangeData newRangeData = getRangeData(outputStream);
		assertEquals(aRangeData, newRangeData);
	}

	/**
	 * Same scan as getRangeItem, except that this parseSimpleXML needs only the parser.
	 */
	private RangeData getRangeData(ByteArrayOutputStream aOutputStream) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(aOutputStream.toByteArray()));

		// Get RangeData
		int eventType;
		RangeData newRangeData = null;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if ((eventType == XmlPullParser.START_TAG) && parser.getName().equals(RangeData.getTopTag())) {
				newRangeData = RangeData.parseSimpleXML(parser);
			}
		}
		return newRangeData;
	}

	public void test0DTimeDomain() throws IOException, XmlPullParserException {
		timeDomainTest(m0DTime);
	}

	public void test1DLinearTimeDomain() throws IOException, XmlPullParserException {
		timeDomainTest(m1DLinearTime);
	}

	public void test1DGriddedTimeDomain() throws IOException, XmlPullParserException {
		timeDomainTest(m1DGridTime);
	}

	private void timeDomainTest(TimeDomain aTimeDomain) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aTimeDomain.writeSimpleXML(serializer);
		serializer.endDocument();

		TimeDomain newTimeDomain = getTimeDomain(outputStream);
		assertEquals(aTimeDomain, newTimeDomain);
	}

	/**
	 * Same scan-to-top-tag approach as the range helpers. The parsed TimeDomain is compared with
	 * the concrete 0D, linear or gridded original, so the assertion holds only if parsing restores
	 * an object equal to that original.
	 */
	private TimeDomain getTimeDomain(ByteArrayOutputStream aOutputStream) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(aOutputStream.toByteArray()));

		// Get TimeDomain
		int eventType;
		TimeDomain newTimeDomain = null;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if ((eventType == XmlPullParser.START_TAG) && parser.getName().equals(TimeDomain.getTopTag())) {
				newTimeDomain = TimeDomain.parseSimpleXML(parser);
			}
		}
		return newTimeDomain;
	}

	public void testOrigin() throws IOException, XmlPullParserException {
		originTest(mOrigin);
	}

	private void originTest(SpatialOrigin aOrigin) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aOrigin.writeSimpleXML(serializer);
		serializer.endDocument();

		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(outputStream.toByteArray()));
		// nextTag skips the document start and stops at the first start tag, the origin's own
		// element, which is where parseSimpleXML is called. Unlike the scanning helpers, no tag
		// name is checked.
		parser.nextTag();

		SpatialOrigin newOrigin = SpatialOrigin.parseSimpleXML(parser);
		assertEquals(aOrigin, newOrigin);
	}

	public void testLinearDeltaDimension() throws IOException, XmlPullParserException {
		deltaDimensionTest(mLinearDeltaDimension);
	}

	public void testGriddedDeltaDimension() throws IOException, XmlPullParserException {
		deltaDimensionTest(mGriddedDeltaDimension);
	}

	private void deltaDimensionTest(DeltaDimension aDeltaDimension) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aDeltaDimension.writeSimpleXML(serializer);
		serializer.endDocument();

		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(outputStream.toByteArray()));
		// Same positioning as originTest; the parsed DeltaDimension is compared with whichever
		// linear or gridded original was written.
		parser.nextTag();

		DeltaDimension newDeltaDimension = DeltaDimension.parseSimpleXML(parser);
		assertEquals(aDeltaDimension, newDeltaDimension);
	}

	public void testSpatial0D() throws IOException, XmlPullParserException {
		spatialDomainTest(m0DSpatial);
	}

	public void testSpatial1D() throws IOException, XmlPullParserException {
		spatialDomainTest(m1DSpatial);
	}

	public void testSpatial2D() throws IOException, XmlPullParserException {
		spatialDomainTest(m2DSpatial);
	}

	private void spatialDomainTest(SpatialDomain aSpatialDomain) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aSpatialDomain.writeSimpleXML(serializer);
		serializer.endDocument();

		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(outputStream.toByteArray()));
		// The spatial domain's element is the first start tag, and its nested origin and
		// dimensions are left for SpatialDomain.parseSimpleXML to read.
		parser.nextTag();

		SpatialDomain newSpatialDomain = SpatialDomain.parseSimpleXML(parser);
		assertEquals(aSpatialDomain, newSpatialDomain);
	}

	/**
	 * Runs all five domain pairings in one test method, and the first failing assertion stops the
	 * rest.
	 */
	public void testDomainData() throws IOException, XmlPullParserException {
		domainDataTest(m0DDomain);
		domainDataTest(m1DDomainTimeGrid);
		domainDataTest(m1DDomainTimeLinear);
		domainDataTest(m1DDomainSpatial);
		domainDataTest(m2DDomain);
	}

	private void domainDataTest(DomainData aDomainData) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aDomainData.writeSimpleXML(serializer);
		serializer.endDocument();

		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(outputStream.toByteArray()));
		parser.nextTag();

		DomainData newDomainData = DomainData.parseSimpleXML(parser);
		assertEquals(aDomainData, newDomainData);
	}

	/**
	 * All five results are checked in one test, so the numbered files from this run are 1 to 5 in
	 * this order.
	 */
	public void testResultData() throws IOException, XmlPullParserException {
		resultDataTest(m0DResult);
		resultDataTest(m1DResultTimeGrid);
		resultDataTest(m1DResultTimeLinear);
		resultDataTest(m1DResultSpatial);
		resultDataTest(m2DResult);
	}

	/**
	 * Serializes twice, once to memory and once to a file, using a separate serializer for each
	 * stream. Only the in-memory copy is parsed back; the test never reads the file.
	 */
	private void resultDataTest(ResultData aResultData) throws XmlPullParserException, IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
		aResultData.writeSimpleXML(serializer);
		serializer.endDocument();

		// Also write the result to a numbered file
		String fileName = "C:\\temp\\Result_" + mFileNo + ".xml";
		mFileNo++;
		FileOutputStream fileOutputStream = new FileOutputStream(fileName);
		serializer = XmlUtilities.startXmlWrite(fileOutputStream);
		aResultData.writeSimpleXML(serializer);
		serializer.endDocument();
		fileOutputStream.close();

		// Parsing starts from the in-memory bytes, so the file write affects the assertion only if
		// it throws.
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(outputStream.toByteArray()));
		parser.nextTag();

		ResultData newResultData = ResultData.parseSimpleXML(parser);
		assertEquals(aResultData, newResultData);
	}
}
