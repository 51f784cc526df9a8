/*
 * Describes a "MergeTails" request driven by a command string, with a date range, filter name,
 * page, minimum difference and an id flag as further parameters. Constructors build the seven
 * placeholders under the private key names and register them with the base Request. The getters
 * hand out those same objects. Validation depends on the command: only "start" demands the from
 * and to dates, and any other command, or none, passes without a check.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestMergeTails extends Request {

    public final static String REQUEST = "MergeTails";

    /**
     * Command values a caller may send; of these, only START_COMMAND is checked in this class.
     */
    public final static String START_COMMAND = "start";
    public final static String STOP_COMMAND = "stop";
    public final static String MAP_COMMAND = "map";
    public final static String LIST_COMMAND = "list";

    protected Parameter.DateType from;
    protected Parameter.DateType to;
    protected Parameter.StringType filtername;
    protected Parameter.StringType command;
    protected Parameter.StringType page;
    protected Parameter.IntType minDiff;
    protected Parameter.BoolType useId;
    private final static String FILTERNAME = "filtername";
    private final static String COMMAND = "command";
    private final static String FROM = "from";
    private final static String TO = "to";
    private final static String MINDIFF = "minDiff";
    private final static String PAGE = "page";
    private final static String USE_ID = "useId";


    public RequestMergeTails () {
        this(REQUEST);
    }
    
    protected RequestMergeTails (String aRequestName) {
    	super (aRequestName);
        initVoid ();
        addAll ();
    }

    private void initVoid () {
        from = new Parameter.DateType (FROM);
        to = new Parameter.DateType (TO);
        filtername = new Parameter.StringType (FILTERNAME);
        command = new Parameter.StringType (COMMAND);
    	page = new Parameter.StringType (PAGE);
        minDiff = new Parameter.IntType (MINDIFF);
        useId = new Parameter.BoolType (USE_ID, true);
    }

    private void addAll () {
        addParameter (from);
        addParameter (to);
        addParameter (filtername);
        addParameter (command);
        addParameter (minDiff);
    	addParameter(page);
    	addParameter(useId);
    }

	/**
	 * The comparison ignores case, so "start" and "START" both require from and to, while a
	 * missing command or "stop", "map" or "list" passes with no check. The null test keeps
	 * equalsIgnoreCase from being called on an unset command.
	 */
	@Override
	public void checkAllSet() throws ParameterNotSetException {
    	// from & to is required with command = start 
		if (command.getString() != null && command.getString().equalsIgnoreCase(START_COMMAND)) {
        	from.checkSet();
        	to.checkSet();
		}
	}

	public Parameter.DateType getFrom() {
		return from;
	}
	
	public Parameter.DateType getTo() {
		return to;
	}
	
	public Parameter.StringType getFiltername() {
		return filtername;
	}
	
	public Parameter.StringType getCommand() {
		return command;
	}

	public Parameter.IntType getMinDiff() {
		return minDiff;
	}

	public Parameter.StringType getPage() {
		return page;
	}

	public Parameter.BoolType getUseId() {
		return useId;
	}
}
