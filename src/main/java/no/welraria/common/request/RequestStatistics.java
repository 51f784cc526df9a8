/*
 * Describes a "Statistics" request with four optional parameters: time, layers, and an attribute
 * name and a calendar field name keyed by ATTRIBUTE and CALENDAR_FIELD. The no-argument
 * constructor delegates to the protected one with the fixed request name. That constructor creates
 * the placeholders and registers them with the base Request. checkAllSet accepts any combination,
 * including none set.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestStatistics extends Request {

    public static final String REQUEST = "Statistics";

    public static final String ATTRIBUTE = "attribute";
    public static final String CALENDAR_FIELD = "calendarField"; 
    
    // Optional.
    protected ParameterTime date;
    protected ParameterLayers layers;
    protected Parameter.StringType attribute;    
    protected Parameter.StringType calendarField;     
    
    
    public RequestStatistics () {
        this (REQUEST);
    }
    
    protected RequestStatistics (String aRequestName) {
    	super (aRequestName);
        initVoid ();
        addAll ();
    }

    /**
     * Getters return the registered placeholder objects, so callers test each one for a value
     * themselves.
     */
    public ParameterTime getDate() {
		return date;
	}

    public ParameterLayers getLayers() {
		return layers;
	}

    public Parameter.StringType getAttribute() {
		return attribute;
	}

	public Parameter.StringType getCalendarField() {
		return calendarField;
	}

	protected void initVoid () {
    	layers = new ParameterLayers ();
        date = new ParameterTime ();
        attribute = new Parameter.StringType (ATTRIBUTE);
        calendarField = new Parameter.StringType (CALENDAR_FIELD);
    }

    protected void addAll () {
        addParameter (layers);
        addParameter (date);
        addParameter (attribute);
        addParameter (calendarField);
    }

	@Override
	public void checkAllSet() throws ParameterNotSetException {
		// optional
	}

	
}
