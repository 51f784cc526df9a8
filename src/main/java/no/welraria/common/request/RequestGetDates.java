/*
 * Builds a "GetDates" request with time, info-format, feature-attribute, output-filename and layer
 * parameters, created in initVoid and registered in addAll. None of them is required: checkAllSet
 * has an empty body, so it never throws. Callers read and set values through the getters, which
 * hand out the parameter objects themselves.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

/**
 * GetDates request interface
 *
 *
 */
public class RequestGetDates extends Request {

    public static final String REQUEST = "GetDates";
    public static final String OUT_FILENAME = "outputFilename";
    protected ParameterTime date;
    protected ParameterInfoFormat infoFormat;
    protected ParameterFeatureAttributes featureAtts;
    protected ParameterLayers layers;
    protected Parameter.StringType outFilename;

    /**
     * Delegates to the protected constructor so both paths run initVoid before addAll.
     */
    public RequestGetDates() {
        this(REQUEST);
    }

    protected RequestGetDates(String aRequestName) {
        super(aRequestName);
        initVoid();
        addAll();
    }

    private void initVoid() {
        date = new ParameterTime();
        infoFormat = new ParameterInfoFormat();
        featureAtts = new ParameterFeatureAttributes();
        outFilename = new Parameter.StringType(OUT_FILENAME);
        layers = new ParameterLayers();
    }

    private void addAll() {
        addParameter(date);
        addParameter(infoFormat);
        addParameter(featureAtts);
        addParameter(outFilename);
        addParameter(layers);
    }


    /**
     * No check is made; a request with nothing set passes.
     */
    @Override
    public void checkAllSet() throws ParameterNotSetException {
    }

    public ParameterTime getDate() {
        return date;
    }

    public ParameterInfoFormat getInfoFormat() {
        return infoFormat;
    }

    public ParameterFeatureAttributes getFeatureAtts() {
        return featureAtts;
    }

    public Parameter.StringType getOutFilename() {
        return outFilename;
    }

    public ParameterLayers getLayers() {
        return layers;
    }
    
}
