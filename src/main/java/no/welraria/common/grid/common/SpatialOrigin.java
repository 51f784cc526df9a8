/*
 * Holds a three-component origin point together with its spatial reference system name, and
 * derives axis labels from whether that name is the lat/long code. It reads and writes itself as
 * an XML Origin element that carries a srsName attribute and one coordinate. The public
 * constructors funnel into the array-plus-SRS constructor, which enforces exactly three components
 * and sets the labels.
 */
package no.welraria.common.grid.common;

import java.io.IOException;

import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SpatialOrigin
{
    private static String ORIGIN_TAG = "Origin";
    private static String SRS_NAME_ATTR = "srsName";
    /**
     * A null namespace means tags and attributes are written and matched without any namespace.
     */
    private static String NAME_SPACE = null;
    private String[] mDimensionNames;
    private String mSRS;
    private float[] mOrigin;

    private SpatialOrigin()
    {
    }

    public SpatialOrigin(float aX, float aY, float aZ, String aSRS)
    {
        this(makeVector(aX, aY, aZ), aSRS);
    }

    private static float[] makeVector(float aX, float aY, float aZ)
    {
        float[] origin = new float[3];
        origin[0] = aX;
        origin[1] = aY;
        origin[2] = aZ;
        return origin;
    }

    public SpatialOrigin(float aX, float aY, float aZ)
    {
        this(makeVector(aX, aY, aZ));
    }


    public SpatialOrigin(float[] aOrigin, String aSRS)
    {
        if (aOrigin == null || aOrigin.length != 3)
        {
            throw new RuntimeException("Bad origin parameter");
        }

        // The caller's array is stored directly, and getOrigin hands back that same array, so
        // later changes to it are shared.
        mOrigin = aOrigin;
        mSRS = aSRS;
        // mSRS must be non-null here because isLatLong calls equalsIgnoreCase on it; a null SRS
        // throws NullPointerException.
        setDimensionNames();

    }

    /**
     * Three floats assumes EPSG:4326
     *
     * @param aOrigin
     */
    public SpatialOrigin(float[] aOrigin)
    {
        this(aOrigin, "EPSG:4326");
    }

    /**
     * Builds a copy through the private no-argument constructor. It allocates fresh label and
     * coordinate arrays, so the clone shares neither array with this instance; the SRS string
     * reference is reused.
     */
    public Object clone()
            throws CloneNotSupportedException
    {
        SpatialOrigin orig = new SpatialOrigin();
        final int ND = 3;

        if (mDimensionNames != null)
        {
            if (mDimensionNames.length != ND)
            {
                throw new IllegalStateException(" Origin dim != 3");
            }

            orig.mDimensionNames = new String[ND];

            System.arraycopy(mDimensionNames, 0, orig.mDimensionNames, 0, ND);
        }

        // The coordinate array must hold three entries. Any other length raises
        // IllegalStateException instead of being copied partially.
        if (mOrigin.length != ND)
        {
            throw new IllegalStateException(" Origin dim != 3");
        }

        orig.mOrigin = new float[ND];

        System.arraycopy(mOrigin, 0, orig.mOrigin, 0, ND);

        orig.mSRS = mSRS;

        return orig;
    }


    private void setDimensionNames()
    {
        mDimensionNames = new String[3];

        // The comparison ignores case, so "epsg:4326" also yields longitude/latitude labels, while
        // every other code gets east/north.
        if (isLatLong(mSRS))
        {
            mDimensionNames[0] = "Longitude";
            mDimensionNames[1] = "Latitude";
            mDimensionNames[2] = "Altitude";
        } else
        {
            mDimensionNames[0] = "East";
            mDimensionNames[1] = "North";
            mDimensionNames[2] = "Altitude";
        }
    }

    public static String getTopTag()
    {
        return ORIGIN_TAG;
    }

    public static boolean isLatLong(String aSRS)
    {
        return aSRS.equalsIgnoreCase("EPSG:4326");
    }

    public float getXOrigin()
    {
        return mOrigin[0];
    }

    public float getYOrigin()
    {
        return mOrigin[1];
    }

    public float getZOrigin()
    {
        return mOrigin[2];
    }

    public String getSRS()
    {
        return mSRS;
    }

    public float[] getOrigin()
    {
        return mOrigin;
    }

    public String[] getDimensionNames()
    {
        return mDimensionNames;
    }

    public void writeSimpleXML(XmlSerializer aSerializer)
            throws IOException
    {
        // Produces an Origin element with the srsName attribute, and the coordinate written by
        // XmlUtilities inside it.
        aSerializer.startTag(NAME_SPACE, ORIGIN_TAG);

        aSerializer.attribute(NAME_SPACE, SRS_NAME_ATTR, mSRS);
        XmlUtilities.writeSingleCoord(aSerializer, NAME_SPACE, mOrigin);

        aSerializer.endTag(NAME_SPACE, ORIGIN_TAG);
    }


    public static SpatialOrigin parseSimpleXML(XmlPullParser aParser)
            throws IOException, XmlPullParserException
    {
        // The parser must be positioned on the Origin start tag. A missing srsName attribute
        // yields null, which then fails in the constructor when the labels are set.
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, ORIGIN_TAG);

        String srs = aParser.getAttributeValue(NAME_SPACE, SRS_NAME_ATTR);

        float[] origin = XmlUtilities.readSingleCoord(aParser, 3, NAME_SPACE);

        SpatialOrigin spatialOrigin = new SpatialOrigin(origin, srs);

        // After the coordinate is read, the parser moves on and requires the matching end tag, so
        // it is left on the closing Origin tag.
        aParser.nextTag();
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, ORIGIN_TAG);

        return spatialOrigin;
    }


    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof SpatialOrigin))
        {
            return false;
        }

        SpatialOrigin spatialOrigin = (SpatialOrigin) o;

        if (!Utils.equals(mOrigin, spatialOrigin.mOrigin))
        {
            return false;
        }

        if (!mSRS.equals(spatialOrigin.mSRS))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Only the SRS is hashed, which stays consistent with equals because equal objects share
        // an SRS. Origins that differ only in coordinates land on the same hash.
        return mSRS.hashCode();
    }
}
