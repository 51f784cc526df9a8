/*
 * Base for time axes: a one-dimensional manifold whose sample count is fixed at construction, plus
 * a shared XML envelope. writeSimpleXML emits a TimeDomain element with a noTimes count, then lets
 * the subclass write its inner element. parseSimpleXML reads that count, dispatches on the inner
 * element's name to one of three subclass parsers passing the count along, and then requires the
 * closing tag.
 */
package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class TimeDomain extends Manifold
{
    private static final String TIME_TAG = "TimeDomain";
    protected static final String NAME_SPACE = null;
    protected static final String NUMBER_ATTR = "noTimes";
    private static final String DIMENSION_NAME = "Time";

    protected TimeDomain(int aLength)
    {
        // The manifold gets a single dimension holding aLength samples.
        setNoManifoldSamples(new int[]{aLength});
    }

    public String getDimensionName()
    {
        return DIMENSION_NAME;
    }

    /**
     * Abstract method, to be implemented from concrete classes.
     *
     * @return an array containing all the time samples
     */
    abstract public Date[] getSamples();

    
    public static String getTopTag()
    {
        return TIME_TAG;
    }

    public void writeSimpleXML(XmlSerializer aSerializer)
            throws IOException
    {
        aSerializer.startTag(NAME_SPACE, TIME_TAG);

        aSerializer.attribute(NAME_SPACE, NUMBER_ATTR, Integer.toString(getNumberSamples()));

        writeSimpleXMLData(aSerializer);

        aSerializer.endTag(NAME_SPACE, TIME_TAG);
    }



    public static TimeDomain parseSimpleXML(XmlPullParser aParser)
            throws IOException, XmlPullParserException
    {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, TIME_TAG);

        String numberAttr = aParser.getAttributeValue(NAME_SPACE, NUMBER_ATTR);
        // A missing or non-numeric noTimes attribute fails here with NumberFormatException before
        // any child element is read.
        int noAttr = Integer.parseInt(numberAttr);

        aParser.nextTag();

        // A null namespace and null name accept any start tag; the name is checked against the
        // known subclass tags below.
        aParser.require(XmlPullParser.START_TAG, null, null);

        String timeDomainElement = aParser.getName();

        TimeDomain timeDomain = null;


        if (timeDomainElement.equals(TimeDomain0D.getTopTag()))
        {
            timeDomain = TimeDomain0D.parseSimpleXMLData(aParser, noAttr);
        } else if (timeDomainElement.equals(LinearTimeDomain.getTopTag()))
        {
            timeDomain = LinearTimeDomain.parseSimpleXMLData(aParser, noAttr);
        } else if (timeDomainElement.equals(GriddedTimeDomain.getTopTag()))
        {
            timeDomain = GriddedTimeDomain.parseSimpleXMLData(aParser, noAttr);
        } else
        {
            throw new RuntimeException("Unknown tag: " + timeDomainElement);

        }

        // The inner parser must return positioned on its own end tag, as TimeDomain0D's parser
        // does, so that one nextTag reaches the closing TimeDomain tag.
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, TIME_TAG);

        return timeDomain;
    }



    protected abstract void writeSimpleXMLData(XmlSerializer aSerializer)
            throws IOException;
}
