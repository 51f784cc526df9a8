/*
 * Builds a map request on top of RequestMapBase, adding layers, styles and image format plus
 * optional transparency, color, elevation, quality and a "colorConstraint" string. initVoid first
 * creates a default object for every field. Constructors then replace those for which values are
 * given, and addAll registers the final set. The full constructor forwards version, SRS, box, size
 * and exceptions to the base, and the short one fills every optional argument with null.
 * checkAllSet adds layers and format to the base checks, and the getters read values out of the
 * parameter objects.
 */
package no.welraria.common.request;

import java.awt.Color;
import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

/**
 * GetMap request interface
 *
 *
 */
public class RequestGetMap extends RequestMapBase {

    public static final String REQUEST = "GetMap";
    public static final String COLOR_CONSTRAINT = "colorConstraint";
    // Mandatory
    protected ParameterLayers mLayers;
    protected ParameterStyles mStyles;
    protected ParameterImageFormat mFormat;
    // Optional
    protected ParameterTransparent mTransparent;
    protected ParameterColor mColor;
    protected ParameterElevation mElevation;
    protected ParameterQuality mQuality;
    protected Parameter.StringType mColorConstraint;

    /**
     * Lets subclasses such as RequestGetFeatureInfo start from default parameters under their own
     * request name.
     */
    protected RequestGetMap(String aRequest) {
        super(aRequest);
        initVoid();
        addAll();
    }

    public RequestGetMap() {
        super(REQUEST);
        initVoid();
        addAll();
    }

    protected RequestGetMap(String aRequestName,
            String aVersion, String[] aLayers, String[] aStyles,
            String aSRS, float[] aBBox, int aWidth, int aHeight,
            String aFormat, Boolean aIsTransparent, Color aColor, String aExceptions,
            Date aTime, Float aElevation,
            String aQuality) {


        // Version, SRS, bounding box, size and exceptions belong to the base class and go there
        // unchanged.
        super(aRequestName, aVersion, aSRS,
                aBBox, aWidth, aHeight, aExceptions);

        initVoid();
        //Set of mandatory parametes
        mLayers = new ParameterLayers(aLayers);
        mStyles = new ParameterStyles(aStyles);
        mFormat = new ParameterImageFormat(aFormat);

        // Set of optional parametes
        if (aIsTransparent != null) {
            mTransparent = new ParameterTransparent(aIsTransparent.booleanValue());
        }
        if (aColor != null) {
            mColor = new ParameterColor(aColor);
        }

        // Time is set on the base unconditionally, null included, unlike the optional values
        // around it.
        super.setTime(aTime);
        
        if (aElevation != null) {
            mElevation = new ParameterElevation(aElevation.floatValue());
        }
        
        if (aQuality != null) {
            mQuality = new ParameterQuality(aQuality);
        }


        // Registration comes last, so the replaced objects, not the initVoid defaults, are the
        // ones added.
        addAll();
    }

    public RequestGetMap(
            String aVersion, String[] aLayers, String[] aStyles,
            String aSRS, float[] aBBox, int aWidth, int aHeight,
            String aFormat, Boolean aIsTransparent, Color aColor, String aExceptions,
            Date aTime, Float aElevation,
            String aQuality) {

        this(REQUEST, aVersion, aLayers, aStyles,
                aSRS, aBBox, aWidth, aHeight,
                aFormat, aIsTransparent, aColor, aExceptions,
                aTime, aElevation,
                aQuality);
    }

    public RequestGetMap(
            String aVersion, String[] aLayers, String[] aStyles,
            String aSRS, float[] aBBox, int aWidth, int aHeight,
            String aFormat) {
        this(aVersion, aLayers, aStyles,
                aSRS, aBBox, aWidth, aHeight,
                aFormat, null, null, null, null, null, null);
    }

    private void initVoid() {
        mLayers = new ParameterLayers();
        mStyles = new ParameterStyles();
        mFormat = new ParameterImageFormat();
        mTransparent = new ParameterTransparent();
        mColor = new ParameterColor();
        mElevation = new ParameterElevation();
        mQuality = new ParameterQuality();
        mColorConstraint = new Parameter.StringType(COLOR_CONSTRAINT);
    }

    private void addAll() {
        addParameter(mLayers);
        addParameter(mStyles);
        addParameter(mFormat);
        addParameter(mTransparent);
        addParameter(mColor);
        addParameter(mElevation);
        addParameter(mQuality);
        addParameter(mColorConstraint);
    }
//===================================================================
// Overriding methods
//===================================================================

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        // Styles are not checked, so a request with layers and format but no styles passes.
        super.checkAllSet();        
        mLayers.checkSet();
        mFormat.checkSet();
    }

    public String[] getLayers() {
        return mLayers.getLayers();
    }

    public String[] getStyles() {
        return mStyles.getStyles();
    }

    @Override
    public String getFormatString() {
        return mFormat.getFormat();
    }

    public float getElevation() {
        return mElevation.getElevation();
    }

    /**
     * Lets callers tell an unset elevation from a set one, since getElevation returns a plain
     * float either way.
     */
    public boolean isElevationSet() {
        return mElevation.isSet();
    }

    public String getQuality() {
        return mQuality.getQuality();
    }

    @Override
    public Color getColor() {
        return mColor.getColor();
    }

    @Override
    public boolean isTransparent() {
        return mTransparent.isTransparent();
    }

    /**
     * This parameter may or may not be set.
     */
    public Parameter.StringType getColorConstraint() {
        return mColorConstraint;
    }
}
