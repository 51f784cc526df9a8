/*
 * Holds the exception response formats a request kind accepts and answers whether a given format
 * is among them. The static arrays are predefined lists for different request kinds, and the
 * default constructor uses DEFAULT_RESPONSE_FORMATS.
 */
package no.welraria.common.exception;

public class WMSExceptionFormats
{

    /**
     * Does a case-insensitive linear scan; a null format matches nothing and returns false.
     */
    public boolean isFormatSupported(String aFormat)
    {
        for (int i = 0; i < mResponseFormats.length; i++)
        {
            String rf = mResponseFormats[i];
            if (rf.equalsIgnoreCase(aFormat))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Kept as the very array passed in, not a copy, which is how the static lists end up shared.
     */
    private String[] mResponseFormats;

    // Application/vnd.ogc.wms_xml (WMS specific XML)
    // Application/vnd.ogc.gml (GML)
    // Application/vnd.ogc.se_xml (Default format of the exception response)
    // Application/vnd.ogc.se_inimage (Exception response is inimage format)
    // Application/vnd.ogc.se_blank (Return a blank image)

    public static String[] ALL_RESPONSE_FORMATS = {
                            "application/vnd.ogc.wms_xml",
                            "application/vnd.ogc.gml",
                            "application/vnd.ogc.se_xml",
                            "application/vnd.ogc.se_inimage",
                            "application/vnd.ogc.se_blank"
                            };

    public static String[] GETMAP_RESPONSE_FORMATS = {
                            "application/vnd.ogc.se_xml",
                            "application/vnd.ogc.se_inimage",
                            "application/vnd.ogc.se_blank"
                            };

    public static String[] DEFAULT_RESPONSE_FORMATS = {
                            "application/vnd.ogc.se_xml"
                            };

    /**
     * Initialized to the same array object as DEFAULT_RESPONSE_FORMATS rather than to a separate
     * copy.
     */
    public static String[] GETFEATUREINFO_RESPONSE_FORMATS =
            DEFAULT_RESPONSE_FORMATS;

    public WMSExceptionFormats()
    {
        this(DEFAULT_RESPONSE_FORMATS);
    }

    public WMSExceptionFormats(String[] aResponseFormats)
    {
        mResponseFormats = aResponseFormats;
    }

    public String[] getResponseFormats()
    {
        return mResponseFormats;
    }
}
