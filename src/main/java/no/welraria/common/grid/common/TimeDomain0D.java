/*
 * A time axis holding exactly one instant. It writes that instant as a one-entry date array inside
 * a SingleTime element. When reading it back, it keeps the first entry of the array that was read.
 */
package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Date;

import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TimeDomain0D extends TimeDomain
{

    private static final String SINGLE_TIME_TAG = "SingleTime";

    private Date mTime;

    public TimeDomain0D(Date aTime)
    {
        // The sample count is fixed at 1, so the envelope always writes noTimes as 1 for this
        // type.
        super(1);
        mTime = aTime;
    }

    public Date getTime()
    {
        return mTime;
    }

    
    public Date[] getSamples()
    {
        return new Date[]{getTime()};
    }


    public static String getTopTag()
    {
        return SINGLE_TIME_TAG;
    }

    protected void writeSimpleXMLData(XmlSerializer aSerializer)
            throws IOException
    {
        aSerializer.startTag(NAME_SPACE, SINGLE_TIME_TAG);

        // The instant is wrapped in a one-element array so the shared date-array writer can
        // serialize it.
        Date[] samples = new Date[]{mTime};
        XmlUtilities.writeDateTimeArray(aSerializer, NAME_SPACE, samples);

        aSerializer.endTag(NAME_SPACE, SINGLE_TIME_TAG);
    }


    protected static TimeDomain parseSimpleXMLData(XmlPullParser aParser, int aNoSamp)
            throws IOException, XmlPullParserException
    {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, SINGLE_TIME_TAG);

        // aNoSamp comes from the envelope's noTimes attribute. Only element 0 becomes the domain's
        // time.
        Date[] dateArr = XmlUtilities.readDateTimeArray(aParser, aNoSamp, NAME_SPACE);
        TimeDomain0D timeDomain = new TimeDomain0D(dateArr[0]);

        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, SINGLE_TIME_TAG);

        return timeDomain;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof TimeDomain0D))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        TimeDomain0D timeDomain0D = (TimeDomain0D) o;

        // mTime must be non-null for comparison and hashing; a domain built with a null time
        // throws NullPointerException in both.
        if (!mTime.equals(timeDomain0D.mTime))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // Multiplying by 29 mixes the inherited hash with the time's hash, so the two
        // contributions are not simply added.
        result = 29 * result + mTime.hashCode();
        return result;
    }
}
