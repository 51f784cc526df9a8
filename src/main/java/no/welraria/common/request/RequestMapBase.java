package no.welraria.common.request;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

/**
 * Base class to support common parameters in
 * map and map related requests. Exports the
 * get*\() methods used by sub classes, but
 * implements constructor that set parameter
 * methods. Methods typically refer to function
 * parameters in OGC compliant REST interfaces.
 *
 */
public abstract class RequestMapBase extends Request {

    /**
     *
     * Version parameter placeholder object.
     */
    protected ParameterVersion mVersion;
    /**
     *
     * SRS parameter placeholder object.
     */
    protected ParameterSRS mSRS;
    /**
     *
     * BBox parameter placeholder object.
     */
    protected ParameterBBox mBBox;
    /**
     *
     * Width parameter placeholder object.
     */
    protected ParameterWidth mWidth;
    /**
     *
     * Height parameter placeholder object.
     */
    protected ParameterHeight mHeight;
    /**
     *
     * Time parameter placeholder object.
     */
    private ParameterTime mTime;
    /**
     *
     * Exceptions parameter placeholder object.
     */
    protected ParameterExceptions mExceptions;


    /**
     * Creates every parameter empty and registers it. checkAllSet then fails until version, SRS,
     * bbox, width and height have been set on this request.
     */
    public RequestMapBase(String aRequestName) {
        super(aRequestName);
        initVoid();
        addAll();
    }

    /**
     * Constructs a new instance of RequestMapBase that
     * contain the main map request parameters. This is used
     * for construction of derived class objects as well.
     * 
     * Note that the parameter method get*() can be used to
     * obtain the parameters in a more native form than as
     * specified in the method arguments.
     * 
     * @param aRequestName - a request human readable name
     * @param aVersion - version of the application interface.
     * @param aSRS - Coordinate reference system in OGC data format
     * @param aBBox - bounding box
     * @param aWidth  - output image width
     * @param aHeight  output image height
     * @param aExceptions  exceptions format, may be null
     */
    public RequestMapBase(String aRequestName, String aVersion, String aSRS, 
			  float[] aBBox, int aWidth,
			  int aHeight, String aExceptions) {
        // initVoid runs first so that mTime, and mExceptions when aExceptions is null, still hold
        // empty parameter objects. No field is left null, so getTime and getExceptions can
        // dereference them.
        super(aRequestName);
        initVoid();

	// Initialize parameter placeholders
        mVersion = new ParameterVersion(aVersion);
        mSRS = new ParameterSRS(aSRS);
        mBBox = new ParameterBBox(aBBox);
        mWidth = new ParameterWidth(aWidth);
        mHeight = new ParameterHeight(aHeight);

	// Only initialize if not null
        if(aExceptions != null)
            mExceptions = new ParameterExceptions(aExceptions);

        // Must come after the assignments above. Otherwise the empty objects from initVoid would
        // be registered instead of the ones holding the argument values.
        addAll();
    }

    /**
     * Constructs a new instance of RequestMapBase that
     * contain the main map request parameters. This is used
     * for construction of derived class objects as well.
     * 
     * Note that the parameter method get*() can be used to
     * obtain the parameters in a more native form than as
     * specified in the method arguments.
     * 
     * @param aRequestName - a request human readable name
     * @param aVersion - version of the application interface.
     * @param aSRS - Coordinate reference system in OGC data format
     * @param aBBox - bounding box
     * @param aWidth  - output image width
     * @param aHeight  output image height
     */
    public RequestMapBase(String aRequestName, String aVersion, String aSRS, 
			  float[] aBBox, int aWidth, int aHeight) {
        // Passing null for exceptions leaves mExceptions as the empty placeholder from initVoid.
        this(aRequestName, aVersion, aSRS, aBBox, aWidth, aHeight, null);
    }

    /**
     * Initialization of class member variables.
     */
    private void initVoid() {
        mVersion = new ParameterVersion();
        mSRS = new ParameterSRS();
        mBBox = new ParameterBBox();
        mWidth = new ParameterWidth();
        mHeight = new ParameterHeight();
        mTime = new ParameterTime();
        mExceptions = new ParameterExceptions();
    }

    /**
     * Adds all paramaters to set.
     */
    private void addAll() {
        addParameter(mVersion);
        addParameter(mSRS);
        addParameter(mBBox);
        addParameter(mWidth);
        addParameter(mHeight);
        addParameter(mTime);
        addParameter(mExceptions);
    }

    /**
     * Only these five are required, checked in this order. Time and exceptions are optional and
     * never checked here.
     */
    @Override
    public void checkAllSet() throws ParameterNotSetException {
        mVersion.checkSet();
        mSRS.checkSet();
        mBBox.checkSet();
        mWidth.checkSet();
        mHeight.checkSet();
    }

    public String getVersion() {
        return mVersion.getVersionId();
    }

    public String getSRS() {
        return mSRS.getSRSName();
    }

    public float[] getBBox() {
        return mBBox.getArray();
    }

    /**
     * Same as #getBBox but more Java native format
     * @return the bounding box as a rectangle
     */
    public Rectangle2D getBBoxRectangle2D() {
        // The array is read as {minX, minY, maxX, maxY} and needs at least four elements. For
        // example {10, 60, 12, 62} gives a rectangle at (10, 60) with width 2 and height 2. No
        // reordering is done, so a max below its min gives a negative width or height.
        float[] bb = mBBox.getArray();
        float deltaLon = bb[2] - bb[0];
        float deltaLat = bb[3] - bb[1];

        Rectangle2D bboxRect =
                new Rectangle2D.Float(bb[0],bb[1],deltaLon,deltaLat);

        return bboxRect;
    }

    public int getWidth() {
        return mWidth.getWidth();
    }

    public int getHeight() {
        return mHeight.getHeight();
    }
    
    /**
     * Time is private and never set by a constructor. It can only be changed through setTime.
     */
    public Date getTime() {
    	return mTime.getTime();
    }
    
    public void setTime(Date aTime) {
    	mTime.setTime(aTime);
    }

    public String getExceptions() {
        return mExceptions.getExceptions();
    }

    /**
     *
     * @return black
     */
    public Color getColor() {
        //TODO: read from request
        return Color.black;
    }

    public boolean isTransparent() {
        //TODO: read from request
        return true;
    }

	public String getFormatString() {
		return "image/png";
	}


}
