/*
 * Round-trip tests for the WMS capabilities model: each object is serialized through XMLWriter
 * into an in-memory buffer, read back with XMLParser, and compared to the original with
 * assertEquals. initCapabilities builds a complete capabilities tree piece by piece and checks
 * every piece as it is built. testXMLFile parses sample capability files from a data directory and
 * round-trips the result. testAll runs Extent.test, the self-built tree, the sample files and two
 * Format checks in sequence. main runs the same suite outside JUnit with file dumps turned on.
 */
package no.welraria.common.wms.capabilities.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import junit.framework.TestCase;

import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.capabilities.Attribution;
import no.welraria.common.wms.capabilities.AuthorityURL;
import no.welraria.common.wms.capabilities.Capability;
import no.welraria.common.wms.capabilities.ContactAddress;
import no.welraria.common.wms.capabilities.ContactInformation;
import no.welraria.common.wms.capabilities.ContactPersonPrimary;
import no.welraria.common.wms.capabilities.DCPType;
import no.welraria.common.wms.capabilities.DataURL;
import no.welraria.common.wms.capabilities.Dimension;
import no.welraria.common.wms.capabilities.Extent;
import no.welraria.common.wms.capabilities.FeatureListURL;
import no.welraria.common.wms.capabilities.Format;
import no.welraria.common.wms.capabilities.Identifier;
import no.welraria.common.wms.capabilities.LatLonBoundingBox;
import no.welraria.common.wms.capabilities.Layer;
import no.welraria.common.wms.capabilities.LegendURL;
import no.welraria.common.wms.capabilities.LogoURL;
import no.welraria.common.wms.capabilities.MetadataURL;
import no.welraria.common.wms.capabilities.OnlineResource;
import no.welraria.common.wms.capabilities.Operation;
import no.welraria.common.wms.capabilities.Request;
import no.welraria.common.wms.capabilities.SRSBoundingBox;
import no.welraria.common.wms.capabilities.ScaleHint;
import no.welraria.common.wms.capabilities.Service;
import no.welraria.common.wms.capabilities.Style;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.common.wms.capabilities.XMLParser;
import no.welraria.common.wms.capabilities.XMLWriter;
import no.welraria.common.wms.capabilities.XMLWriterInterface;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Test XMLWriter and XMLParser classes, and check xml through a parse-serialize cycle.
 * <xmp>
 CapabilityInfo WMSCapabilities
  version[/mandatory] String [1]
  updateSequence[/optional] String [0..1]
  Service ServiceInformation mandatory
    name[/mandatory] String [1]
    title[/mandatory] String [1]
    abstract[/optional] String [0..1]
    keywordList[/optional] KeywordList [0..1]
      keyword[/optional] String[] [1..n]
    onlineResource[/mandatory] URL [1]
    contactInformation[/optional] ContactInformation [0..1]
      contactPersonPrimary[/optional] ContactPersonPrimary [0..1]
        contactPerson[/optional] String [0..1]
        contactOrganization[/optional] String [0..1]
      contactPosition[/optional] String [0..1]
      contactAddress[/optional] ContactAddress [0..1]
        addressType[/optional] String [0..1]
        address[/optional] String [0..1]
        city[/optional] String [0..1]
        stateOrProvince[/optional] String [0..1]
        postCode[/optional] String [0..1]
        country[/optional] String [0..1]
      contactVoiceTelephone[/optional] String [0..1]
      contactFacsimileTelephone[/optional] String [0..1]
      contactElectronicMailAddress[/optional] String [0..1]
    fees[/optional] String [0..1]
    accessConstraints[/optional] String [0..1]
  Capability Capability mandatory
    Request Request mandatory
      getCapabilities Operation mandatory
        name[/mandatory] String [1]
        onlineResource[/optional] OnlineResource [0..n]
        format[/optional] Format [0..n]
        dcpType[/optional] DCPType [0..n]
          HTTP HTTP mandatory
          get[/optional] OnlineResource [0..n]
          post[/optional] OnlineResource [0..n]
      getMap Operation mandatory
        name[/mandatory] String [1]
        onlineResource[/optional] OnlineResource [0..n]
        format[/optional] Format [0..n]
        dcpType[/optional] DCPType [0..n]
          HTTP HTTP mandatory
          get[/optional] OnlineResource [0..n]
          post[/optional] OnlineResource [0..n]
      getFeatureInfo Operation mandatory
        name[/mandatory] String [1]
        onlineResource[/optional] OnlineResource [0..n]
        format[/optional] Format [0..n]
        dcpType[/optional] DCPType [0..n]
          HTTP HTTP mandatory
          get[/optional] OnlineResource [0..n]
          post[/optional] OnlineResource [0..n]
    exception[/optional] String [0..n]
    layer[/mandatory] Layer [1] (recursive)
      name[/optional] String [0..1]
      title[/mandatory] String [1]
      abstract[/optional] String [0..1]
      keywordList[/optional] KeywordList [0..1]
        keyword[/optional] String[] [1..n]
      srs[/optional] String [0..n]
      latLonBoundingBox[/optional] LatLonBoundingBox [0..1]
      boundingBox[/optional] SRSBoundingBox [0..n]
      dimension[/optional] Dimension [0..n]
      extent[/optional] Extent [0..n]
      attribution[/optional] Attribution [0..1]
        title[/optional] String [0..1]
        url[/optional] URL [0..1]
        logoURL[/optional] LogoURL [0..1]
      authorityURL[/optional] AuthorityURL [0..n]
      identifier[/optional] Identifier [0..n]
      metadataURL[/optional] MetadataURL [0..n]
      dataURL[/optional] DataURL [0..n]
      featureListURL[/optional] FeatureListURL [0..n]
      style[/optional] Style [0..n]
      scaleHint[/optional] ScaleHint [0..1]
      layer[/optional] Layer [0..n] (recursive)
      queryable[/optional] boolean [0..1]
      cascaded[/optional] Integer [0..1]
      opaque[/optional] boolean [0..1]
      noSubsets[/optional] boolean [0..1]
      fixedWidth[/optional] String [0..1]
      fixedHeight[/optional] String [0..1]
    vendorSpecificCapabilities[/optional] VendorSpecificCapabilities [0..1]
 * 
 * 
 * </xmp>
 */
@SuppressWarnings({"deprecation"})
public class CapabilityXmlTest extends TestCase {
	public static final String UPDATE_SEQ = "0";
	// The single SRS code given to every Layer built in initCapabilities.
	public static final String[] SRS = {"EPSG:4326"};
	// Passed, together with FIXED_HEIGHT, as two of the int arguments of every Layer constructor
	// call in initCapabilities.
	public static final int FIXED_WIDTH = 840;
	public static final int FIXED_HEIGHT = 512;
	// Becomes the first WMSCapabilities constructor argument when initCapabilities builds the
	// sample.
	public int mUpdSeq = 0;
	// Once this is non-null, initCapabilities leaves it unchanged, so testAll round-trips whatever
	// instance is held here.
	protected WMSCapabilities mWmsCapabilities;

	public CapabilityXmlTest() {
	}

	// Lets a caller supply its own capabilities for testAll to check instead of the built sample.
	public CapabilityXmlTest(WMSCapabilities aWmsCapabilities) {
		mWmsCapabilities = aWmsCapabilities;
	}

	// endDocument is called after writeToXML because XmlPull's endDocument closes any open tags
	// and flushes the output. Without that call the buffer could hold an incomplete document. The
	// 1000 is only the initial buffer size; the stream grows as needed.
	private static ByteArrayOutputStream serialize(XMLWriterInterface obj) throws IOException, XmlPullParserException {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1000);

		XmlSerializer xs = XmlUtilities.startXmlWrite(os);
		XMLWriter xw = new XMLWriter(xs);
		obj.writeToXML(xw);

		xs.endDocument();
		return os;
	}

	// False by default, so JUnit runs write no files; main switches it on.
	static boolean doFileDump = false;
	// Numbers each dump so file names don't collide within one run: an empty name gives
	// "wmscap0_.xml", then "wmscap1_.xml".
	private static int fileSeq = 0;
	private static void fileDump(String name, ByteArrayOutputStream os) {
		if (!doFileDump) {
			return;
		}
		try {
			name = "wmscap" + fileSeq + "_" + name + ".xml";
			fileSeq++;
			FileOutputStream fileOut = new FileOutputStream(name);
			os.writeTo(fileOut);
			fileOut.close();
		} catch (FileNotFoundException e) {
			// Write errors are only printed, so dumping can never fail a test.
			pr(e.getMessage());
		} catch (IOException e) {
			pr(e.getMessage());
		}
	}
	
	// Writes obj, then reads the same bytes back. nextTag moves the pull parser onto the first
	// start tag, so the parseXML that follows begins at the element obj wrote. The parser version
	// is fixed to "1.1.1" with 4 for every object checked here.
	private static XMLParser getXMLParser(XMLWriterInterface obj) throws XmlPullParserException, IOException {
		ByteArrayOutputStream os = serialize(obj);
		fileDump("", os);  /////// output to file
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(os.toByteArray()));
		parser.nextTag();
		XMLParser xp = new XMLParser(parser);
		xp.setVersion("1.1.1", 4);
		return xp;
	}

	// Each xmlCheck overload follows the same pattern for its type: serialize, parse with that
	// type's static parseXML, and compare with the type's equals. A mismatch throws an assertion
	// failure rather than returning false.
	private static boolean xmlCheck(ContactInformation obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		ContactInformation obj2 = ContactInformation.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(ContactPersonPrimary obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		ContactPersonPrimary obj2 = ContactPersonPrimary.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(ContactAddress obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		ContactAddress obj2 = ContactAddress.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(Service obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		Service obj2 = Service.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(Capability obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		Capability obj2 = Capability.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(Request obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		Request obj2 = Request.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(Style obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		Style obj2 = Style.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	private static boolean xmlCheck(Layer obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		Layer obj2 = Layer.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}

	// Public so that testXMLFile, which is static, and testAll can reuse it for whole documents.
	public static boolean xmlCheck(WMSCapabilities obj) throws XmlPullParserException, IOException {
		XMLParser xp = getXMLParser(obj);
 		if (xp == null) {
			return false;
		}
		WMSCapabilities obj2 = WMSCapabilities.parseXML(xp);
		assertEquals(obj, obj2);
		return true;
	}
	
	// A null or empty array fails at once; fail() throws, so the loop below is never reached with
	// such input. This path builds its own parser and, unlike getXMLParser, sets no version on it.
	public static boolean xmlCheckFormats(String[] formats) throws XmlPullParserException, IOException {
		
		if (formats == null || formats.length == 0) {
			fail();
		}
		Format[] fs0 = new Format[formats.length];
		for (int i = 0; i < fs0.length; i++) {
			fs0[i] = new Format(formats[i]);
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream(1000);

		XmlSerializer xs = XmlUtilities.startXmlWrite(os);
		XMLWriter w = new XMLWriter(xs);
		
		// With {"GIF"} the single Format writes itself. With {"GIF","PNG","XML"} all three go
		// through Format.writeToXML_v0 as one group.
		if (fs0.length == 1) {
			fs0[0].writeToXML(w);
		}
		else {
			Format.writeToXML_v0(w,fs0);
		}

		xs.endDocument();

		fileDump("", os);  /////// output to file
		
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(os.toByteArray()));
		parser.nextTag();
		XMLParser xp = new XMLParser(parser);
		assertNotNull(xp);
 		
		// Reads back the whole group as an array.
		Format[] fs1 = Format.parseXML(xp);
		
		// Arrays.equals checks length first and then each pair with equals, so a lost, extra or
		// reordered format fails.
		assertTrue(Arrays.equals(fs0, fs1));
		return true;
	}	
	
	
	// The tree is built bottom-up, and each part is round-tripped on its own before and after
	// children are attached. That way both the sparse and the filled forms of each type are
	// exercised.
	protected void initCapabilities() {
		if (mWmsCapabilities != null) {
			return;
		}
		
		// The two nulls are filled in below through setService and setCapability.
		mWmsCapabilities = new WMSCapabilities(mUpdSeq,null,null);
		try {
			ContactInformation cInfo = new ContactInformation(
					"position..",
					"tel..",
					"fax..",
					"email",
					null,
					null
			);
			// Checked here with no person or address, then again after both are set.
			xmlCheck(cInfo);
			ContactPersonPrimary cPersonPrim = new ContactPersonPrimary("name..", "org..");
			xmlCheck(cPersonPrim);
			ContactAddress cAddr = new ContactAddress("type..", "addr..", "city..", "state..", "post..", "country..");
			xmlCheck(cAddr);

			cInfo.setContactPersonPrimary(cPersonPrim);
			cInfo.setContactAddress(cAddr);
			xmlCheck(cInfo);

			String[] keywords = {"kw_1", "kw_2"};
			// The URL constructor can throw MalformedURLException, which is handled below.
			URL onlineResource = new URL("http://localhost:8080/metoc");
			
			Service service = new Service("wms_service", "test wms service", "", keywords, onlineResource, cInfo,"no_fees","no_access_constraints");
			xmlCheck(service);
			mWmsCapabilities.setService(service);
			Capability cap = new Capability();
			mWmsCapabilities.setCapability(cap);
			// Checked while still empty, then again after each of the three operations is added.
			Request request = new Request();
			xmlCheck(request);
			cap.setRequest(request);
			Operation op = new Operation();
			op.setOperationName("GetCapabilities");
			op.addFormat(new Format("xml"));
			request.addOperation(op);
			xmlCheck(request);

			OnlineResource u1 = new OnlineResource("URL_1");
			OnlineResource u2 = new OnlineResource("URL_2");
			OnlineResource u3 = new OnlineResource("URL_3");
			OnlineResource u4 = new OnlineResource("URL_4");
			OnlineResource[] gets = {u1,u2};
			OnlineResource[] posts = {u3,u4};
			// Built here, but attached only to the GetFeatureInfo operation. Only that operation
			// carries get and post resources.
			DCPType dcp = new DCPType(gets,posts);
			op = new Operation();
			op.setOperationName("GetMap");
			op.addFormat(new Format("png"));
			request.addOperation(op);
			xmlCheck(request);

			op = new Operation();
			op.setOperationName("GetFeatureInfo");
			op.addFormat(new Format("xml"));
			op.addDCPType(dcp);
			request.addOperation(op);
			xmlCheck(request);

			pr(request.toString());
			
			cap.setExceptions(new String[]{"txt"});
			xmlCheck(cap);
			
			LatLonBoundingBox latLonBoundingBox = new LatLonBoundingBox(new float[]{10f,55f,12f,65f});			
			// An empty LegendURL array plus two nulls gives a style that has only a name, a title
			// and an empty abstract.
			Style style = new Style("default","default style","",new LegendURL[0],null, null);
			xmlCheck(style);
			// Both stay null, so each Attribution below carries only its title.
			URL url = null;
			LogoURL logoUrl = null;
			
			// The top layer has a null name, an empty abstract, and a null final argument, while
			// the sub-layers pass their enclosing layer there.
			Layer topLayer = new Layer(
					null,
					"top layer",
					"",
					new String[]{"kw1","kw2"},
					SRS,
					latLonBoundingBox,
					new SRSBoundingBox[0],
					new Dimension[0],
					new Extent[0],
					new Attribution("attribution..", url, logoUrl),
					new AuthorityURL[0],
					new Identifier[0],
					new MetadataURL[0],
					new DataURL[0],
					new FeatureListURL[0],
					new Style[0],
					new ScaleHint(0.1f, 10f),
					new Layer[0],
					false,
					0,
					false,
					false,
					FIXED_HEIGHT,
					FIXED_WIDTH,
					null);
			
			// Sub-layers are added later through topLayer.addLayer. The check on the next line
			// therefore covers the layer without children.
			cap.setLayer(topLayer);
			
			xmlCheck(topLayer);
			Layer simLayer;
			Layer varLayer;
			
			// simLayer receives topLayer both as its last constructor argument and through
			// addLayer.
			simLayer = new Layer(null, "level 2", "", new String[]{"kw1","kw2"}, SRS, latLonBoundingBox, 
					new SRSBoundingBox[0], new Dimension[0], new Extent[0], new Attribution("attribution..", url, logoUrl), 
					new AuthorityURL[0], new Identifier[0], new MetadataURL[0], new DataURL[0], new FeatureListURL[0], new Style[0], new ScaleHint(0.1f, 10f),
					new Layer[0], false, 0, false, false, FIXED_HEIGHT, FIXED_WIDTH, topLayer);			
			topLayer.addLayer(simLayer);
			xmlCheck(simLayer);
			
			// Unlike the layers above, this one has a name, and its first and fourth boolean
			// arguments are true. Those fields are exercised only here.
			varLayer = new Layer("Leaf layer", "level 3", "", new String[]{"kw1","kw2"}, SRS, latLonBoundingBox, 
					new SRSBoundingBox[0], new Dimension[0], new Extent[0], new Attribution("attribution..", url, logoUrl), 
					new AuthorityURL[0], new Identifier[0], new MetadataURL[0], new DataURL[0], new FeatureListURL[0], new Style[0], new ScaleHint(0.1f, 10f),
					new Layer[0], true, 0, false, true, FIXED_HEIGHT, FIXED_WIDTH, simLayer);		

			// Added before the round-trip check, so this is the one layer whose XML carries an
			// Identifier.
			varLayer.addIdentifier(new Identifier("value..", "authority.."));
			
			simLayer.addLayer(varLayer);
			xmlCheck(varLayer);
			

		} catch (MalformedURLException e) {
			// Each checked exception becomes a test failure that carries the exception text.
			e.printStackTrace();
			fail(e.toString());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			fail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}

	private static void pr(String str) {
		System.out.println(str);
	}

	// The paths are relative, so they resolve against the working directory. A missing file fails
	// through the FileNotFoundException branch in testXMLFile.
	public void testXMLFiles() {
		testXMLFile("data/com.esri.wms.esrimap.xml");
		testXMLFile("data/metocwms.xml");
		testXMLFile("data/DEMISCapabilities.xml");
		testXMLFile("data/DEcapabilities_1_1_1.xml");
		testXMLFile("data/DEcapabilities_1_1_0.xml");
		testXMLFile("data/DEcapabilities_1_0_0.xml");
	}

	// The sample is parsed once, then serialized and reparsed. The second parse is compared with
	// the first, so the test checks that writer and parser agree, not that the output matches the
	// source file byte for byte.
	public static void testXMLFile(String aXMLFile) {
		try {
			FileInputStream is = new FileInputStream(aXMLFile);
			XmlPullParser xpp = XmlUtilities.startXmlRead(is);
			// Moves to the root start tag, the same way getXMLParser does before parseXML.
			xpp.nextTag();
			WMSCapabilities cap = WMSCapabilities.parseXML(new XMLParser(xpp));
			// Now check out given sample
			xmlCheck(cap);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fail(e.toString());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			fail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}


	// Two boxes with the same SRS but different coordinates must not be equal.
	public void testBoundingBoxesDifferByExtent() {
		assertFalse(new SRSBoundingBox("EPSG:4326", new float[] {0, 50, 10, 60})
				.equals(new SRSBoundingBox("EPSG:4326", new float[] {0, 50, 20, 70})));
	}

	/**
	 * Test with self written capabilities information.
	 */
	public void testAll() {
		try {
			
			// Runs the Extent self-test first, so a failure there stops the rest of the suite.
			Extent.test();
			
			initCapabilities(); // First create our own capabilities.
			// Also runs separately as its own JUnit test, since its name starts with "test".
			testXMLFiles(); // Check with given set
			xmlCheck(mWmsCapabilities); // Now check out self made sample
						
			xmlCheckFormats(new String[]{"GIF","PNG","XML"});
			xmlCheckFormats(new String[]{"GIF"});
			
		} catch (XmlPullParserException e) {
			pr("CapabilityXmlTest parsing failed: " + e);
			e.printStackTrace();
			fail(e.toString());
		} catch (IOException e) {
			pr("CapabilityXmlTest IO failed: " + e);
			e.printStackTrace();
			fail(e.toString());
		} catch (RuntimeException e) {
			pr("CapabilityXmlTest RuntimeException: " + e);
			e.printStackTrace();
			fail(e.toString());
		}
		pr("CapabilityXmlTest ok");
	}

	// Runs the suite without a JUnit runner and turns on dumps. Every serialized document is then
	// written as a wmscap file in the working directory.
	public static void main(String[] args) {
		CapabilityXmlTest ct = new CapabilityXmlTest();
		doFileDump = true;
		ct.testAll();
	}

}
