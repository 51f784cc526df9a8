/*
 * Stores an explicit 3D offset for every sample instead of a fixed step, and serves them through
 * the DeltaDimension accessors. Its data is written and read inside a Gridded element, which
 * DeltaDimension wraps in the Offset element carrying the sample count. For that reason
 * parseSimpleXMLData receives the count from its caller rather than reading it itself.
 */
package no.welraria.common.grid.common;

import java.io.IOException;

import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GriddedDeltaDimension extends DeltaDimension
{
    private static final String GRIDDED_OFFSET_TAG = "Gridded";

    /**
     * Row 0 holds x, row 1 holds y and row 2 holds z, and column i is sample i; the array is
     * stored as given, not copied.
     */
    private float[][] mOffsets;

    /**
     *
     * @param aOffsets      Offsets as [3][noSamples]: x, y and z values per sample.
     */
    public GriddedDeltaDimension(float[][] aOffsets)
    {
        // The sample count comes from the length of the x row; rows 1 and 2 are not checked
        // against it.
        super(aOffsets[0].length);
        if (aOffsets.length != 3)
        {
            throw new RuntimeException("Wrong number of spatial dim");
        }
        mOffsets = aOffsets;
    }

    public float getDeltaX(int ind)
    {
        return mOffsets[0][ind];
    }

    public float getDeltaY(int ind)
    {
        return mOffsets[1][ind];
    }

    public float getDeltaInd(int ind)
    {
        // Returns the Euclidean length of sample ind's offset, e.g. offsets (3, 4, 0) give 5.
        return (float)
              Math.sqrt(mOffsets[0][ind]*mOffsets[0][ind] +
                        mOffsets[1][ind]*mOffsets[1][ind] +
                        mOffsets[2][ind]*mOffsets[2][ind]);
    }

    public float getDeltaZ(int ind)
    {
        return mOffsets[2][ind];
    }

    /**
     * The top tag for the GriddedDeltaDimension element
     * @return
     */
    public static String getTopTag()
    {
        return GRIDDED_OFFSET_TAG;
    }

    /**
     * @inheritDoc
     * @see {@link no.welraria.common.grid.common.DeltaDimension#writeSimpleXMLData}
     */
    protected void writeSimpleXMLData(XmlSerializer aSerializer)
        throws IOException
    {
        aSerializer.startTag(NAME_SPACE, GRIDDED_OFFSET_TAG);
          // All three rows are written as tuples; the sample count itself lives in the enclosing
          // Offset element.
          XmlUtilities.writeFloatTuples(aSerializer, NAME_SPACE, mOffsets);
        aSerializer.endTag(NAME_SPACE, GRIDDED_OFFSET_TAG);
    }

    /**
     * <p> The method parses GriddedDeltaDimension data from the given source.</p>
     *
     * <p>It assumes that the parser is positioned on the top level start tag.</p>
     *
     * <p>The top level end tag is consumed.</p>
     *
     * @param aParser
     * @param aNoSamp
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected static DeltaDimension parseSimpleXMLData(XmlPullParser aParser,
                                                       int aNoSamp)
        throws IOException,
               XmlPullParserException
    {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, GRIDDED_OFFSET_TAG);
        // Reads 3 rows of aNoSamp values, so aNoSamp must equal the noSamples attribute that was
        // written.
        float[][] offsets = XmlUtilities.readFloatTuples(aParser,
                                                                  3,
                                                                  aNoSamp,
                                                                  NAME_SPACE);
        GriddedDeltaDimension deltaDimension = new GriddedDeltaDimension(offsets);
        // Advances to the closing Gridded tag, which must follow the tuple data directly.
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, GRIDDED_OFFSET_TAG);

        return deltaDimension;
    }

    /**
     * hashCode is inherited from DeltaDimension and uses only the sample count, which equal
     * objects share.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof GriddedDeltaDimension))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        final GriddedDeltaDimension griddedDeltaDimension = (GriddedDeltaDimension) o;

        // Once the base check has passed, the sample counts match; the rows are then compared one
        // by one.
        if (mOffsets.length != griddedDeltaDimension.mOffsets.length)
        {
            return false;
        }
        for (int i = 0; i < mOffsets.length; i++)
        {
            if (!Utils.equals(mOffsets[i], griddedDeltaDimension.mOffsets[i]))
            {
                return false;
            }
        }

        return true;
    }




}
