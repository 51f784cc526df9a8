/*
 * Builds a "GetNearestObject" request with exactly the parameters and checks of
 * RequestGetFeatureInfo, only under its own request name.
 */
package no.welraria.common.request;

import java.awt.Color;
import java.util.Date;

public class RequestGetNearestObject extends RequestGetFeatureInfo {
    public static final String REQUEST = "GetNearestObject";

    public RequestGetNearestObject() {
        super(REQUEST);
    }

    public RequestGetNearestObject(String aVersion, String[] aLayers, String[] aStyles, String aSRS, float[] aBBox, int aWidth, int aHeight, String aFormat, Boolean aIsTransparent, Color aColor, String aExceptions, Date aTime, Float aElevation, String[] aQueryLayers, int aX, int aY, String aInfoFormat, int aFeatureCount) {
        super(REQUEST, aVersion, aLayers, aStyles, aSRS, aBBox, aWidth, aHeight, aFormat, aIsTransparent, aColor, aExceptions, aTime, aElevation, aQueryLayers, aX, aY, aInfoFormat, aFeatureCount);
    }

    /**
     * Uses the same defaults as the short feature-info constructor (null optional map values, null
     * info format, feature count 1), but passes REQUEST so the name stays GetNearestObject instead
     * of calling that constructor.
     */
    public RequestGetNearestObject(String aVersion, String[] aLayers, String[] aStyles, String aSRS, float[] aBBox, int aWidth, int aHeight, String aFormat, String[] aQueryLayers, int aX, int aY) {
        super(REQUEST, aVersion, aLayers, aStyles, aSRS, aBBox, aWidth, aHeight, aFormat, null, null, null, null, null, aQueryLayers, aX, aY, null, 1);
    }
    
    
}
