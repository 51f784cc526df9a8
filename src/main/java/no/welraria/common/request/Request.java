/*
 * Base for named sets of URL query parameters. A subclass creates its parameter objects and
 * registers them with addParameter. The factories pick a subclass from the REQUEST key of a parsed
 * query table, fill every registered parameter from that table, then run the subclass's
 * checkAllSet. getURLString turns the request back into a query string: the name parameter first,
 * then each set parameter in registration order. The registered list and the name parameter are
 * the only state, and equals and hashCode both use them.
 */
package no.welraria.common.request;

import java.util.Hashtable;
import java.util.Vector;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.exception.ParameterNotSetException;

public abstract  class Request
{
	/**
	 * Kept apart from mParameterList, so clear never removes it and getURLString always emits it
	 * first.
	 */
	private ParameterRequest mRequestNameParameter = null;
	/**
	 * Raw Vector of Parameter objects with initial capacity 20; the order of addition is the order
	 * used for URL output, filling and equality.
	 */
	protected Vector mParameterList;

	protected Request(String aRequestName) {
		mRequestNameParameter = new ParameterRequest(aRequestName);
		mParameterList = new Vector(20);
	}


	/**
	 * Empties only the registered list; the name parameter remains, so a cleared request still
	 * produces its name in the URL.
	 */
	protected void clear(){
		mParameterList.clear();
	}



	protected void addParameter(Parameter aParameter)
	{
		// Null is dropped without error, so a subclass must create its parameter objects before
		// registering them or they silently go missing.
		if (aParameter == null) return;
		mParameterList.addElement(aParameter);
	}


	public String getURLString(String aBaseURL)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(aBaseURL);
		int pos = aBaseURL.indexOf("?");
		if (pos > -1)
		{
			if (pos+1 < aBaseURL.length())  buffer.append("&");
		}
		else
		{
			buffer.append("?");
		}

		buffer.append(mRequestNameParameter.getURLString());

		Parameter parameter = null;
		// Null entries, unset parameters and parameters returning a null string are skipped; no
		// separator is inserted between the strings here.
		for (int i=0; i < mParameterList.size(); i++){
			parameter = (Parameter) mParameterList.elementAt(i);
			if (parameter == null) continue;
			if (parameter.isSet() == false)
			{
				continue;
			}
			String s = parameter.getURLString();
			if (s != null) buffer.append(s);
		}

	return buffer.toString();
	}


		/**
		 * Each non-null registered parameter receives the whole table in list order; an exception
		 * from one stops the remaining parameters from being filled.
		 */
		public void setValues(Hashtable aHashtable) throws BadParameterException {
		Parameter parameter = null;
		for (int i=0; i < mParameterList.size(); i++) {
			parameter = (Parameter) mParameterList.elementAt(i);
			if (parameter == null) continue;
			parameter.setValue(aHashtable);
		}
	}


	public ParameterRequest getRequestNameParameter() 		 {    return mRequestNameParameter;    }
	public String getRequestName() { 		return mRequestNameParameter.getRequestName();   }

	/**
	 * Builds the class name from the package, "Request" and the REQUEST value. For example,
	 * "AddPoint" gives no.welraria.common.request.RequestAddPoint, which needs a public no-arg
	 * constructor. Returns null when REQUEST is absent.
	 */
	public static Request makeByName(Hashtable aHashURL) throws BadParameterException, ParameterNotSetException{
		Request req=null;
		String val=Parameter.getValue(aHashURL,"REQUEST");
		try {
			if (val == null) return null;
			StringBuffer requestClassname = new StringBuffer();
			requestClassname.append(Request.class.getPackage().getName());
			requestClassname.append(".Request");
			requestClassname.append(val);
			// Any failure in this lookup, such as no such class, a class that is not a Request or
			// no usable constructor, becomes BadParameterException carrying the REQUEST value.
			req=(Request)Class.forName(requestClassname.toString()).newInstance();

		} catch (Exception e) {
			e.printStackTrace();
			throw new BadParameterException("Unknown Request: " + val);
		}
		// Filling and checking sit outside the try, so their own exceptions reach the caller
		// unchanged.
		if (req !=null) req.setValues(aHashURL);
			if (req != null) req.checkAllSet();

		return req;


	}
	public static Request make(Hashtable aHashURL) throws BadParameterException, ParameterNotSetException
		{
		// Returns null when REQUEST is absent, before any lookup.
		String val = Parameter.getValue(aHashURL,"REQUEST");

			if (val == null) return null;

            Request req=null;
			// Several names here map to class names that differ from "Request" plus the name, so
			// makeByName cannot reach those.
			if 		(val.equalsIgnoreCase("GetPoint")) 			req = new RequestGetPoint();
			else if (val.equalsIgnoreCase("GetTimeSeries"))		req = new RequestGetTimeSeries();
			else if (val.equalsIgnoreCase("GetZProfile"))		req = new RequestGetZProfile();
			else if (val.equalsIgnoreCase("GetZCrossSection")) 	req = new RequestGetZCrossSection();
			else if (val.equalsIgnoreCase("GetXYCoverage"))		req = new RequestGetXYCoverage();
			else if (val.equalsIgnoreCase("GetCapabilities"))	req = new RequestGetCapabilities();
			else if (val.equalsIgnoreCase("StartGraFix"))		req = new RequestStartGrafix();
			else if (val.equalsIgnoreCase("GetFeatureInfo"))	req = new RequestGetFeatureInfo();
			else if (val.equalsIgnoreCase("GetMap"))		req = new RequestGetMap();
			else if (val.equalsIgnoreCase("CalcBBox"))		req = new RequestCalcBBox();
			else if (val.equalsIgnoreCase("GetNearestObject"))	req= new RequestGetNearestObject();
			else if (val.equalsIgnoreCase("GetObjectPosition"))	req= new RequestObjectPosition();
			else if (val.equalsIgnoreCase("PrintMap"))			req= new RequestPrintMap();
			else if (val.equalsIgnoreCase("SetPosition"))			req= new RequestSetPosition();
			else if (val.equalsIgnoreCase("GetLybin"))			req= new RequestGetLybin();
			else if (val.equalsIgnoreCase("GetLybinProfile"))			req= new RequestGetLybinProfile();
			else if (val.equalsIgnoreCase("GetLybinWave"))		req= new RequestGetLybinWave();
			else if (val.equalsIgnoreCase("GetLybinWind"))		req= new RequestGetLybinWind();
			else if (val.equalsIgnoreCase("GetVerticalPlot"))	req= new RequestVertialPlot();
			else if (val.equalsIgnoreCase("GetTimeSeriesPlot"))	req= new RequestTimeSeriesPlot();
			else if (val.equalsIgnoreCase("GetZCrossSection"))	req= new RequestGetZCrossSection();
			else if (val.equalsIgnoreCase("GetVerticalPlot"))	req= new RequestVertialPlot();
			else if (val.equalsIgnoreCase("GRIBEXPORT"))        req= new RequestGribExport();
			else if (val.equalsIgnoreCase("GetDates"))	        req= new RequestGetDates();
			// Names are compared ignoring case. A name not in the list leaves req null, so nothing
			// is filled here and makeByName reads REQUEST again and does its own filling and
			// checking.
			if (req != null) req.setValues(aHashURL);
			if (req != null) req.checkAllSet();
			return (req==null)?makeByName(aHashURL):req;

		}




	/**
	 * Subclasses throw ParameterNotSetException when a required parameter lacks a value; both
	 * factories call it after setValues.
	 */
	public abstract void checkAllSet() throws ParameterNotSetException;

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Request)) return false;

		final Request request = (Request) o;

		// Vector equality compares elements pairwise in order, so the same parameters registered
		// in a different order make two requests unequal.
		if (!mParameterList.equals(request.mParameterList)) return false;
		if (!mRequestNameParameter.equals(request.mRequestNameParameter)) return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = mRequestNameParameter.hashCode();
		// Uses the same two fields as equals, so equal requests get equal hashes.
		result = 29 * result + mParameterList.hashCode();
		return result;
	}
}
