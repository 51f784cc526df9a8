package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

/**
 *
 * To start a new graphics window at aPoint (indicated by a)
 * aSRS describes SRS used in graphics window
 */
public class RequestStartGrafix extends Request {

    public final static String REQUEST = "StartGraFix";
     /**
     *
     * Point should be represented as graphics
     * (X,Y), where X,Y are screen plot points
     */
    private ParameterPoint mPoint = new ParameterPoint ();

    private ParameterLayers mLayers = new ParameterLayers ();

    private ParameterSRS mSRS = new ParameterSRS ();

    public RequestStartGrafix () {
        super (REQUEST);
        addAll ();
    }

    /**
     * Stores the caller's parameter objects without copying. Later changes made through the
     * caller's references show up in this request.
     */
    public RequestStartGrafix (ParameterPoint aPoint, ParameterLayers aLayer, ParameterSRS aSRS) {
        super (REQUEST);
        mPoint = aPoint;
        mLayers = aLayer;
        mSRS = aSRS;

        addAll ();
    }

    public RequestStartGrafix (ParameterPoint aPoint, ParameterLayers aLayer) {
        super (REQUEST);
        mPoint = aPoint;
        mLayers = aLayer;

        addAll ();
    }

    private void addAll () {
        addParameter(mPoint);
        addParameter(mLayers);
        addParameter (mSRS);
    }

    public ParameterPoint getPoint() {
        return mPoint;
    }

    public ParameterLayers getLayers() {
        return mLayers;
    }

    public ParameterSRS getSRS() {
        return mSRS;
    }

	/**
	 * Only the point is required. Layers and SRS are optional.
	 */
	@Override
	public void checkAllSet() throws ParameterNotSetException {
		mPoint.checkSet ();
	}
}
