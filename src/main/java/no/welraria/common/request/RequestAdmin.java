/*
 * Request with two optional parameters, a text message and a float keyed SOGvalue; checkAllSet
 * requires nothing.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestAdmin  extends Request{

	public static final String REQUEST = "Admin";
	protected Parameter.StringType message;
    protected Parameter.FloatType SOGvalue;

	private static final String MESSAGE="message";
    private static final String SOG_VALUE="SOGvalue";


	public RequestAdmin() {
		super(REQUEST);
		// initVoid must come first, since addParameter drops null.
		initVoid();
        addAll();
	}

	public void checkAllSet() throws ParameterNotSetException {}

	private void initVoid() {
		message=new Parameter.StringType(MESSAGE);
        SOGvalue=new Parameter.FloatType(SOG_VALUE);
	}

 private void addAll(){
 	addParameter(message);
     addParameter(SOGvalue);
	}


	public Parameter.StringType getMessage() {
		return message;
	}

	/**
	 * Replaces the field only; the list keeps the object registered at construction, which
	 * getURLString and setValues go on using.
	 */
	public void setMessage(Parameter.StringType message) {
		this.message = message;
	}

    public Parameter.FloatType getSOGvalue() {
        return SOGvalue;
    }

    public void setSOGvalue(Parameter.FloatType SOGvalue) {
        this.SOGvalue = SOGvalue;
    }
}
