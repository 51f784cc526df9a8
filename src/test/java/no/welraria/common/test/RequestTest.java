/*
 * Round-trip tests for the request classes. Each test builds a request, turns it into a URL string
 * on a fixed base, parses that string back into a parameter table with url2hash, and rebuilds a
 * request with Request.make. It then checks that the rebuilt request equals the original. Most
 * tests also call makeDomain on the rebuilt request and compare its per-dimension sample counts
 * with the inputs. Exceptions from Request.make are only printed, so a test carries on with a null
 * rebuilt request.
 */
package no.welraria.common.test;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.request.ParameterLayers;
import no.welraria.common.request.ParameterPoint;
import no.welraria.common.request.Request;
import no.welraria.common.request.RequestGetCapabilities;
import no.welraria.common.request.RequestGetMap;
import no.welraria.common.request.RequestGetPoint;
import no.welraria.common.request.RequestGetTimeSeries;
import no.welraria.common.request.RequestGetXYCoverage;
import no.welraria.common.request.RequestGetZCrossSection;
import no.welraria.common.request.RequestGetZProfile;
import no.welraria.common.request.RequestStartGrafix;
import no.welraria.common.util.Utils;

public class RequestTest extends TestCase{
  /**
   * Used only as the prefix handed to getURLString; the tests parse the resulting string and make
   * no connection.
   */
  private static String mBaseURL = "http://localhost:8080/metoc/metoc";

  /**
   * Parsing is delegated to ParameterTest.url2hash on the still-encoded URL, and the decoded copy
   * is used only for printing. If the table has no REQUEST key, req_a is null and indexing it
   * throws NullPointerException; the "BAD_REQ! " fallback covers only a null first element.
   */
  private static Hashtable url2hash(String url){
    // The one-argument URLDecoder.decode uses the platform default charset.
    String tmpURL =URLDecoder.decode(url );
    Hashtable ht = ParameterTest.url2hash(url );

    String req_a[] = (String[])ht.get("REQUEST");
    String req = req_a[0];
    if(req==null)req="BAD_REQ! ";
    System.out.println("URL: " + tmpURL);
    System.out.println(" "+ req + ": " + ht.toString());

    return ht;
  }


  public void testGetPoint(){
    float point[] = new float[]{1.0f, 2.0f, 3.0f};
    RequestGetPoint req = new RequestGetPoint("EPSG:4326", "Hirlam20km", point);
    Date[] times = new Date[]{new Date()};
    // Passes a single time, the current instant, alongside four names.
    req.setOptional(new String[]{"pres", "temp", "u_wind", "v_wind"}, times, null, 1, null, null);

    String url = req.getURLString(mBaseURL);
    Hashtable ht = url2hash(url);

    RequestGetPoint req2 = null;
    try {
      req2 = (RequestGetPoint) Request.make(ht);
    } catch (BadParameterException e) {
      e.printStackTrace();
    } catch (ParameterNotSetException e) {
      e.printStackTrace();
    }

    boolean eq = req.equals(req2);
    assertTrue( eq );

    float pt[] = req2.getPoint().getArray();
    DomainData dd = req2.makeDomain();
    // A single point has no sampled spatial dimensions, so the expected count array is empty.
    int sdim[] = new int[0];
    int sdim2[] = dd.getSpatialDomain().getNoDimensionSamples();

    assertTrue(Utils.equals(sdim, sdim2));
    assertTrue(Utils.equals(point, pt));
  }


  public void testGetTimeSeries(){
    float point[] = new float[]{1.0f, 2.0f, 3.0f};
    RequestGetTimeSeries req = new RequestGetTimeSeries("EPSG:4326", "Hirlam20km", point);
    // Same as testGetPoint but with no times passed; testTimeSeries below repeats it with one
    // Date.
    req.setOptional(new String[]{"pres", "temp", "u_wind", "v_wind"}, null, null, 1, null, null);

    String url = req.getURLString(mBaseURL);
    Hashtable ht = url2hash(url);

    RequestGetTimeSeries req2 = null;
    try {
      req2 = (RequestGetTimeSeries) Request.make(ht);
    } catch (BadParameterException e) {
      e.printStackTrace();
    } catch (ParameterNotSetException e) {
      e.printStackTrace();
    }

    boolean eq = req.equals(req2);
    assertTrue( eq );

    float pt[] = req2.getPoint().getArray();
    DomainData dd = req2.makeDomain();
    int sdim[] = new int[0];
    int sdim2[] = dd.getSpatialDomain().getNoDimensionSamples();

    assertTrue(Utils.equals(sdim, sdim2));
    assertTrue(Utils.equals(point, pt));
  }

  public void testTimeSeries(){
    float point[] = new float[]{1.0f, 2.0f, 3.0f};
    RequestGetTimeSeries req = new RequestGetTimeSeries("EPSG:4326", "Hirlam20km", point);
    req.setOptional(new String[]{"pres", "temp", "u_wind", "v_wind"}, new Date[]{new Date()}, null, 1, null, null);

    String url = req.getURLString(mBaseURL);
    Hashtable ht = url2hash(url);

    RequestGetTimeSeries req2 = null;
    try {
      req2 = (RequestGetTimeSeries) Request.make(ht);
    } catch (BadParameterException e) {
      e.printStackTrace();
    } catch (ParameterNotSetException e) {
      e.printStackTrace();
    }

    boolean eq = req.equals(req2);
    assertTrue( eq );

    float pt[] = req2.getPoint().getArray();
    DomainData dd = req2.makeDomain();
    int sdim[] = new int[0];
    int sdim2[] = dd.getSpatialDomain().getNoDimensionSamples();

    assertTrue(Utils.equals(sdim, sdim2));
    assertTrue(Utils.equals(point, pt));
  }

  public void testGetZProfile(){
    float levels[] = new float[]{0.0f, 1000.0f, 1200.0f};
    RequestGetZProfile zp = new RequestGetZProfile("EPSG:4326", "Hirlam20km",
        1.0f, 2.0f, levels, false ,null,null, null,-1,null, null);

    // The expected count is taken from the stored elevation parameter rather than levels.length,
    // so it matches whatever the constructor kept.
    int nLevels = zp.getElevations().getArray().length;

    String url = zp.getURLString(mBaseURL);
    Hashtable ht = url2hash(url);

    RequestGetZProfile zp2 = null;
    try {
      zp2 = (RequestGetZProfile) Request.make(ht);
    } catch (BadParameterException e) {
      e.printStackTrace();
    } catch (ParameterNotSetException e) {
      e.printStackTrace();
    }

    boolean eq = zp.equals(zp2);
    assertTrue( eq );

    DomainData dd = zp2.makeDomain();

    // A profile's spatial domain has one dimension sampled once per level: {3} for the three
    // levels here.
    int sdim[] = new int[]{nLevels};
    int sdim2[] = dd.getSpatialDomain().getNoDimensionSamples();

    assertTrue(Utils.equals(sdim, sdim2));
  }

  public void testGetZCrossSection(){
    float point[]    = new float[]{10.0f, 66.0f, 0.0f};
    float endpoint[] = new float[]{8.0f, 63.0f, 0.0f};
    float levels[]   = new float[]{0.0f, 1000.0f, 2000.0f};
    int noU = 10;

    RequestGetZCrossSection xs = new RequestGetZCrossSection("EPSG:4326", "Hirlam20km",
        point, endpoint, noU, levels);

    String url = xs.getURLString(mBaseURL);

    int nLevels = xs.getElevations().getArray().length;

    Hashtable ht = url2hash(url);

    RequestGetZCrossSection xs2 = null;
    try {
      xs2 = (RequestGetZCrossSection) Request.make(ht);
    } catch (BadParameterException e) {
      e.printStackTrace();
    } catch (ParameterNotSetException e) {
      e.printStackTrace();
    }

    boolean eq = xs.equals(xs2);
    assertTrue( eq );

    // Point, end point and elevations are read from the rebuilt request and compared with the
    // original input arrays, not with the first request's getters.
    float pt[] = xs2.getPoint().getArray();
    float pt2[] = xs2.getEndPoint().getArray();
    float el[] = xs2.getElevations().getArray();

    assertTrue( Utils.equals(point, pt) );
    assertTrue( Utils.equals(endpoint, pt2) );

    DomainData dd = xs2.makeDomain();

    // A cross-section domain is noU samples along the line by one sample per level: {10, 3} here.
    int sdim[] = new int[]{noU, nLevels};
    int sdim2[] = dd.getSpatialDomain().getNoDimensionSamples();

    assertTrue(Utils.equals(sdim, sdim2));
    assertTrue(Utils.equals(levels, el));
 }

  public void testGetXYCoverage(){
    float bbox[] = new float[]{10.0f, 66.0f, 12.0f, 70.0f};
    float level = 0.0f;
    int nx = 10;
    int ny = 10;

    RequestGetXYCoverage xycov = new RequestGetXYCoverage("EPSG:4326", "Hirlam20km", bbox, nx, ny, level);
    String url = xycov.getURLString(mBaseURL);

    Hashtable ht = url2hash(url);

    RequestGetXYCoverage xycov2 = null;
    try {
      xycov2 = (RequestGetXYCoverage) Request.make(ht);
    } catch (BadParameterException e) {
      e.printStackTrace();
    } catch (ParameterNotSetException e) {
      e.printStackTrace();
    }

    assertTrue( xycov.equals(xycov2) );

  	// The bounding box is four floats, compared element by element with the input array further
  	// down.
  	float bbox2[] = xycov2.getBBox().getArray();
    float levs2 =   xycov2.getElevation().getElevation();
    DomainData dd = xycov2.makeDomain();

    // The coverage grid is nx by ny samples, so {10, 10} is expected.
    int sdim[] = new int[]{nx, ny};
    int sdim2[] = dd.getSpatialDomain().getNoDimensionSamples();

  	assertTrue(Utils.equals(sdim, sdim2));
    // Exact float comparison, relying on 0.0f coming back from its URL text form unchanged.
    assertTrue( level == levs2);

    assertTrue( Utils.equals(bbox, bbox2) );
 }

 public void testUnique(){
	 //assert that the request names (not the class names) are unique.
	 System.out.println("testUnique");
	 // A hand-kept list of request names; it must be edited alongside any new request type for the
	 // check to mean anything.
	 String reqs[] = new String[]{
	 "GetPoint",
	 "GetTimeSeries",
	 "GetXYCoverage",
	 "GetZCrossSection",
	 "GetZProfile"
	 };
	 HashSet map = new HashSet();
	 boolean failed = false;
	 for(int i=0; i<reqs.length; i++){
		String par = reqs[i];
		// Every duplicate is printed before the single assertion below, so one run reports all
		// clashes.
		if(map.contains(par)) {
		 	failed = true;
		 	System.out.println("ERR: Duplicate request name: " + par);
		}
		else
			map.add(par);
	 }
	 assertFalse(failed);
 }
 public void testCapabilities(){
 	RequestGetCapabilities cap = new RequestGetCapabilities("WMS");
 	cap.setOptional("v1.1", "useq_2");
 	String url = cap.getURLString(mBaseURL);
 	Hashtable ht = url2hash(url);

	RequestGetCapabilities cap2 = null;
	try {
		cap2 = (RequestGetCapabilities) Request.make(ht);
	} catch (BadParameterException e) {
		e.printStackTrace();
	} catch (ParameterNotSetException e) {
		e.printStackTrace();
	}

	// assertEquals delegates to cap.equals(cap2), so this fails if the version or the second
	// optional value is lost in the round trip.
	assertEquals(cap, cap2);

 }
  /**
   * Geographic latitude/longitude reference system code, used here only by testGetMap.
   */
  static public String GEO_SRS = "EPSG:4326";
  public void testGetMap(){

	  String layers[] = new String[]{"DNMI-ecseastar_1:PRMSL"};
	  String styles[] = new String[]{"default"};
	  float bbox[] = new float[]{10, 50, 15, 60};
	  int w = 600;
	  int h = 500;
	  String format = "png";
	  
	  // Argument order is version, layers, styles, reference system, bounding box, width, height,
	  // format.
	  RequestGetMap req = new RequestGetMap("1.1.1", layers, styles, GEO_SRS, bbox, w, h, format);
	  String url = req.getURLString(mBaseURL);
	  Hashtable ht = url2hash(url);
	  RequestGetMap req2 = null;
	  try {
		req2 = (RequestGetMap) Request.make(ht);
	} catch (BadParameterException e) {
		e.printStackTrace();
	} catch (ParameterNotSetException e) {
		e.printStackTrace();
	}
	  req.equals(req2);
	  assertEquals(req, req2);
  }

  public void testGetFeatureInfo(){
  
	  
  }

  public void testRequestStartGrafix(){
	  ParameterPoint pt = new ParameterPoint(10.0f, 60.3f, 0.0f);
	  ParameterLayers la = new ParameterLayers(new String[]{"ecseastar_1"}); 
	  // Unlike the other requests, this one is built from ParameterPoint and ParameterLayers
	  // objects rather than raw arrays and strings.
	  RequestStartGrafix rsg = new RequestStartGrafix(pt,la);
	  String url = rsg.getURLString(mBaseURL);
	  Hashtable ht = url2hash(url);
	  RequestStartGrafix rsg2 = null;
	  try {
		rsg2 = (RequestStartGrafix) Request.make(ht);
	} catch (BadParameterException e) {
		e.printStackTrace();
	} catch (ParameterNotSetException e) {
		e.printStackTrace();
	}
	  // Equality after the round trip shows that both the point and the layer list survive URL
	  // encoding and Request.make.
	  assertEquals(rsg, rsg2);	  
  }

  /**
   * Runs every test method of this class through the JUnit text runner.
   */
  public static void main(String[] args) {
    TestRunner.run(RequestTest.class);
  }

}
