/*
 * Describes a "PrintMap" request: everything RequestGetMap carries, plus a required background
 * GetMap string and an optional list of foreground GetMap strings. The constructors chain from the
 * nine-argument form to the sixteen-argument one, which hands the map arguments to RequestGetMap.
 * It then builds the two extra placeholders, swaps in the caller's values and registers them last.
 * Validation is the base check followed by the background check.
 */
package no.welraria.common.request;

import java.awt.Color;
import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestPrintMap extends RequestGetMap {
    public final static String REQUEST = "PrintMap";
    /**
     *
     * BgGetMap parameter placeholder object.
     */
    protected ParameterBgGetMap mBgGetMap;
    /**
     *
     * FgGetMaps parameter placeholder object.
     */
    protected ParameterFgGetMaps mFgGetMaps;

    protected RequestPrintMap (String aRequest) {
    	super (aRequest);
    	initVoid ();
    	addAll ();
    }
    
    public RequestPrintMap () {
        super (REQUEST);
        initVoid ();
        addAll ();
    }

    protected RequestPrintMap (String aRequestName, String aVersion,
            String[] aLayers,
            String[] aStyles, String aSRS, float[] aBBox, int aWidth,
            int aHeight, String aFormat, String aBgGetMap,
            Boolean aIsTransparent,
            Color aColor, String aExceptions, Date aTime, Float aElevation,
            String[] aFgGetMaps) {
        super (aRequestName, aVersion, aLayers, aStyles, aSRS, aBBox, aWidth, aHeight,
                aFormat, aIsTransparent, aColor, aExceptions, aTime,
                aElevation,
                null);
        // Both placeholders are created first, so a null aFgGetMaps still leaves an empty object
        // to register and to read through getFgGetMaps. aBgGetMap is wrapped even when null, and
        // whether that counts as set is decided by ParameterBgGetMap.checkSet.
        initVoid ();
        mBgGetMap = new ParameterBgGetMap (aBgGetMap);

        // Only initialize if not null
        if (aFgGetMaps != null)
            mFgGetMaps = new ParameterFgGetMaps (aFgGetMaps);

        addAll ();
    }

    public RequestPrintMap (String aVersion, String[] aLayers, String[] aStyles,
    		String aSRS, float[] aBBox, int aWidth, int aHeight, String aFormat, String aBgGetMap,
            Boolean aIsTransparent, Color aColor, String aExceptions, Date aTime,
            Float aElevation, String[] aFgGetMaps) {
    	this (REQUEST,  aVersion, aLayers, aStyles, aSRS, aBBox, aWidth, aHeight, aFormat, aBgGetMap,
	            aIsTransparent, aColor, aExceptions, aTime,  aElevation, aFgGetMaps);
    }
    
    /**
     * Minimal form that passes null for transparency, color, exceptions, time, elevation and
     * foreground maps.
     */
    public RequestPrintMap (String aVersion, String[] aLayers, String[] aStyles,
    		String aSRS, float[] aBBox, int aWidth, int aHeight, String aFormat, String aBgGetMap) {
    	this (aVersion, aLayers, aStyles, aSRS, aBBox, aWidth, aHeight, aFormat, aBgGetMap,
	            null, null, null, null, null, null);
    }

    private void initVoid () {
        mBgGetMap = new ParameterBgGetMap ();
        mFgGetMaps = new ParameterFgGetMaps ();
    }

    private void addAll () {
        addParameter(mBgGetMap);
        addParameter(mFgGetMaps);
    }

    /**
     * Any failure in RequestGetMap's own checks is thrown before the background map is looked at,
     * so a request missing both reports the base parameter.
     */
    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet ();
        mBgGetMap.checkSet ();
    }

    public String getBgGetMap() {
        return mBgGetMap.getBgGetMap();
    }

    public String[] getFgGetMaps() {
        return mFgGetMaps.getFgGetMaps();
    }
}
