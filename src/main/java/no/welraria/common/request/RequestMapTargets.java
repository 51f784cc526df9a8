/*
 * Describes a "MapTargets" request with seven parameters: layers, time, info format, feature
 * attributes, a point and two named strings. Every one is optional. Each constructor first creates
 * empty placeholders and then registers them with the base Request, so the objects the getters
 * hand out are the same ones the base class fills and reads. checkAllSet accepts any combination,
 * including none set.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestMapTargets extends Request  {

    public final static String REQUEST = "MapTargets";
    
	public final static String OUT_FILENAME = "outputFilename"; 
    public final static String MAPSERVER = "mapserver"; 

    protected ParameterLayers layers;
    protected ParameterTime time;
    protected ParameterInfoFormat infoFormat;
    protected ParameterFeatureAttributes reqAttsParam;
    protected ParameterPoint point;
    protected Parameter.StringType outFilename;
    protected Parameter.StringType mapserver;
	
    /**
     * Lets a subclass reuse the same parameter set under its own request name.
     */
    protected RequestMapTargets (String aRequestName) {
    	super (aRequestName);
        initVoid ();
        addAll ();
    }
    
    public RequestMapTargets () {
        super (REQUEST);
        initVoid ();
        addAll ();
    }

    private void initVoid () {
    	layers = new ParameterLayers();
    	time = new ParameterTime();
    	infoFormat = new ParameterInfoFormat();
    	reqAttsParam = new ParameterFeatureAttributes();
    	point = new ParameterPoint();
    	// The two free-form string parameters take their names from OUT_FILENAME and MAPSERVER.
    	outFilename = new Parameter.StringType(OUT_FILENAME);
    	mapserver = new Parameter.StringType (MAPSERVER);

    }
    private void addAll () {
    	addParameter(layers);
    	addParameter(time);
    	addParameter(infoFormat);
    	addParameter(reqAttsParam);
    	addParameter(point);
    	addParameter(outFilename);
        addParameter (mapserver);
    }
    
    // parameters are optional
	@Override
	public void checkAllSet() throws ParameterNotSetException {
	}

	/**
	 * Getters return the registered placeholder objects themselves, so callers test each one for a
	 * value and read it from there.
	 */
	public ParameterLayers getLayers() {
		return layers;
	}

	public ParameterTime getTime() {
		return time;
	}

	public ParameterInfoFormat getInfoFormat() {
		return infoFormat;
	}

	public ParameterFeatureAttributes getReqAttsParam() {
		return reqAttsParam;
	}
	
	public ParameterPoint getPoint() {
		return point;
	}
	
    public Parameter.StringType getOutFilename() {
		return outFilename;
	}

    public Parameter.StringType getMapserver() {
        return mapserver;
    }
}
