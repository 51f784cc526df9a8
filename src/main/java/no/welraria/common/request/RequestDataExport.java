/*
 * Holds the parameter set shared by data-export requests: version, SRS, a LAYERS name list, a
 * single layer, and optional ranges, times, format, interpolation, response SRS, exceptions and
 * pixel width and height. Each field starts as a default object from its initializer. A
 * constructor may swap in valued ones, and only then does addAll register every field with the
 * base request, so the registered objects are the final ones. Later setters change values inside
 * those registered objects rather than replacing them. Subclasses supply makeDomain, while
 * getTimeDomain turns the optional time list into a time domain.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.GriddedTimeDomain;
import no.welraria.common.grid.common.TimeDomain;
import no.welraria.common.grid.common.TimeDomain0D;

public abstract class RequestDataExport extends Request {

    /**
     * Version set by the two constructors that set one; the one-argument constructor keeps the
     * ParameterVersion() default from the field initializer.
     */
    public static final String VERSION_ID = "0.9";
    private ParameterVersion mVersion = new ParameterVersion();
    protected ParameterSRS mSRS = new ParameterSRS();
    protected Parameter.StringArrType mLayers = new Parameter.StringArrType("LAYERS");
    protected ParameterLayer mLayer = new ParameterLayer();

    // Optional parameters
    private ParameterRange mRng = new ParameterRange();
    private ParameterTimes mTime = new ParameterTimes();
    private ParameterFormat mForm = new ParameterFormat();
    private ParameterInterp mInterp = new ParameterInterp();
    private ParameterResponseSRS mRespSRS = new ParameterResponseSRS();
    private ParameterExceptions mExcep = new ParameterExceptions();
    private Parameter.IntType mPixWidth = new Parameter.IntType("WIDTH");
    private Parameter.IntType mPixHeight = new Parameter.IntType("HEIGHT");

    public RequestDataExport(String aRequestName, String aSRS, String aLayer) {

        super(aRequestName);
        mVersion = new ParameterVersion(VERSION_ID);
        mSRS = new ParameterSRS(aSRS);
        mLayer = new ParameterLayer(aLayer);
        addAll();
    }

    /**
     * Registers the caller's SRS object itself; mLayer keeps the default from its field
     * initializer.
     */
    protected RequestDataExport(String aRequestName, ParameterSRS aSRS) {
        super(aRequestName);
        mVersion = new ParameterVersion(VERSION_ID);
        mSRS = aSRS;
        addAll();
    }

    /**
     * Every parameter keeps its initializer default, the version included.
     */
    public RequestDataExport(String aRequestName) {
        super(aRequestName);
        addAll();
    }

    private void addAll() {
        addParameter(mVersion);
        addParameter(mSRS);
        addParameter(mLayers);
        addParameter(mLayer);
        addParameter(mRng);
        addParameter(mTime);
        addParameter(mForm);
        addParameter(mInterp);
        addParameter(mRespSRS);
        addParameter(mExcep);
        addParameter(mPixWidth);
        addParameter(mPixHeight);
    }

    /**
     * Overwrites all six optional values in one call, so values not wanted must still be passed;
     * each is handed on with no null check here.
     */
    public void setOptional(String[] aRanges,
            Date[] aTimes,
            String aFormat,
            int aInterp,
            String aResponseSRS,
            String aExcept) {
        mRng.setRanges(aRanges);
        mTime.setTimes(aTimes);
        mForm.setValue(aFormat);
        mInterp.setInterpMode(aInterp);
        mRespSRS.setSRS(aResponseSRS);
        mExcep.setValue(aExcept);
    }

    public void setTimes(Date[] aTimes) {
        mTime.setTimes(aTimes);
    }

    public void setLayers(String[] aLayers) {
        mLayers.setArray(aLayers);
    }

    /**
     * Single-string form of setLayers; the BadParameterException comes from mLayers.setValue.
     */
    public void setLayers(String aLayers) throws BadParameterException {
        mLayers.setValue(aLayers);
    }

    public String[] getLayers() {
        return mLayers.getArray();
    }

    /**
     * Sets both pixel sizes together; there is no separate setter for either one.
     */
    public void setOptWidthHeight(int aWidth, int aHeight) {
        mPixWidth.setInt(aWidth);
        mPixHeight.setInt(aHeight);
    }

    public String getSRS() {
        return mSRS.getSRSName();
    }

    public String getVersion() {
        return mVersion.getVersionId();
    }

    public String getLayer() {
        return mLayer.getLayer();
    }

    public String[] getRange() {
        return mRng.getRange();
    }

    public void setRanges(String[] mRanges) {
        mRng.setRanges(mRanges);
    }

    /**
     * Returns the parameter object, not the dates; getTimeDomain reads the dates from it.
     */
    public ParameterTimes getTimes() {
        return mTime;
    }

    public ParameterFormat getFormat() {
        return mForm;
    }

    public ParameterInterp getInterp() {
        return mInterp;
    }

    public String getRespSRS() {
        return mRespSRS.getRespSRSName();
    }

    public String getExceptions() {
        return mExcep.getExceptions();
    }

    public int getWidth() {
        return mPixWidth.getInt();
    }

    public int getHeight() {
        return mPixHeight.getInt();
    }

//===================================================================
// Overriding methods
//===================================================================
    @Override
    public void checkAllSet() throws ParameterNotSetException {
        // Only the SRS is required; layers and every optional parameter may stay unset without an
        // exception here.
        mSRS.checkSet();
    }

    // ==================================================================
    // Abstract methods
    // ==================================================================

    /**
     * Necessary to be overridden for
     * each particular request.
     */
    public abstract DomainData makeDomain();

    public TimeDomain getTimeDomain() {

        Date[] dates = mTime.getTimes(); // the parameter TIME is optional: must check for null!!!

        // A missing or empty TIME list still yields a domain, an empty gridded one, so callers
        // never get null from this method.
        if(dates == null || dates.length == 0) {
            return new GriddedTimeDomain(new Date[]{});
        }

        // One date becomes a zero-dimensional domain at that instant; two or more, e.g. [t1, t2,
        // t3], become a gridded domain over those three instants.
        if (dates.length == 1) {
            return new TimeDomain0D(dates[0]);
        } else {
            return new GriddedTimeDomain(dates);
        }
    }
}
