/*
 * Describes a "SaveBBox" map request that adds a required name, keyed by BBOX_NAME, and an
 * optional info format to the common map parameters. Constructors let RequestMapBase register its
 * parameters first, then create and register these two. Validation runs the base checks and then
 * the name check.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestSaveBBox extends RequestMapBase {

    public final static String REQUEST = "SaveBBox";


    protected Parameter.StringType name;
    protected ParameterInfoFormat infoFormat;
    public final static String BBOX_NAME = "BBoxName";
    public final static String BBOXDIR_ATT = "bboxdir";
    public final static String BBOXPATH_ATT = "bboxPath";
    
    protected RequestSaveBBox (String aRequestName) {
    	super (aRequestName);
        initVoid ();
        addAll ();
    }
    
    /**
     * Passes no exceptions format, so the base keeps its empty exceptions placeholder.
     */
    protected RequestSaveBBox (String aRequestName, String aVersion, String aInSRS, float[] aBBox, int aWidth,
            int aHeight) {
    	super (aRequestName, aVersion, aInSRS, aBBox, aWidth, aHeight);
        initVoid ();
        addAll ();
    }
    
    public RequestSaveBBox () {
        super (REQUEST);
        initVoid ();
        addAll ();
    }

    public Parameter.StringType getName() {
		return name;
	}

	public ParameterInfoFormat getInfoFormat() {
		return infoFormat;
	}

	private void initVoid () {
        name = new Parameter.StringType (BBOX_NAME);
        infoFormat = new ParameterInfoFormat ();
    }

    private void addAll () {
        addParameter (name);
        addParameter(infoFormat);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet ();
        name.checkSet ();
    }
}
