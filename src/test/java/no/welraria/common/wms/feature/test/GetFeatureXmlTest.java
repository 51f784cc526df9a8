/*
 * JUnit 3 tests that round-trip FeatureInfoRecord and FeatureInfo objects through their simple XML
 * form. setUp builds fresh fixtures before each test. The helpers write a fixture with an
 * XmlUtilities serializer into a byte buffer, parse it back and compare the two with assertEquals,
 * so the classes' own equals decides a match. The HTML and plain-text writers print to standard
 * output and pass as long as they throw nothing.
 */
package no.welraria.common.wms.feature.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import junit.framework.TestCase;

import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.feature.FeatureInfo;
import no.welraria.common.wms.feature.FeatureInfoRecord;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**Testing XML communication with GetFeatureInfos:
 * records and feature infos are written as simple XML and parsed back.
 **/
public class GetFeatureXmlTest extends TestCase {
    FeatureInfoRecord mFeatureInfoRecord1;
    FeatureInfoRecord mFeatureInfoRecord2;
    FeatureInfoRecord mFeatureInfoRecord3;
    FeatureInfo mFeatureInfo1;

    /**
     * Same content as mFeatureInfoRecord3 except for its length item.
     */
    String XMLstring = 
			"<Source Name=\"SeaitWMS\">\n" +
			"\t<file>shipdrift_20050106111646.asc</file>\n" +
			"\t<state>drifting(11)</state>\n" +
			"\t<date>2005-01-06T18:00:00</date>\n" +
			"</Source>";
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        //Creating the following Feature-Info:
        // .test 1:
        //   - name 1: value1 \u00B0/min
        //   - name 2: value2
        // layer not found: GRD
        
        mFeatureInfo1 = new FeatureInfo();

        // Built identically to record 1, so mFeatureInfo1 holds two equal records and the round
        // trip must keep both.
        mFeatureInfoRecord1 = new FeatureInfoRecord("test 1", "val");
        mFeatureInfoRecord1.addItem("name 1", "value1", "\u00B0/min");
        mFeatureInfoRecord1.addItem("name 2", "value2");
        
        mFeatureInfo1.addFeature(mFeatureInfoRecord1);
        // Added between the two features; the round trip must preserve it as well.
        mFeatureInfo1.addComment("layer not found: GRD");
        
        mFeatureInfoRecord2 = new FeatureInfoRecord("test 1", "val");
        mFeatureInfoRecord2.addItem("name 1", "value1", "\u00B0/min");
        mFeatureInfoRecord2.addItem("name 2", "value2");

        mFeatureInfo1.addFeature(mFeatureInfoRecord2);

        // Never added to mFeatureInfo1; only testFeatureInfoRec1 uses it.
        mFeatureInfoRecord3 = new FeatureInfoRecord("Source", "SeaitWMS");
        mFeatureInfoRecord3.addItem("file",   "shipdrift_20050106111646.asc");
        mFeatureInfoRecord3.addItem("state",  "drifting(11)");
        mFeatureInfoRecord3.addItem("date",   "2005-01-06T18:00:00");
        mFeatureInfoRecord3.addItem("length", "125.0", "m");

    }

    public void testFeatureInfoRec1() throws XmlPullParserException, IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(XMLstring.getBytes());
		os.close();
		
		// The parsed record is not checked, so this step fails only if parsing throws.
		getRecord(os);
		
		//try to write simple XML:
		featureInfoRecTest(mFeatureInfoRecord3);
		
		//try to write simple XML:
		featureInfoRecTest(mFeatureInfoRecord1);
    }
    
    private void featureInfoRecTest(FeatureInfoRecord aRecord) throws XmlPullParserException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);

        aRecord.writeSimpleXML(serializer);
        serializer.endDocument();

        FeatureInfoRecord newRecoord = getRecord(outputStream);
        
        // The match is decided by FeatureInfoRecord's equals, including units such as "°/min".
        assertEquals(aRecord, newRecoord);
    }

	private FeatureInfoRecord getRecord(ByteArrayOutputStream aOutputStream) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(aOutputStream.toByteArray()));
		
		FeatureInfoRecord newRecord = null;
        int eventType;
        // Each start tag reached here is handed to parseSimpleXML, and each result replaces the
        // last, so the record from the last such tag is returned.
        while ((eventType=parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
       	    	newRecord = FeatureInfoRecord.parseSimpleXML(parser);
            }
        }
		return newRecord;
	}
  
    public void testFeatureInfo1() throws XmlPullParserException, IOException {
		featureInfoTest(mFeatureInfo1);
    }
    
    public void testCompactFeatureInfo() throws XmlPullParserException, IOException {
        // records with no whitespace between them, as another server may write them
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Two sibling records with no whitespace between them; both must be found.
        os.write("<Feature><A Name=\"a\"><x>1</x></A><B Name=\"b\"><y>2</y></B></Feature>".getBytes("UTF-8"));
        assertEquals(2, getFeatureInfo(os).getFeatures().length);
    }

    public void testHtml() throws XmlPullParserException, IOException {
		htmlTest(mFeatureInfo1);
    }
    
    public void testPlain() throws IOException {
		plainTest(mFeatureInfo1);
    }
    
    private void featureInfoTest(FeatureInfo aFeatureInfo) throws XmlPullParserException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);

        aFeatureInfo.writeSimpleXML(serializer);
        serializer.endDocument();

        FeatureInfo newRecoord = getFeatureInfo(outputStream);
        
        assertEquals(aFeatureInfo, newRecoord);
	}

	private FeatureInfo getFeatureInfo(ByteArrayOutputStream aOutputStream) throws XmlPullParserException, IOException {
		// startXmlRead wraps a copy of the written bytes.
		XmlPullParser parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(aOutputStream.toByteArray()));
		// parseSimpleXML takes the parser before the Feature start tag, at document start, as
		// WMSservlet hands it the FG_GETINFO answers.
		return FeatureInfo.parseSimpleXML(parser);
	}

	private void htmlTest(FeatureInfo aFeatureInfo) throws XmlPullParserException, IOException {
        // Output goes to standard output with no assertion, so only exceptions fail this test.
        XmlSerializer serializer = XmlUtilities.startXmlWrite(System.out);
        aFeatureInfo.writeSimpleHTML(serializer);
        serializer.endDocument();
    }

	private void plainTest(FeatureInfo aFeatureInfo) throws IOException {
        // The writer is never closed, so System.out stays open for later tests.
        PrintWriter printWriter = new PrintWriter(System.out, true/*autoflushing*/);
        aFeatureInfo.writePlainText(printWriter);
    }
    
    
}
