/*
 * Describes a "GetObjectPosition" map request: the common map parameters from RequestMapBase plus
 * an object id and an optional info format. Each constructor runs the base constructor, which
 * registers the map parameters. It then creates empty placeholders for its own two, replaces them
 * with the caller's values where given, and only then registers them, so the registered objects
 * are the final ones. Validation adds the object id to the base checks.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestObjectPosition extends RequestMapBase {
    
    public final static String REQUEST = "GetObjectPosition";
    /**
     *
     * ObjectId parameter placeholder object.
     */
    protected ParameterObjectId mObjectId;
    ParameterInfoFormat mInfoFormat;
    
    protected RequestObjectPosition (String aRequestName) {
    	super (aRequestName);
        initVoid ();
        addAll ();
    }
    
    protected RequestObjectPosition (String aRequestName, String aVersion, String aSRS,
			  float[] aBBox, int aWidth, int aHeight,
            String aObjectId, String aExceptions, String aInfoFormat) {
        super (aRequestName, aVersion, aSRS, aBBox, aWidth, aHeight, aExceptions);
        initVoid ();
        mObjectId = new ParameterObjectId (aObjectId);

        // A null info format leaves the empty placeholder from initVoid in place, so getInfoFormat
        // still has an object to read from.
        if (aInfoFormat != null) {
        	mInfoFormat =  new ParameterInfoFormat (aInfoFormat);
        }
        
        addAll ();
    }
    
    public RequestObjectPosition () {
        super (REQUEST);
        initVoid ();
        addAll ();
    }

    public RequestObjectPosition (String aVersion, String aInSRS,
			  float[] aBBox,
            int aWidth, int aHeight,
            String aObjectId,
            String aExceptions,
            String aInfoFormat) {
    	this (REQUEST, aVersion, aInSRS, aBBox, aWidth, aHeight, aObjectId, aExceptions, aInfoFormat);
    }

    public RequestObjectPosition (String aVersion, String aInSRS,
			  float[] aBBox,
            int aWidth, int aHeight,
            String aObjectId) {
    	// Shorter form with no exceptions format and no info format; both stay as empty
    	// placeholders.
    	this (REQUEST, aVersion, aInSRS, aBBox, aWidth, aHeight, aObjectId, null, null);
    }

    private void initVoid () {
        mObjectId = new ParameterObjectId ();
        mInfoFormat = new ParameterInfoFormat ();
    }

    private void addAll () {
        addParameter(mObjectId);
        addParameter(mInfoFormat);
    }

    /**
     * The base checks version, SRS, bounding box, width and height first, then the object id is
     * checked; info format stays optional.
     */
    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet ();
        mObjectId.checkSet ();
    }

    public String getObjectId() {
        return mObjectId.getObjId();
    }

    public String getInfoFormat() {
    	return mInfoFormat.getInfoFormat ();
    }
}
