/*
 * Pairs a DomainData with a RangeData whose manifold sample counts match, and reads and writes
 * them as a Result element holding the domain first, then the range. The constructor enforces the
 * match, so a parsed pair with differing counts fails before the end tag is checked. The
 * simulation name comes from the range part.
 */
package no.welraria.common.grid.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Container class aggregating all result data.
 */
public class ResultData {
	private static final String NAME_SPACE = null;
	private static final String RESULT_TAG = "Result";

	
	private DomainData mDomainData;
	private RangeData mRangeData;


	public ResultData(DomainData aDomainData, RangeData aRangeData) {
      // Compares sample counts through Manifold.manifoldEqual; a null argument fails here with
      // NullPointerException.
      if (!Manifold.manifoldEqual(aDomainData.getNoDimensionSamples(),
                                  aRangeData.getNoDimensionSamples())) {
         throw new RuntimeException("Range and domain not of same dimension");
      }
		mDomainData = aDomainData;
		mRangeData = aRangeData;
	}
	
	public String getSimulationName() {
		return mRangeData.getSimulationName();
	}
	
	public DomainData getDomainData() {
		return mDomainData;
	}
	
	public RangeData getRangeData() {
		return mRangeData;
	}
	
	public TimeDomain getTimeDomain() {
		return mDomainData.getTimeDomain();
	}
	
	public SpatialDomain getSpatialDomain() {
		return mDomainData.getSpatialDomain();
	}
	
	public RangeItem[] getRangeItems() {
		return mRangeData.getRangeItems();
	}
	
	public void writeSimpleXML(XmlSerializer aSerializer) throws IOException {
		aSerializer.startTag(NAME_SPACE, RESULT_TAG);		
		
		mDomainData.writeSimpleXML(aSerializer);
		mRangeData.writeSimpleXML(aSerializer);

		aSerializer.endTag(NAME_SPACE, RESULT_TAG);
	}
	
	/**
	 * Each nextTag steps over an end tag to the next tag: first to the domain start, then to the
	 * range start, and finally to the Result end tag. The domain must come before the range.
	 */
	public static ResultData parseSimpleXML(XmlPullParser aParser) throws IOException, XmlPullParserException {
		aParser.require(XmlPullParser.START_TAG, NAME_SPACE, RESULT_TAG);		
		
		aParser.nextTag();
		DomainData domainData = DomainData.parseSimpleXML(aParser);
		aParser.nextTag();
		RangeData rangeData = RangeData.parseSimpleXML(aParser);

		aParser.nextTag();
		// Throws RuntimeException if the parsed domain and range differ in sample counts.
		ResultData resultData = new ResultData(domainData,rangeData);

		aParser.require(XmlPullParser.END_TAG, NAME_SPACE, RESULT_TAG);
		
		return resultData;
	}


	/**
	 * Equality and hash use only the domain and the range, both of which must be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ResultData)) {
			return false;
		}

		ResultData resultData = (ResultData) o;

        if (!mDomainData.equals(resultData.mDomainData)) {
			return false;
		}
        if (!mRangeData.equals(resultData.mRangeData)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result;
        result = mDomainData.hashCode();
        result = 29 * result + mRangeData.hashCode();
		return result;
	}


	/**
	 * Parses the file named by the first argument and writes it back out to "resultdata_copy_"
	 * prepended to the argument as given. With no argument it does nothing.
	 */
	public static void main(String[] args) {

		if (args.length == 0) {
			return;
		}

		String xmlfile = args[0];

		try {
			InputStream is = new FileInputStream(xmlfile);

			XmlPullParser xpp = XmlUtilities.startXmlRead(is);
			xpp.nextTag();
			ResultData res = ResultData.parseSimpleXML(xpp);

			is.close();

			// copy file into "resultdata_copy_$xmlfile"

			OutputStream os = new FileOutputStream("resultdata_copy_" + xmlfile);
			XmlSerializer ser = XmlUtilities.startXmlWrite(os);
			res.writeSimpleXML(ser);

			ser.endDocument();
			os.close();

		} catch( FileNotFoundException e ) {
			e.printStackTrace();

		} catch( XmlPullParserException e ) {
			e.printStackTrace();

		} catch( IOException e ) {
			e.printStackTrace();
		}



	}


}
