/*
 * Extends the map request with query layers, an X and Y pixel position and optional info format,
 * feature count, feature attributes and the values read by getFgGetInfos. Each constructor first
 * lets RequestGetMap build and register its own parameters. It then runs this class's initVoid to
 * create defaults, replaces some of them with given values, and runs addAll so the final objects
 * are registered. initVoid and addAll are private, so they do not override the same-named
 * RequestGetMap methods, and both sets get registered.
 */
package no.welraria.common.request;

import java.awt.Color;
import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

/**
 * GetFeatureInfo request interface
 *
 *
 */
public class RequestGetFeatureInfo extends RequestGetMap {

    public static final String REQUEST = "GetFeatureInfo";
    // Mandatory parameters
    private ParameterQueryLayers mQueryLayers;
    private ParameterX mX;
    private ParameterY mY;
    // optional
    ParameterInfoFormat mInfoFormat;
    ParameterFeatureCount mFeatureCount;
    ParameterFeatureAttributes mFeatureAtts;
    ParameterFgGetInfo mFgGetInfo;

    protected RequestGetFeatureInfo(String aRequest) {
        super(aRequest);
        initVoid();
        addAll();
    }

    public RequestGetFeatureInfo() {
        super(REQUEST);
        initVoid();
        addAll();
    }

    public RequestGetFeatureInfo(String aRequest,
            String aVersion, String[] aLayers, String[] aStyles,
            String aSRS, float[] aBBox, int aWidth, int aHeight,
            String aFormat, Boolean aIsTransparent, Color aColor, String aExceptions,
            Date aTime, Float aElevation,
            String[] aQueryLayers, int aX, int aY,
            String aInfoFormat, int aFeatureCount) {

        // Quality is passed as null, so the map part keeps its default quality object.
        super(aRequest, aVersion, aLayers, aStyles,
                aSRS, aBBox, aWidth, aHeight,
                aFormat, aIsTransparent, aColor, aExceptions,
                aTime, aElevation, null); // quality = null!

        initVoid();
        // Query layers and position replace the initVoid defaults unconditionally, even when
        // aQueryLayers is null.
        mQueryLayers = new ParameterQueryLayers(aQueryLayers);
        mX = new ParameterX(aX);
        mY = new ParameterY(aY);

        //Optional parameters
        if (aInfoFormat != null) {
            // A null info format leaves the default from initVoid in place rather than a null
            // field.
            mInfoFormat = new ParameterInfoFormat(aInfoFormat);
        }
        mFeatureCount = new ParameterFeatureCount(aFeatureCount);

        addAll();
    }

    public RequestGetFeatureInfo(
            String aVersion, String[] aLayers, String[] aStyles,
            String aSRS, float[] aBBox, int aWidth, int aHeight,
            String aFormat, Boolean aIsTransparent, Color aColor, String aExceptions,
            Date aTime, Float aElevation,
            String[] aQueryLayers, int aX, int aY,
            String aInfoFormat, int aFeatureCount) {
        this(REQUEST, aVersion, aLayers, aStyles,
                aSRS, aBBox, aWidth, aHeight,
                aFormat, aIsTransparent, aColor, aExceptions,
                aTime, aElevation, aQueryLayers,
                aX, aY, aInfoFormat, aFeatureCount);
    }

    /**
     * Shortcut that passes null for transparency, color, exceptions, time, elevation and info
     * format, and a feature count of 1.
     */
    public RequestGetFeatureInfo(
            String aVersion, String[] aLayers, String[] aStyles,
            String aSRS, float[] aBBox, int aWidth, int aHeight,
            String aFormat, String[] aQueryLayers, int aX, int aY) {
        this(aVersion, aLayers, aStyles,
                aSRS, aBBox, aWidth, aHeight,
                aFormat, null, null, null, null, null, aQueryLayers,
                aX, aY, null, 1);

    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        // The map checks run first, so a missing LAYERS or format is reported before missing query
        // layers or position.
        super.checkAllSet();
        mQueryLayers.checkSet();
        mX.checkSet();
        mY.checkSet();
    }

    private void addAll() {
        addParameter(mQueryLayers);
        addParameter(mX);
        addParameter(mY);
        addParameter(mInfoFormat);
        addParameter(mFeatureCount);
        addParameter(mFeatureAtts);
        addParameter(mFgGetInfo);
    }

    private void initVoid() {
        mQueryLayers = new ParameterQueryLayers();
        mX = new ParameterX();
        mY = new ParameterY();

        mInfoFormat = new ParameterInfoFormat();
        // The feature count defaults to 1 before any constructor value is applied.
        mFeatureCount = new ParameterFeatureCount(1);
        mFeatureAtts = new ParameterFeatureAttributes();
        mFgGetInfo = new ParameterFgGetInfo();
    }

    public String[] getQueryLayers() {
        return mQueryLayers.getQueryLayers();
    }

    public int getX() {
        return mX.getX();
    }

    public int getY() {
        return mY.getY();
    }

    public String getInfoFormat() {
        return mInfoFormat.getInfoFormat();
    }

    public int getFeatureCount() {
        return mFeatureCount.getFeatureCount();
    }

    public String[] getFeatureAttributes() {
        return mFeatureAtts.getFeatureAttributes();
    }

    public String[] getFgGetInfos() {
        return mFgGetInfo.getFgGetInfos();
    }
}
