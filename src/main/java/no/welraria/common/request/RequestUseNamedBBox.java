/*
 * Describes a "UseNamedBBox" request that carries a bounding box name under the BBoxName key,
 * together with its own output SRS, width, height and info format, instead of inheriting
 * RequestMapBase. Constructors create empty placeholders and register them with the base Request.
 * Validation demands name, output SRS, width and height, in that order, and leaves info format
 * optional.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestUseNamedBBox extends Request {
    public final static String REQUEST = "UseNamedBBox";
    protected ParameterOutSRS outSRS;
    protected ParameterWidth mWidth;
    protected ParameterHeight mHeight;
    protected ParameterInfoFormat infoFormat;
    protected Parameter.StringType name;
    private final static String BBOX_NAME = "BBoxName";
    public final static String BBOXDIR_ATT = "bboxdir";
    public final static String BBOXPATH_ATT = "bboxPath";
    
    protected RequestUseNamedBBox (String aRequestName) {
    	super (aRequestName);
        initVoid ();
        addAll ();
    }
    
    public RequestUseNamedBBox () {
        super (REQUEST);
        initVoid ();
        addAll ();
    }

    public ParameterOutSRS getOutSRS() {
		return outSRS;
	}

	/**
	 * Unlike RequestMapBase, width and height come back as parameter objects rather than int
	 * values, so callers must read the value from the object.
	 */
	public ParameterWidth getWidth() {
		return mWidth;
	}

	public ParameterHeight getHeight() {
		return mHeight;
	}

	public ParameterInfoFormat getInfoFormat() {
		return infoFormat;
	}

	public Parameter.StringType getName() {
		return name;
	}

	private void initVoid () {
        name = new Parameter.StringType (BBOX_NAME);
        outSRS = new ParameterOutSRS ();
        mWidth = new ParameterWidth ();
        mHeight = new ParameterHeight ();
        infoFormat = new ParameterInfoFormat ();
    }

    private void addAll () {
        addParameter (name);
        addParameter (outSRS);
        addParameter (mWidth);
        addParameter (mHeight);
        addParameter (infoFormat);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        name.checkSet ();
        outSRS.checkSet ();
        mWidth.checkSet ();
        mHeight.checkSet ();
    }
}
