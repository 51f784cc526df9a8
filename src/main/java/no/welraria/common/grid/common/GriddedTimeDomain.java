/*
 * A one-dimensional time domain given by an explicit list of sample times, created by
 * DomainData.setTimeDomain and by XML parsing. Its data is written inside a GriddedTime element.
 * parseSimpleXMLData gets the sample count from its caller, so reading and writing must agree on
 * that count.
 */
package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Date;

import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GriddedTimeDomain extends TimeDomain1D
{
    private static final String GRIDDED_TIME_TAG = "GriddedTime";

    /**
     * Stored as given, not copied, so later changes to the caller's array show up here and in
     * getSamples.
     */
    private Date[] mSamples;

    public GriddedTimeDomain(Date[] aSamples)
    {
        // The sample count passed to TimeDomain1D is the array length, so a null array fails at
        // this point.
        super(aSamples.length);
        mSamples = aSamples;
    }

    public Date[] getSamples()
    {
        return mSamples;
    }

   public Date getTime(int i)
    {
        // The index must lie between 0 and length minus one, otherwise the array access throws.
        return mSamples[i];
    }

    /**
     * The top tag for the GriddedTimeDomain element
     * @return
     */
    public static String getTopTag()
    {
        return GRIDDED_TIME_TAG;
    }

    /**
     * @inheritDoc
     * @see {@link no.welraria.common.grid.common.TimeDomain#writeSimpleXMLData}
     */
    protected void writeSimpleXMLData(XmlSerializer aSerializer)
        throws IOException
    {
        aSerializer.startTag(NAME_SPACE, GRIDDED_TIME_TAG);
        XmlUtilities.writeDateTimeArray(aSerializer, NAME_SPACE, mSamples);
        aSerializer.endTag(NAME_SPACE, GRIDDED_TIME_TAG);
    }

    /**
     * <p> The method parses GriddedTimeDomain data from the given source.</p>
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
    protected static TimeDomain parseSimpleXMLData(XmlPullParser aParser,
                                                       int aNoSamp)
        throws IOException,
               XmlPullParserException
    {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, GRIDDED_TIME_TAG);
        // Reads aNoSamp date-times through XmlUtilities; the length of the resulting array sets
        // the sample count.
        Date[] dateArr = XmlUtilities.readDateTimeArray(aParser,
                                                                  aNoSamp,
                                                                  NAME_SPACE);
        GriddedTimeDomain timeDomain = new GriddedTimeDomain(dateArr);
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, GRIDDED_TIME_TAG);

        return timeDomain;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof GriddedTimeDomain))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        final GriddedTimeDomain griddedTimeDomain = (GriddedTimeDomain) o;

        // After the TimeDomain1D check, the sample times are compared through Utils.equals.
        if (!Utils.equals(mSamples, griddedTimeDomain.mSamples))
        {
            return false;
        }

        return true;
    }
}
