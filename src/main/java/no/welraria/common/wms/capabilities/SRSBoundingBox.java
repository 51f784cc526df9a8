package no.welraria.common.wms.capabilities;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <h1>This objects models the value of a bounding box as x,y pairs</h1>
 * This value will be retrieved from the capabilities document as an spatial extent associated 
 * with layers, styles and service.
 *
 *
 */
public class SRSBoundingBox implements XMLWriterInterface{
	public static final String TAG = "BoundingBox";
	/**
	 * Starts as four zeros, so toString and writeToXML work on an empty box.
	 */
	private float[]			bbox		= new float[4];
	private String 			mSRS 		= null;
	private float 			mResx 		= 0; // not written if zero
	/**
	 * Like resx, only written when positive.
	 */
	private float 			mResy 		= 0;
	/**
	 * New empty bbox
	 */
	public SRSBoundingBox() {
		super();
	}
	/**
	 * New bbox for given SRS and bbox extent
	 * @param aSRS
	 * @param aBBox
	 * @param aResx
	 * @param aResy
	 */
	public SRSBoundingBox(String aSRS, float[] aBBox, float aResx, float aResy) {
		super();
		setBbox(aBBox);
		mSRS = aSRS;
		mResx = aResx;
		mResy = aResy;
	}
	
	/**
	 * Same as full constructor with missing resolution fields
	 * @param aSRS
	 * @param aBBox
	 */
	public SRSBoundingBox(String aSRS, float[] aBBox){
		super();
		setBbox(aBBox);
		mSRS = aSRS;
	}
	
	// ----------------------------------------------------
	// SETTERS
	// ----------------------------------------------------
	public void setBbox(float[] aBbox) {
		// Order is x0,y0,x1,y1, the same as minx,miny,maxx,maxy in the XML.
		if (aBbox == null || aBbox.length != 4) throw new IllegalArgumentException("Bad bounding box, expected : (x0,y0,x1,y1)");
		// The array is kept by reference, and getBbox returns this same array.
		bbox = aBbox;
	}

	
	public String getSRS() {
		return mSRS;
	}
	
	public float[] getBbox() {
		return bbox;
	}
	
	/**
	 * Converts this bounding box to a <code>Rectangle2D</code>. This is useful when
	 * one wants to perform computations on Rectangle
	 * @return this bounding box in <code>Rectangle2D</code> format
	 */
	public Rectangle2D getRectangle2D(){
		Rectangle2D rectangle2D = new Rectangle2D.Double();
		// Corners may be given in either order. For example, (10,20,0,5) gives x=0, y=5, width 10,
		// height 15.
		rectangle2D.setFrameFromDiagonal(
				bbox[0], bbox[1], 
				bbox[2], bbox[3]);
		return rectangle2D;
	}
	
	public float getResx() {
		return mResx;
	}

	public float getResy() {
		return mResy;
	}
	
	public String toString(){
		return "BBOX x0,y0,x1,y1 [" + bbox[0] + ", " + bbox[1] + ", " + bbox[2] +", " + bbox[3] + "]" + " mSRS,mResx,mResy: " + mSRS + ", " + mResx + ", " + mResy;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SRSBoundingBox)) return false;

		final SRSBoundingBox srsBoundingBox = (SRSBoundingBox) o;

		if (!java.util.Arrays.equals(bbox, srsBoundingBox.bbox)) return false;
		if (mResx != srsBoundingBox.mResx) return false;
		if (mResy != srsBoundingBox.mResy) return false;
		if (mSRS != null ? !mSRS.equals(srsBoundingBox.mSRS) : srsBoundingBox.mSRS != null) return false;

		return true;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result = 0;
		result = 29 * result + (mSRS != null ? mSRS.hashCode() : 0);
		result = 29 * result + java.util.Arrays.hashCode(bbox);
		result = 29 * result + Float.floatToIntBits(mResx);
		result = 29 * result + Float.floatToIntBits(mResy);
		return result;
	}
	
	public void writeToXML(XMLWriter w) throws IOException {
		
		w.startTag(TAG);
		
		w.attribute("minx", ""+bbox[0]);
		w.attribute("miny", ""+bbox[1]);
		w.attribute("maxx", ""+bbox[2]);
		w.attribute("maxy", ""+bbox[3]);
		// An unset SRS is written as the text "null".
		w.attribute("SRS", ""+mSRS);
		// Zero or negative resolutions are not written.
		if (mResx > 0) {
			w.attribute("resx", ""+mResx);
		}
		if (mResy > 0) {
			w.attribute("resy", ""+mResy);
		}
		
		w.endTag(TAG);
		
	}
	
	/**
	 * Parse bounding box element from XML capabilities doc
	 * @param xp
	 * @return SRSBoundingBox or null if next element is not a SRSBoundingBox
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static SRSBoundingBox parseXML(XMLParser xp) throws XmlPullParserException, IOException {
		if (!xp.isStartTag(TAG)) return null;
		float[] bb = new float[4];
		
		SRSBoundingBox bbox = new SRSBoundingBox();
		
		bb[0] = XMLParser.str2float(xp.getAttrVal("minx"));
		bb[1] = XMLParser.str2float(xp.getAttrVal("miny"));
		bb[2] = XMLParser.str2float(xp.getAttrVal("maxx"));
		bb[3] = XMLParser.str2float(xp.getAttrVal("maxy"));
		
		bbox.setBbox(bb);
		
		// Stays null if the attribute is absent.
		bbox.mSRS = xp.getAttrVal("SRS");
		
		String resx = xp.getAttrVal("resx");
		String resy = xp.getAttrVal("resy");
		// Resolution is read only when both attributes are present. Otherwise both stay 0.
		if (resx != null && resy != null) {
			
			bbox.mResx = XMLParser.str2float(resx);
			bbox.mResy = XMLParser.str2float(resy);
			
		}
		// The element is expected to have no children.
		xp.nextTag();
		xp.endTag(TAG);
		
		return bbox;
	}
}
