package no.welraria.common.grid.common;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds per-sample x, y and z offsets along one dimension; subclasses supply the values and their
 * own XML child element.
 */
public abstract class DeltaDimension
{
    private static final String OFFSET_TAG = "Offset";
    protected static final String NAME_SPACE = null;
    protected static final String NUMBER_ATTR = "noSamples";

    protected int mNoSamples;

    protected DeltaDimension(int aLength)
    {
        mNoSamples = aLength;
    }

    public int getNoSamples()
    {
        return mNoSamples;
    }

    /**
     *
     * @return float[3][2] respectively x, y and z's min, max bbox values
     */
    public float[][] getBBox()
    {
        // With zero samples all bounds stay 0. Example: three linear samples with dX 2 give x
        // offsets 0, 2 and 4, so the x bounds are [0, 4].
        float[][] bbox = new float[3][2];
        for (int i = 0; i < mNoSamples; i++)
        {
            float[] deltas = {getDeltaX(i), getDeltaY(i), getDeltaZ(i)} ;
            if (i==0)
            {
                for (int j = 0; j < 3; j++)
                {
                    bbox[j][0] = bbox[j][1] = deltas[j];
                }
             }
             else
             {
                 for (int j = 0; j < 3; j++)
                 {
                     float d = deltas[j];
                     // The else-if is enough, since a value below the current minimum cannot also
                     // exceed the maximum.
                     if (bbox[j][0] > d)
                     {
                         bbox[j][0] = d;
                     }
                     else if (bbox[j][1] < d)
                     {
                         bbox[j][1] = d;
                     }
                 }
             }
        }

        return bbox;
    }

    public abstract float getDeltaX(int ind);
    public abstract float getDeltaY(int ind);
    public abstract float getDeltaZ(int ind);
    public abstract float getDeltaInd(int ind);

    /**
     * The top tag for the DeltaDimension element
     * @return
     */
    public static String getTopTag()
    {
        return OFFSET_TAG;
    }

    /**
     *  <p>The method write the DeltaDimension to the given destination in XML format.</p>
     * @see writeSimpleXMLData
     * @param aSerializer The destination
     * @throws IOException
     */
    public void writeSimpleXML(XmlSerializer aSerializer)
        throws IOException
    {
        aSerializer.startTag(NAME_SPACE, OFFSET_TAG);
        aSerializer.attribute(NAME_SPACE,
                              NUMBER_ATTR,
                              Integer.toString(mNoSamples));
        // The noSamples attribute goes on the outer tag before the child, because the parser reads
        // it while still on that start tag.
        writeSimpleXMLData(aSerializer);
        aSerializer.endTag(NAME_SPACE, OFFSET_TAG);
    }

    /**
     * <p> The method parse a DeltaDimension from the given source.</p>
     *
     * <p>It assumes that the parser is positioned on the top level start tag.</p>
     *
     * <p>The top level end tag is consumed.</p>
     * @param aParser
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static DeltaDimension parseSimpleXML(XmlPullParser aParser)
        throws IOException,
               XmlPullParserException
    {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, OFFSET_TAG);
        String numberAttr = aParser.getAttributeValue(NAME_SPACE, NUMBER_ATTR);
        // A missing noSamples attribute gives a NumberFormatException here.
        int noAttr = Integer.parseInt(numberAttr);
        aParser.nextTag();
        aParser.require(XmlPullParser.START_TAG, null, null);
        DeltaDimension deltaDimension = null;
        String deltaDimElement = aParser.getName();
        // The child element name selects the subclass, and any other name is rejected.
        if (deltaDimElement.equals(LinearDeltaDimension.getTopTag()))
        {
            deltaDimension = LinearDeltaDimension.parseSimpleXMLData(aParser, noAttr);
        }
        else if (deltaDimElement.equals(GriddedDeltaDimension.getTopTag()))
        {
            deltaDimension = GriddedDeltaDimension.parseSimpleXMLData(aParser, noAttr);
        }
        else
        {
            throw new RuntimeException("Unknown tag: " + deltaDimElement);
        }
        // The subclass parser stops on its own end tag, so one more nextTag reaches the outer end
        // tag.
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, OFFSET_TAG);

        return deltaDimension;
    }

    /**
     * Concrete extending classes are responsible for writing their data.
     * Top level elements and number of samples are written by the non-abstract base class
     * DeltaDimension.
     * @param aSerializer The destination
     * @throws IOException
     */
    protected abstract void writeSimpleXMLData(XmlSerializer aSerializer)
        throws IOException;

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DeltaDimension))
        {
            return false;
        }

        final DeltaDimension deltaDimension = (DeltaDimension) o;

        // Only the sample count is compared here; subclasses add their own data.
        if (mNoSamples != deltaDimension.mNoSamples)
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // The hash depends on the count alone, so it stays consistent with any subclass equals
        // that also calls super.equals.
        return mNoSamples;
    }

}
