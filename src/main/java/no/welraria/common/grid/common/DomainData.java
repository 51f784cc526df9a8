/*
 * Describes the sample domain of a grid as a spatial part plus a time part, and derives from them
 * the manifold shape handed to the Manifold base. The shape is computed on construction and again
 * in setTimeDomain, both through calcTotalManifold, which rejects combinations it does not
 * support. writeSimpleXML and parseSimpleXML mirror each other: a Domain element with a noDim
 * attribute, then the spatial domain, then the time domain.
 */
package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DomainData extends Manifold
{
    private static final String NAME_SPACE = null;
    private static final String DOMAIN_TAG = "Domain";
    private static final String NO_DIM_ATTR = "noDim";

    private SpatialDomain mSpatialDomain;
    private TimeDomain mTimeDomain;

    public DomainData(TimeDomain aTimeDomain, SpatialDomain aSpatialDomain)
    {
        mSpatialDomain = aSpatialDomain;
        mTimeDomain = aTimeDomain;
        setNoManifoldSamples(calcTotalManifold(aTimeDomain, aSpatialDomain));
    }

    /**
     * Used when reading XML: the declared dimension count must agree with the count derived from
     * the domains, otherwise construction fails.
     */
    public DomainData(TimeDomain aTimeDomain,
                      SpatialDomain aSpatialDomain,
                      int aNoDim)
    {
        this(aTimeDomain, aSpatialDomain);
        if (aNoDim != getNoDimensions())
        {
            throw new RuntimeException("Wrong number of dim");
        }
    }

    public static int[] calcTotalManifold(TimeDomain aTimeDomain,
                                             SpatialDomain aSpatialDomain)
    {
        // Only time domains with zero or one dimension are accepted.
        if (aTimeDomain.getNoDimensions() > 1)
        {
          throw new RuntimeException("Time dim > 1");
        }
        int[] sdims = aSpatialDomain.getNoDimensionSamples();
        int nt = aTimeDomain.getNumberSamples();

        return calcTotalManifold(nt, sdims);
    }

    public static int[] calcTotalManifold(int aNumTimes, int[] aSpatialDims)
    {
        // s is the spatial sample count from Manifold; when both time and space have more than one
        // sample, their counts must match, e.g. 5 times with 5 positions passes, while 5 times
        // with 6 positions throws.
        int s = Manifold.calcNumberSamples(aSpatialDims);
        if (s > 1 && (aNumTimes > 1) && (s != aNumTimes))
        {
            throw new RuntimeException("Not supported: #space != #time !");
        }
        // A varying time axis wins: 5 times give {5} whether space has 1 or 5 samples. Otherwise
        // spatial dims such as {3,4} are kept when s > 1, and a single sample in both gives an
        // empty shape.
        if (aNumTimes > 1)
        {
            return new int[] {aNumTimes};
        }
        else
        {
            if (s > 1)
            {
                return aSpatialDims;
            }
            else
            {
                return new int[] { };
            }
        }
    }

    public TimeDomain getTimeDomain()
    {
        return mTimeDomain;
    }

    public void setTimeDomain(Date[] aSamples)
    {
        // Replaces the time domain with a gridded one and recomputes the shape, which can throw
        // for the same reasons as calcTotalManifold; then the old time domain stays.
        TimeDomain timeDomain = new GriddedTimeDomain(aSamples);
        setNoManifoldSamples(calcTotalManifold(timeDomain, mSpatialDomain));
        mTimeDomain = timeDomain;
    }

    public SpatialDomain getSpatialDomain()
    {
        return mSpatialDomain;
    }

    /**
     * The child order here must match the order in which parseSimpleXML reads them: spatial first,
     * then time.
     */
    public void writeSimpleXML(XmlSerializer aSerializer)
        throws IOException
    {
        aSerializer.startTag(NAME_SPACE, DOMAIN_TAG);
        aSerializer.attribute(NAME_SPACE,
                              NO_DIM_ATTR,
                              Integer.toString(getNoDimensions()));
        mSpatialDomain.writeSimpleXML(aSerializer);
        mTimeDomain.writeSimpleXML(aSerializer);
        aSerializer.endTag(NAME_SPACE, DOMAIN_TAG);
    }

    public static DomainData parseSimpleXML(XmlPullParser aParser)
        throws IOException,
               XmlPullParserException
    {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, DOMAIN_TAG);
        // noDim is not used to build the shape; the three-argument constructor only checks it
        // against the derived one.
        int noDim = Integer.parseInt(aParser.getAttributeValue(NAME_SPACE, NO_DIM_ATTR));
        aParser.nextTag();
        SpatialDomain spatialDomain  = SpatialDomain.parseSimpleXML(aParser);
        aParser.nextTag();
        TimeDomain timeDomain = TimeDomain.parseSimpleXML(aParser);
        DomainData domainData = new DomainData(timeDomain, spatialDomain, noDim);
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, DOMAIN_TAG);
        return domainData;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (! (o instanceof DomainData))
        {
            return false;
        }
        // The Manifold comparison runs first, then both domains are compared by their own equals.
        if (! super.equals(o))
        {
            return false;
        }
        
        final DomainData domainData = (DomainData) o;

        if (!mSpatialDomain.equals(domainData.mSpatialDomain))
        {
            return false;
        }
        if (!mTimeDomain.equals(domainData.mTimeDomain))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Mixes the Manifold hash with both domains' hashes, matching the parts that equals
        // checks.
        int result = super.hashCode();
        result = 29 * result + mSpatialDomain.hashCode();
        result = 29 * result + mTimeDomain.hashCode();
        return result;
    }


}
