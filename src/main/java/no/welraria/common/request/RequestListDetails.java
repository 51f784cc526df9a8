/*
 * A ListDetails request carrying one primary-key parameter: the constructor creates it and
 * registers it with the inherited parameter list, and checkAllSet requires it to be set. The
 * protected constructor lets subclasses reuse this setup under another request name.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestListDetails extends RequestAisTarget {
    public static final String REQUEST = "ListDetails";
    protected ParameterPrimaryKey primaryKey;
    
    
    public RequestListDetails() {
        this(REQUEST);
    }
    
    protected RequestListDetails( String aRequestName ) {
        super(aRequestName);
        initVoid();
        addAll();
    }
    
    private void initVoid() {
        primaryKey = new ParameterPrimaryKey();
    }
    
    private void addAll() {
        addParameter(primaryKey);
    }
    
    public void checkAllSet() throws ParameterNotSetException {
        primaryKey.checkSet();
    }
    
    public ParameterPrimaryKey getPrimaryKey() {
        return primaryKey;
    }
}
