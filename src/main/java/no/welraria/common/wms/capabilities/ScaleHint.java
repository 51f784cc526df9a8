package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class specifies a preferred way to render imagery for a given pair of
 * {@link no.welraria.common.wms.capabilities.Layer}/{@link no.welraria.common.wms.capabilities.SRSBoundingBox}
 * capability 
 *
 */
public class ScaleHint implements XMLWriterInterface {
	public static final String TAG = "ScaleHint";
	/**
	 * There are no setters, so the values are fixed at construction.
	 */
	private float			mMin = 0;
	private float 			mMax = 0; 
	
	
	/**
	 * 
	 * This class specifies a preferred way to render imagery for a given pair of
	 * {@link no.welraria.common.wms.capabilities.Layer}/{@link no.welraria.common.wms.capabilities.SRSBoundingBox}
	 * capability
	 * @param aMin
	 * @param aMax
	 */
	public ScaleHint(float aMin, float aMax) {
		mMin = aMin;
		mMax = aMax;
	}
	
	public float getMin() {
		return mMin;
	}
	
	public float getMax() {
		return mMax;
	}
	
	public String toString(){
		return "min,max = " + mMin + ", " + mMax;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ScaleHint)) return false;

		final ScaleHint scaleHint = (ScaleHint) o;

		// Compared as floats, which matches the fields hashCode uses.
		if (mMax != scaleHint.mMax) return false;
		if (mMin != scaleHint.mMin) return false;

		return true;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result;
		result = Float.floatToIntBits(mMin);
		result = 29 * result + Float.floatToIntBits(mMax);
		return result;
	}
	
	public void writeToXML(XMLWriter w) throws IOException {
		
		w.startTag(TAG);
		
		// Both values are always written, even when zero, unlike the bounding box resolutions.
		w.attribute("min", ""+ mMin);
		w.attribute("max", ""+ mMax);
		
		w.endTag(TAG);
		
	}
	
	/**
	 * Parse ScaleHint ft from XML capabilities doc
	 * @param xp
	 * @return ScaleHint with initialized min, max if xp is at <code>ScaleHint</code>
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static ScaleHint parseXML(XMLParser xp) throws XmlPullParserException, IOException {
		if (!xp.isStartTag(TAG)) return null;
		
		String s0 = xp.getAttrVal("min");
		String s1 = xp.getAttrVal("max");
		
		float min = XMLParser.str2float(s0);
		float max = XMLParser.str2float(s1);
		
		ScaleHint sh = new ScaleHint(min, max);
		
		// The element is expected to have no children.
		xp.nextTag();
		xp.endTag(TAG);
		
		return sh;
	}
}
