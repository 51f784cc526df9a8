/*
 * Describes regularly spaced samples by one 3D step vector: the offset of sample i is i times the
 * step, and its distance is i times the step's length. The constructors funnel into the
 * three-argument one, which checks the vector and stores a length precomputed by the caller or by
 * the array constructor. The XML holds only the step, inside a Linear element. The sample count
 * comes from the enclosing Offset element through parseSimpleXMLData.
 */
package no.welraria.common.grid.common;

import java.io.IOException;

import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LinearDeltaDimension extends DeltaDimension
{
    private static final String LINEAR_OFFSET_TAG = "Linear";

    /**
     * mDeltas is the per-sample step (x, y, z), and mAllDelta is its length, which getDeltaInd
     * uses.
     */
    private float[] mDeltas;
    private double mAllDelta;

    // The delta vector is always 3D
    public LinearDeltaDimension(int aLength,
                                float dX,
                                float dY,
                                float dZ)
    {
        this(aLength,
             makeVector(dX, dY, dZ));
    }

    private static float[] makeVector(float dX, float dY, float dZ)
    {
        float[] deltas = new float[3];
        deltas[0] = dX;
        deltas[1] = dY;
        deltas[2] = dZ;
        return deltas;
    }

    public LinearDeltaDimension(int aLength,
                                float[] aDeltas)
    {
        // Computes the step length once here, e.g. step (3, 4, 0) gives 5, so getDeltaInd needs
        // only a multiply.
        this(aLength,
             aDeltas,
             Math.sqrt(aDeltas[0]*aDeltas[0] +
                       aDeltas[1]*aDeltas[1] +
                       aDeltas[2]*aDeltas[2]));
    }

    /**
     * Callers can pass the length directly; it is stored as given and not checked against the
     * vector.
     */
    public LinearDeltaDimension(int aLength,
                                float[] aDeltas,
                                double aAllDelta)
    {
        super(aLength);

        // Null arrays and arrays of any size other than 3 are rejected.
        if (aDeltas == null || aDeltas.length != 3)
        {
            throw new RuntimeException("Wrong delta partameter");
        }

        mDeltas = aDeltas;
        mAllDelta = aAllDelta;
    }

    public float getDeltaX(int ind)
    {
        // The offset grows linearly with the index, e.g. an x step of 0.5 at ind 4 gives 2.0, and
        // index 0 always gives 0.
        return ind * mDeltas[0];
    }

    public float getDeltaY(int ind)
    {
        return ind * mDeltas[1];
    }

    public float getDeltaZ(int ind)
    {
        return ind * mDeltas[2];
    }

    public float getDeltaInd(int ind)
    {
        // Multiplies the step length by the index, e.g. length 5 at ind 2 gives 10; the product is
        // computed in double and then narrowed to float.
        return (float) (ind * mAllDelta);
    }

    /**
     * The top tag for the LinearDeltaDimension element
     * @return
     */
    public static String getTopTag()
    {
        return LINEAR_OFFSET_TAG;
    }

    /**
     * @inheritDoc
     * @see {@link no.welraria.common.grid.common.DeltaDimension#writeSimpleXMLData}
     */
    protected void writeSimpleXMLData(XmlSerializer aSerializer)
        throws IOException
    {
        aSerializer.startTag(NAME_SPACE, LINEAR_OFFSET_TAG);
        XmlUtilities.writeSingleCoord(aSerializer, NAME_SPACE, mDeltas);
        aSerializer.endTag(NAME_SPACE, LINEAR_OFFSET_TAG);
    }

    /**
     * <p> The method parses LinearDeltaDimension data from the given source.</p>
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
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, LINEAR_OFFSET_TAG);
        // Reads the three step components; aNoSamp is not stored in this element and comes from
        // the caller.
        float[] delta = XmlUtilities.readSingleCoord(aParser,
                                                                  3,
                                                                  NAME_SPACE);
        LinearDeltaDimension deltaDimension = new LinearDeltaDimension(aNoSamp, delta);
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, LINEAR_OFFSET_TAG);

        return deltaDimension;
    }

    /**
     * Two instances match when their sample counts and step vectors are equal; mAllDelta is not
     * compared.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof LinearDeltaDimension))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        final LinearDeltaDimension linearDeltaDimension = (LinearDeltaDimension) o;

        if (!Utils.equals(mDeltas, linearDeltaDimension.mDeltas))
        {
            return false;
        }

        return true;
    }
}
