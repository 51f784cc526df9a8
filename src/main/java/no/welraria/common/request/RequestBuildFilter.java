/*
 * Request for editing a filter held as three string-array parameters (attributes, operators,
 * values), plus an integer index, filter name, action and andOp string. No parameter is required,
 * so the factories accept it with none set. make has no branch for BuildFilter, so it is built
 * through makeByName.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestBuildFilter  extends Request{
	public static final String REQUEST = "BuildFilter";
	public static final String ACTION="action";
	public static final String NEW_ACTION = "new";
	public static final String LOAD_ACTION = "load";
	public static final String SAVE_ACTION = "save";
	public static final String DELETE_ACTION ="delete";
	public static final String ADD_CONSTRAINT_ACTION="addConstraint";
	public static final String ATTRIBUTE_SELECTED_ACTION="attributeSelected";
	public static final String DELETE_CONSTRAINT_ACTION="deleteConstraint";
	public static final String  AND_OP="andOp";
	public static final String INDEX="index";
   public static final String ATTRIBUTES="attributes";
   public static final String OPERATORS="operators";
   public static final String VALUES="values";
   public static final String FILTERNAME="filtername";

	protected Parameter.StringType action;
	protected Parameter.StringType filtername;
	protected Parameter.StringArrType attributes;
	protected Parameter.StringArrType operators;
	protected Parameter.StringArrType values;
	protected Parameter.IntType index;
	protected Parameter.StringType andOp;


	public RequestBuildFilter() {
		super(REQUEST);
		// Parameters are created before registration because addParameter drops null.
		initVoid();
		addAll();
	}


	private void initVoid() {
		action= new Parameter.StringType(ACTION);
		filtername = new Parameter.StringType(FILTERNAME);
		attributes = new Parameter.StringArrType(ATTRIBUTES);
		operators = new Parameter.StringArrType(OPERATORS);
		values = new Parameter.StringArrType(VALUES);
		index = new Parameter.IntType(INDEX);
		andOp = new Parameter.StringType(AND_OP);

	}
private void addAll(){
	addParameter(action);
	addParameter(filtername);
	addParameter(attributes);
	addParameter(operators);
	addParameter(values);
	addParameter(index);
	addParameter(andOp);
}



   /**
    * Empty, so a filter request passes the factories' check with no parameters set.
    */
   public void checkAllSet() throws ParameterNotSetException {
    }

    public Parameter.StringType getAction() {
        return action;
    }

    public void setAction(Parameter.StringType action) {
        this.action = action;
    }

    public Parameter.StringType getFiltername() {
        return filtername;
    }

    public void setFiltername(Parameter.StringType filtername) {
        this.filtername = filtername;
    }

    public Parameter.StringArrType getAttributes() {
        return attributes;
    }

    public void setAttributes(Parameter.StringArrType attributes) {
        this.attributes = attributes;
    }

    public Parameter.StringArrType getOperators() {
        return operators;
    }

    public void setOperators(Parameter.StringArrType operators) {
        this.operators = operators;
    }

    public Parameter.StringArrType getValues() {
        return values;
    }

    /**
     * Overloads rather than overrides the inherited setValues(Hashtable): the factories still fill
     * from the table, while this one only swaps the field and leaves the registered list
     * unchanged.
     */
    public void setValues(Parameter.StringArrType values) {
        this.values = values;
    }

    public Parameter.IntType getIndex() {
        return index;
    }

    /**
     * Like the other setters, replaces only the field, not the registered entry.
     */
    public void setIndex(Parameter.IntType index) {
        this.index = index;
    }

    public Parameter.StringType getAndOp() {
        return andOp;
    }

    public void setAndOp(Parameter.StringType andOp) {
        this.andOp = andOp;
    }
}
