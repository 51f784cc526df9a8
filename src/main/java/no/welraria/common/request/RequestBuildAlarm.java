/*
 * Request describing an alarm. String parameters hold the action, name, filter name, subject, mail
 * recipients, mmsi and attributes. Two date parameters give a validity window, with an integer
 * criteria and a recurrence flag. Each parameter is keyed by the constant declared above it, and
 * only the filter name is required.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestBuildAlarm  extends Request{
	/**
	 * make has no branch for this name, so a query whose REQUEST is exactly BuildAlarm reaches
	 * this class through makeByName; that class lookup is case-sensitive.
	 */
	public static final String REQUEST = "BuildAlarm";
	public static final String ACTION="action";
	public static final String NEW_ACTION = "new";
	public static final String LOAD_ACTION = "load";
	public static final String SAVE_ACTION = "save";
	public static final String DELETE_ACTION ="delete";
	public static final String NAME="name";
	public static final String FILTERNAME="filtername";
	public static final String SUBJECT="subject";
	public static final String MAIL_TO="mailTo";
    public static final String MMSI="mmsi";
    public static final String VALID_FROM="validFrom";
    public static final String VALID_TO="validTo";
    public static final String CRITERIA="criteria";
    public static final String RECURRENT="recurrent";
    public static final String ATTRIBUTES="attributes";

	/**
	 * Protected and non-final; initVoid fills them before addAll registers them.
	 */
	protected Parameter.StringType action;
	protected Parameter.StringType name;
	protected Parameter.StringType filtername;
	protected Parameter.StringType subject;
	protected Parameter.StringType mailTo;
    protected Parameter.StringType mmsi;
    protected Parameter.StringType attributes;
	protected Parameter.DateType validFrom;
	protected Parameter.DateType validTo;
	protected Parameter.IntType criteria;
	protected Parameter.BoolType  recurrent;

    public RequestBuildAlarm() {
		super(REQUEST);
		// Order matters: addParameter drops null, so registering before initVoid would leave the
		// list empty.
		initVoid();
		addAll();
	}


	private void initVoid() {
		action= new Parameter.StringType(ACTION);
		name= new Parameter.StringType(NAME);
		filtername = new Parameter.StringType(FILTERNAME);
		subject = new Parameter.StringType(SUBJECT);
		mailTo = new Parameter.StringType(MAIL_TO);
        mmsi=new Parameter.StringType(MMSI);
        attributes=new Parameter.StringType(ATTRIBUTES);
		validFrom= new Parameter.DateType(VALID_FROM);
		validTo = new 	Parameter.DateType(VALID_TO);
		criteria = new Parameter.IntType(CRITERIA);
	    recurrent=new Parameter.BoolType(RECURRENT);
	}
private void addAll(){
	// getURLString follows this order: action, name, filtername, subject, mailTo, mmsi,
	// attributes, validFrom, validTo, criteria, recurrent.
	addParameter(action);
    addParameter(name);
	addParameter(filtername);
	addParameter(subject);
	addParameter(mailTo);
    addParameter(mmsi);
    addParameter(attributes);
	addParameter(validFrom);
	addParameter(validTo);
	addParameter(criteria);
	addParameter(recurrent);
	}



    public void checkAllSet() throws ParameterNotSetException {
			// Only the filter name is mandatory; every other parameter may stay unset, and unset
			// ones are left out of the URL.
			filtername.checkSet();
    }

    public Parameter.StringType getAction() {
        return action;
    }

    /**
     * Each setter swaps the field but not the registered list, so afterwards the getter returns an
     * object that getURLString, setValues and equals do not see.
     */
    public void setAction(Parameter.StringType action) {
        this.action = action;
    }

    public Parameter.StringType getFiltername() {
        return filtername;
    }

    public void setFiltername(Parameter.StringType filtername) {
        this.filtername = filtername;
    }
	public Parameter.StringType getName() {
		return name;
	}

	public void setName(Parameter.StringType name) {
		this.name = name;
	}

	public Parameter.StringType getSubject() {
		return subject;
	}

	public void setSubject(Parameter.StringType subject) {
		this.subject = subject;
	}

	public Parameter.StringType getMailTo() {
		return mailTo;
	}

	public void setMailTo(Parameter.StringType mailTo) {
		this.mailTo = mailTo;
	}

	public Parameter.StringType getMmsi() {
		return mmsi;
	}

	public void setMmsi(Parameter.StringType mmsi) {
		this.mmsi = mmsi;
	}

	public Parameter.StringType getAttributes() {
		return attributes;
	}

	public void setAttributes(Parameter.StringType attributes) {
		this.attributes = attributes;
	}

	public Parameter.DateType getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Parameter.DateType validFrom) {
		this.validFrom = validFrom;
	}

	public Parameter.DateType getValidTo() {
		return validTo;
	}

	public void setValidTo(Parameter.DateType validTo) {
		this.validTo = validTo;
	}

	public Parameter.IntType getCriteria() {
		return criteria;
	}

	public void setCriteria(Parameter.IntType criteria) {
		this.criteria = criteria;
	}

	public Parameter.BoolType getRecurrent() {
		return recurrent;
	}

	public void setRecurrent(Parameter.BoolType recurrent) {
		this.recurrent = recurrent;
	}
}
