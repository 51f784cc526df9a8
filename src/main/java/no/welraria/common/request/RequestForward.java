/*
 * Builds a "Forward" request carrying one string parameter named "TO", which checkAllSet requires.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

/**
 * Forward request interface
 *
 *
 */
public class RequestForward extends Request {

    public static final String REQUEST = "Forward";

    protected Parameter.StringType forwardTo;

    /**
     * Lets subclasses reuse the TO parameter under another request name.
     */
    protected RequestForward(String aRequestName) {
        super(aRequestName);
        initVoid();
        addAll();
    }

    public RequestForward() {
        super(REQUEST);
        initVoid();
        addAll();
    }

    private void addAll() {
        addParameter(forwardTo);
    }

    private void initVoid() {
        forwardTo = new Parameter.StringType("TO");
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        forwardTo.checkSet();
    }

    public Parameter.StringType getForwardTo() {
        return forwardTo;
    }

    /**
     * Swaps the field read by getForwardTo and checkAllSet; addAll is not run again for the new
     * object.
     */
    public void setForwardTo(Parameter.StringType forwardTo) {
        this.forwardTo = forwardTo;
    }
}
