/*
 * Describes a "SetPosition" map request that carries X and Y integers and an object id on top of
 * the common map parameters, all of them required. The base constructor registers its parameters,
 * and initVoid makes empty X, Y and id placeholders. The public constructor replaces these with
 * the caller's values, and addAll registers the result.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestSetPosition extends RequestMapBase {
    
    public final static String REQUEST = "SetPosition";
    /**
     *
     * X parameter placeholder object.
     */
    protected ParameterX mX;
    /**
     *
     * Y parameter placeholder object.
     */
    protected ParameterY mY;
    /**
     *
     * ObjectId parameter placeholder object.
     */
    protected ParameterObjectId mObjectId;
    
    /**
     * Protected, so outside this package and its subclasses an instance can only be made through
     * the public constructors, which fill X, Y and the object id from arguments.
     */
    protected RequestSetPosition () {
        super (REQUEST);
        initVoid ();
        addAll ();
    }
    
    public RequestSetPosition (String aVersion, String aSRS,
			  float[] aBBox, int aWidth, int aHeight,
            int aX, int aY, String aObjectId, String aExceptions) {
        super (REQUEST, aVersion, aSRS, aBBox, aWidth, aHeight, aExceptions);
        initVoid ();
        mX = new ParameterX (aX);
        mY = new ParameterY (aY);
        mObjectId = new ParameterObjectId (aObjectId);
        addAll ();
    }

    public RequestSetPosition (String aVersion, String aSRS,
			  float[] aBBox, int aWidth, int aHeight,
            int aX, int aY, String aObjectId) {
    	this (aVersion, aSRS, aBBox, aWidth, aHeight, aX, aY, aObjectId, null);
    }

    public int getX() {
        return mX.getX();
    }

    public int getY() {
        return mY.getY();
    }

    public String getObjectId() {
        return mObjectId.getObjId();
    }

    protected void initVoid () {
        mX = new ParameterX ();
        mY = new ParameterY ();
        mObjectId = new ParameterObjectId ();
    }

    protected void addAll () {
        addParameter(mX);
        addParameter(mY);
        addParameter (mObjectId);
    }

    /**
     * The base checks run first, then X, Y and the object id in that order; the first missing one
     * is the one reported.
     */
    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet ();
        mX.checkSet ();
        mY.checkSet ();
        mObjectId.checkSet ();
    }
}
