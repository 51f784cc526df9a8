/*
 * JUnit 3 tests that check request parameters survive a round trip through a URL query string.
 * Most tests follow one pattern: build a parameter with a value, append its getURLString fragment
 * to the encoded base URL, turn the query into a Hashtable with url2hash, load that table into an
 * empty instance with setValue, and assert the two are equal. A BadParameterException in a round
 * trip is only printed, so the failure shows up in the equality assertion that follows. Other
 * tests check that bad values are rejected, that names and request values match regardless of
 * case, and that each request class writes its own REQUEST value. The static helpers testURL,
 * testXML and testTypes print their results instead of asserting them.
 */
package no.welraria.common.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

import junit.framework.TestCase;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.request.AltVar;
import no.welraria.common.request.Parameter;
import no.welraria.common.request.ParameterBBox;
import no.welraria.common.request.ParameterColor;
import no.welraria.common.request.ParameterElevation;
import no.welraria.common.request.ParameterElevations;
import no.welraria.common.request.ParameterEndPoint;
import no.welraria.common.request.ParameterFormat;
import no.welraria.common.request.ParameterInterp;
import no.welraria.common.request.ParameterLayer;
import no.welraria.common.request.ParameterLayers;
import no.welraria.common.request.ParameterNoU;
import no.welraria.common.request.ParameterNoV;
import no.welraria.common.request.ParameterPoint;
import no.welraria.common.request.ParameterRange;
import no.welraria.common.request.ParameterRequest;
import no.welraria.common.request.ParameterResponseSRS;
import no.welraria.common.request.ParameterSRS;
import no.welraria.common.request.ParameterService;
import no.welraria.common.request.ParameterTime;
import no.welraria.common.request.ParameterTimes;
import no.welraria.common.request.ParameterUpdateSequence;
import no.welraria.common.request.ParameterVersion;
import no.welraria.common.request.RequestGetLybinWave;
import no.welraria.common.request.RequestGetLybinWind;
import no.welraria.common.request.RequestTimeSeriesPlot;
import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.capabilities.XMLParser;
import no.welraria.common.wms.capabilities.XMLWriter;

import org.xmlpull.v1.XmlSerializer;

public class ParameterTest extends TestCase {

	public ParameterTest() {
		super("ParameterTest");
	}

	/**
	 * Encoded once here and decoded as a whole inside url2hash. The appended fragments are decoded
	 * along with it, so a value such as image%2Fgif reaches setValue as image/gif.
	 */
	private String mBaseURL = URLEncoder.encode("http://server_address/path/script?");

	/**
	 * Delegates the parsing to url2hash and prints the resulting table, so each test's input can
	 * be seen in the output.
	 */
	private static Hashtable urlHsh(String url) {
		URLDecoder.decode(url);
		Hashtable ht = url2hash(url);
		System.out.println(ht.toString());
		return ht;
	}

	static void pr(String s) {
		System.out.println(s);
	}

	/**
	 * Template for the single-value tests below: the second instance starts empty and gets its
	 * value only from the parsed table.
	 */
	public void testSRS() {
            Parameter parSRS    = new ParameterSRS("EPSG:4326");
            String url = parSRS.getURLString();

            Parameter parSRS2 = new ParameterSRS();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            // A rejected value is printed rather than failed, which leaves parSRS2 unset so that
            // the assertEquals below reports the mismatch.
            try {
		parSRS2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(parSRS, parSRS2);
	}

	public void testRespSRS() {
            Parameter parSRS    = new ParameterResponseSRS("EPSG:4326");
            String url = parSRS.getURLString();

            Parameter parSRS2 = new ParameterResponseSRS();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            try {
		parSRS2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(parSRS, parSRS2);
	}

	public void testTime() {
            // The value carries milliseconds, so the test passes only if what getURLString writes
            // is enough for equals to match it after parsing.
            java.util.Date time = new Date(System.currentTimeMillis());
            Parameter par = new ParameterTime(time);
            String url = par.getURLString();

            Parameter par2 = new ParameterTime();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(par, par2);
	}

	public void testTimes() {
            java.util.Date t = new Date(System.currentTimeMillis());
            // Two equal dates, so the list form must keep duplicate entries for the instances to
            // compare equal.
            java.util.Date[] time = {t, t};
            Parameter par  = new ParameterTimes(time);
            String url = par.getURLString();

            Parameter par2 = new ParameterTimes();
            Hashtable aHashtable = urlHsh(mBaseURL +  url);
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(par, par2);
	}

	public void testBBox() {
            Parameter par = new ParameterBBox(new float[] {10f, 55f, 15f, 65f});
            String url = par.getURLString();

            Parameter par2 = new ParameterBBox();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            // Comparing isSet first separates a value that was never loaded from one that was
            // loaded but differs.
            assertEquals(par.isSet(), par2.isSet());
            assertEquals(par, par2);
	}

	public void testPoint() {
            Parameter par = new ParameterPoint(10f, 61f, 0);
            String url = par.getURLString();

            Parameter par2 = new ParameterPoint();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(par.isSet(), par2.isSet());
            assertEquals(par, par2);
	}

	public void testEndPoint() {
            Parameter par = new ParameterEndPoint(12f, 62f, 0);
            String url = par.getURLString();

            Parameter par2 = new ParameterEndPoint();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(par.isSet(), par2.isSet());
            assertEquals(par, par2);
	}

	public void testRange() {
            Parameter par = new ParameterRange(new String[] {"Pr", "Temp"});
            String url = par.getURLString();

            Parameter par2 = new ParameterRange();
            Hashtable aHashtable = urlHsh(mBaseURL+url);
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            assertEquals(par, par2);
	}


	public void testNoU() {
		Parameter par = new ParameterNoU(20);

		Parameter par2 = new ParameterNoU();
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testNoV() {
		Parameter par = new ParameterNoV(40);

		Parameter par2 = new ParameterNoV();
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testColor() {
		java.awt.Color color = java.awt.Color.cyan;
		Parameter      col  = new ParameterColor(color);
		Parameter      col2 = new ParameterColor();
		Hashtable      aHashtable = urlHsh(mBaseURL+col.getURLString());
		try {
			col2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(col, col2);
	}


	public void testInterp() {
		Parameter par = new ParameterInterp(1);

		Parameter par2 = new ParameterInterp();
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testFormat() {
		int format = 1;

		Parameter par = new ParameterFormat(format);
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());

		Parameter par2 = new ParameterFormat();
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		// Checks the getter against the constructor argument on its own, apart from the round
		// trip.
		assertTrue(((ParameterFormat)par).getFormat() == format);
		assertEquals(par, par2);
	}

	public void testLayer() {
		String layr = "Hirlam20km";

		Parameter par = new ParameterLayer(layr);
		Parameter par2 = new ParameterLayer();
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testLayers() {
		String[] layr = {"Hirlam20km"};

		Parameter par = new ParameterLayers(layr);
		Parameter par2 = new ParameterLayers();
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testRequest() {
		String req = "GetTimeSeries";

		Parameter par = new ParameterRequest(req);
		Parameter par2 = new ParameterRequest();
		Hashtable  aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testVersion() {
		String verId = "1.1";

		Parameter par = new ParameterVersion(verId);
		Parameter par2 = new ParameterVersion();
		Hashtable aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}


	/**
	 * Compares the raw arrays with Utils.equals before Parameter.equals, so a mismatch in the
	 * parsed numbers is caught even if equals compares something coarser.
	 */
	private void tstElevations(float[] elevations, boolean minmaxres) {
            Parameter par = new ParameterElevations(elevations, minmaxres);
            Parameter par2 = new ParameterElevations();

            Hashtable aHashtable = urlHsh(mBaseURL+par.getURLString());

            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            float[] els1 = ((ParameterElevations) par).getArray();

            float[] els2 = ((ParameterElevations) par2).getArray();
            assertTrue(Utils.equals(els1, els2));

            assertEquals(par, par2);
	}

	public void testElevations() {
            // The first case is a plain list. The four flagged cases vary whether the second value
            // is above or below the first and the sign of the third, covering all four
            // combinations.
            float[] els0 = {0, 100f, 200f};
            tstElevations(els0, false);

            float[] els = {10f, 20f, 1f};
            tstElevations(els, true);

            float[] els2 = {10f, 20f, -1f};
            tstElevations(els2, true);

            float[] els3 = {10f, 2f, 1f};
            tstElevations(els3, true);

            float[] els4 = {10f, 2f, -1f};
            tstElevations(els4, true);
	}

	public void testElevation() {
            float el = 110f;

            Parameter par = new ParameterElevation(el);
            Parameter par2 = new ParameterElevation();

            Hashtable aHashtable = urlHsh(mBaseURL+par.getURLString());
            try {
		par2.setValue(aHashtable);
            } catch (BadParameterException e) {
		e.printStackTrace();
            }

            float el2 = ((ParameterElevation) par2).getElevation();
            // Exact float comparison; 110f must come back with no rounding from its text form.
            assertTrue(el == el2);

            assertEquals(par, par2);
	}

	public void testService() {
		String service = "WMS_test";

		Parameter par = new ParameterService(service);
		Parameter par2 = new ParameterService();
		Hashtable aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testUpdSeq() {
		String seq = "1";

		Parameter par = new ParameterUpdateSequence(seq);
		Parameter par2 = new ParameterUpdateSequence();
		Hashtable aHashtable = urlHsh(mBaseURL+par.getURLString());
		try {
			par2.setValue(aHashtable);
		} catch(BadParameterException e) { e.printStackTrace(); }

		assertEquals(par, par2);
	}

	public void testExceptions() {
	}

	/**
	 * Several parameters share one query string, and each empty instance must pick out only its
	 * own name from the same table.
	 */
	public void test() {
		Parameter[] pars = {
								new ParameterRequest("GetTimeSeries")
							,   new ParameterRange(new String[] {"Pr", "Temp"})
							,   new ParameterNoU(20)
							,   new ParameterNoV(30)
							};

		StringBuffer sb = new StringBuffer(100);
		// No separator is added between fragments, so the table splits into separate names only if
		// each fragment brings its own "&".
		for(int i = 0; i < pars.length; i++) {
			sb.append(pars[i].getURLString());
		}
		String url_pars  = sb.toString();
		Hashtable aHashtable = urlHsh(mBaseURL+url_pars);

		Parameter[] pars2 = {
								new ParameterRequest()
							,   new ParameterRange()
							,   new ParameterNoU()
							,   new ParameterNoV()
							};
		// pars2 is in the same order as pars, so index i pairs each parsed instance with its
		// source.
		for(int i = 0; i < pars2.length; i++) {
			Parameter par2 = pars2[i];
			try {
				par2.setValue(aHashtable);
			} catch(BadParameterException e) { e.printStackTrace(); }
			assertEquals(par2, pars[i]);
		}
	}

	/**
	 * Builds the same shape url2hash produces, a one-element String array under the parameter's
	 * own name. fail(aValue) names the value if setValue accepts it instead of throwing.
	 */
	static void refused(Parameter aPar, String aValue) {
		Hashtable ht = new Hashtable();
		ht.put(aPar.getParamName(), new String[] {aValue});
		try {
			aPar.setValue(ht);
			fail(aValue);
		} catch (BadParameterException e) {
			// expected
		}
	}

	public void testBadValuesCaseAndNames() throws Exception {
		// a bad value is a BadParameterException and keeps the old value
		ParameterElevations els = new ParameterElevations(new float[] {0, 10});
		// A non-number inside a list must reject the whole string.
		refused(els, "1,x");
		refused(els, "5/5/1");
		// After two rejected inputs the earlier array {0, 10} must still be in place, so a failed
		// parse may not leave a partial write.
		assertEquals(10f, els.getArray()[1], 0f);
		Parameter.FloatArrType floats = new Parameter.FloatArrType("VALS", new float[] {1});
		refused(floats, "1,x");
		// Still the single original element, not a partly parsed two-element array.
		assertEquals(1, floats.getArray().length);
		Parameter.IntArrType ints = new Parameter.IntArrType("VALS", new int[] {1});
		// The integer list must reject a fractional item rather than truncate it to 2.
		refused(ints, "1,2.5");
		assertEquals(1, ints.getArray().length);
		// Rejects a duration whose unit letter is not recognised.
		refused(new Parameter.DurationType("DUR"), "PT1X");

		Parameter.BoolType bool = new Parameter.BoolType("TRANSPARENT");
		Hashtable ht = new Hashtable();
		ht.put("TRANSPARENT", new String[] {"TRUE"});
		// Upper-case "TRUE" must parse as true.
		bool.setValue(ht);
		assertTrue(bool.getBool());

		// names equal but for case are one key
		HashSet set = new HashSet();
		// The set lookups use equals and hashCode, so both must ignore case. For FloatType it is
		// the name ("WIDTH" vs "width"). For ParameterRequest it is the value ("GetMap" vs
		// "GETMAP").
		set.add(new Parameter.FloatType("WIDTH", 1));
		set.add(new ParameterRequest("GetMap"));
		assertTrue(set.contains(new Parameter.FloatType("width", 1)));
		assertTrue(set.contains(new ParameterRequest("GETMAP")));

		// each request keeps its own name
		float[] pt = {5, 60};
		// An empty base is passed to getURLString(""), so the check looks only at the generated
		// query text.
		assertTrue(new RequestGetLybinWave("sim", "EPSG:4326", pt, pt, 10, new Date()).getURLString("").contains("REQUEST=GetLybinWave"));
		assertTrue(new RequestGetLybinWind("sim", "EPSG:4326", pt, pt, 10, new Date()).getURLString("").contains("REQUEST=GetLybinWind"));
		RequestTimeSeriesPlot plot = new RequestTimeSeriesPlot();
		plot.setForm("image/gif");
		// The slash in the format value must be percent-encoded as %2F in the URL form.
		assertTrue(plot.getURLString("").contains("FORMAT=image%2Fgif"));
		// An AltVar built from the WAVEHGT constant must report the same magnitude unit as the
		// constant itself.
		assertEquals(AltVar.WAVEHGT.getMagUnit(), new AltVar(AltVar.WAVEHGT).getMagUnit());
	}

	/**
	 * Checks a literal list of names, not names read from the parameter classes, so a new name
	 * must be added here by hand.
	 */
	public void testUnique() {
		String[] pars =
			{
					"BBOX"
				,	"ELEVATION"
				,	"END_POINT"
				,	"EXCEPTIONS"
				,	"FORMAT"
				,	"INTERPOLATION"
				,	"LAYER"
				,	"NO_U"
				,	"NO_V"
				,	"POINT"
				,	"RANGE"
				,	"REQUEST"
				, 	"RESPONSE_SRS"
				,	"SRS"
				, 	"TIME"
				,	"VERSION"
			};
		HashSet map = new HashSet();
		boolean failed = false;
		// Every duplicate is printed before the single assertion, so one run reports all of them
		// rather than stopping at the first.
		for(int i = 0; i < pars.length; i++) {
			String par = pars[i];
			if(map.contains(par)) {
				failed = true;
				pr("ERR: Duplicate parameter name: "+par);
			} else
				map.add(par);
		}
		assertFalse(failed);
	}

	/**
		@param  aEncUrl encoded URL
	*/
	public static Hashtable url2hash(String aEncUrl) {
		URL url = null;
		String query = null;
		try {
			// Decoding must come first: the base was encoded, and "http%3A%2F%2F" has no protocol,
			// so new URL would throw and the method would return null.
			String decUrl = URLDecoder.decode(aEncUrl);
			url = new URL(decUrl);
			query = url.getQuery();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		// Builds its table the same way setValue expects it: one name per key and a one-element
		// String array per value.
		Hashtable ht = new Hashtable();
		String[] parVals = Utils.split("&", query);
		for (int i = 0; i < parVals.length; i++) {
			String[] par_val = Utils.split("=", parVals[i]);
			ht.put( par_val[0], new String[] {par_val[1]} );
		}
		return ht;
	}

	/**
	 * Unlike the tests above, uses the library's Parameter.url2hash and an unencoded base. It
	 * prints whether the two are equal instead of asserting it.
	 */
	public static void testURL(Parameter par, Parameter par2) {
		String baseurl = "http://localhost?";

		String url = baseurl+par.getURLString();

		Hashtable htab = Parameter.url2hash(url);
		try {
			par2.setValue(htab);
			boolean eq = par.equals(par2);
			System.out.println("eq URL:"+eq);
		} catch(BadParameterException e) { e.printStackTrace(); }
	}

	public static void testXML(Parameter par, Parameter par2) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Writes par as UTF-8 XML into memory and then parses those bytes back into par2.
			XmlSerializer serializer = XmlUtilities.startXmlWrite(os
				, "UTF-8", true, true);
			par.toXML(new XMLWriter(serializer));
			// endDocument closes any open tags and flushes the serializer, so the byte array holds
			// the complete document before it is read back.
			serializer.endDocument();

			os.close();
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			XMLParser xp = new XMLParser(is);

			// par2 is filled only from the parsed XML, so the printed equality shows whether toXML
			// and parseXML agree.
			par2.parseXML(xp);

			boolean eq = par.equals(par2);
			System.out.println("eq XML:"+eq);

		} catch(Exception e) { e.printStackTrace(); }
	}

	public static void testTypes() {
		// Both round trips only print their equality, so the result has to be read from the
		// output.
		float[] bb = {0, 0, 2, 3};
		Parameter.FloatArrType par  = new Parameter.FloatArrType("bbox", bb);
		Parameter.FloatArrType par2 = new Parameter.FloatArrType("bbox");

		// Each round trip reads into an empty parameter of its own.
		testURL(par, par2);
		testXML(par, new Parameter.FloatArrType("bbox"));
	}

	public static void main(String[] args) {
		// Runs the suite with the JUnit text runner when started outside a test tool.
		junit.textui.TestRunner.run(ParameterTest.class);
	}

}
