/*
 * Builds a "DeleteBBox" request with a "BBoxName" string parameter and an info-format parameter,
 * both created by initVoid and then registered by addAll. Only the name is required by
 * checkAllSet; the info format may stay unset.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

/**
 * DeleteBBox request interface
 *
 *
 */
public class RequestDeleteBBox extends Request {

    public static final String REQUEST = "DeleteBBox";
    protected Parameter.StringType name;
    protected ParameterInfoFormat infoFormat;

    private static final String BBOX_NAME = "BBoxName";

    /**
     * Lets subclasses reuse the same two parameters under another request name.
     */
    protected RequestDeleteBBox(String aRequestName) {
        super(aRequestName);
        initVoid();
        addAll();
    }

    public RequestDeleteBBox() {
        super(REQUEST);
        initVoid();
        addAll();
    }

    public Parameter.StringType getName() {
        return name;
    }

    public ParameterInfoFormat getInfoFormat() {
        return infoFormat;
    }



    private void initVoid() {
        name = new Parameter.StringType(BBOX_NAME);
        infoFormat = new ParameterInfoFormat();
    }

    private void addAll() {
        addParameter(name);
        addParameter(infoFormat);
    }


    @Override
    public void checkAllSet() throws ParameterNotSetException {
        name.checkSet();
    }


}
