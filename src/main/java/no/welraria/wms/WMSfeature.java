/*
 * Holds the settings of one map feature: its name, url, alt text, on and off images, toggle flag,
 * event type, event function, action with its parameters, and a window size. Instances are built
 * either through the full constructor or through createNew, which reads string values from a map
 * and passes them to that constructor, so the rule turning an empty event function into "null"
 * applies on both paths. The string constants are fixed event type and action values, but this
 * class stores whatever strings it is given and never checks them against those constants.
 */
package no.welraria.wms;

import java.util.Map;

import no.welraria.common.config.ConfigHolder;

public class WMSfeature implements ConfigHolder {
	
	public final static String ATT = "wmsfeature";
	
	public static final String SIMPLE_EVENT 	 = "SIMPLE_EVENT";
	public static final String CLICK_EVENT 		 = "CLICK_EVENT";
	public static final String MOUSEOVER_EVENT 	 = "MOUSEOVER_EVENT";
	public static final String LINE_EVENT 		 = "LINE_EVENT";
	public static final String AREA_SELECT_EVENT = "AREA_SELECT_EVENT";
	
	public static final String WINDOW_OPEN 		= "WINDOW_OPEN";
	public static final String LOCATION 		= "WINDOW_LOCATION";
	public static final String REQUEST_SERVER 	= "REQUEST_SERVER";
	public static final String CALL_FUNCTION 	= "CALL_FUNCTION";
	
	private String  name = "";
	private String  url = "";
	private String  alt = "";
	private String  gifOn = "";
	private String  gifOff = "";
	private boolean toggle = false;
	
	private String eventType = "";
	private String eventFunction = "";
	
	private String action = "";
	
	private String parameters = "";
	private String additional = "";
	
	private String windowsize = "";
	
	public WMSfeature()
	{
	}
	
	/**
	 * Stores every argument as given, except eventFunction, which becomes the literal string
	 * "null" when it is null or empty; the other fields can end up null if null is passed in.
	 */
	public WMSfeature(String name, 
					  String url, 
					  String alt, 
					  String gifOn,
					  String gifOff,
					  boolean toggle, 
					  String eventType, 
					  String eventFunction, 
					  String action, 
					  String parameters, 
					  String additional,
					  String wsize)
	{
		this.name = name;
		this.url = url;
		this.alt = alt;
		this.gifOn = gifOn;
		this.gifOff = gifOff;
		this.toggle = toggle;
		
		this.eventType = eventType;
		
		this.eventFunction = eventFunction == null || eventFunction.length() == 0? "null" : eventFunction; 
		
		this.action = action;
		
		this.parameters = parameters;
		this.additional = additional;
		
		this.windowsize = wsize;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}
	public boolean isToggle() {
		return toggle;
	}
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getEventFunction() {
		return eventFunction;
	}
	/**
	 * Stores the value as given, without the null-or-empty to "null" substitution that the
	 * constructor applies.
	 */
	public void setEventFunction(String eventFunction) {
		this.eventFunction = eventFunction;
	}
	public String getParameters() {
		return parameters;
	}
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	public String getAdditional() {
		return additional;
	}
	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public String getGifOn() {
		return gifOn;
	}

	public void setGifOn(String gifOn) {
		this.gifOn = gifOn;
	}

	public String getGifOff() {
		return gifOff;
	}

	public void setGifOff(String gifOff) {
		this.gifOff = gifOff;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	
	public String getWindowsize() {
		return windowsize;
	}

	
	public void setWindowsize(String windowsize) {
		this.windowsize = windowsize;
	}

	/**
	 * Builds a new feature from map entries and leaves this instance untouched; each missing key
	 * yields an empty string, and each present value is cast to String, so a value of another type
	 * throws ClassCastException. Keys are lowercase and some differ from the field names: gifon,
	 * gifoff, eventtype and function.
	 */
	public Object createNew(Map m) 
	{
		String name = m.get("name")!= null ? (String)m.get("name") : "";
		String url = m.get("url")!= null ? (String)m.get("url") : "";
		String alt = m.get("alt")!= null ? (String)m.get("alt") : "";
		String gifOn = m.get("gifon")!= null ? (String)m.get("gifon") : "";
		String gifOff = m.get("gifoff")!= null ? (String)m.get("gifoff") : "";
		String toggle = m.get("toggle")!= null ? (String)m.get("toggle") : "";
		String eventType = m.get("eventtype")!= null ? (String)m.get("eventtype") : "";
		String eventFunction = m.get("function")!= null ? (String)m.get("function") : "";
		String action = m.get("action")!= null ? (String)m.get("action") : "";
		String parameters = m.get("parameters")!= null ? (String)m.get("parameters") : "";
		String additional = m.get("additional")!= null ? (String)m.get("additional") : "";
		String windowsize = m.get("windowsize")!= null ? (String)m.get("windowsize") : "";
		
		// The toggle text must match one whole alternative of the pattern, so "true", "1", "T",
		// "t", "yes" or "y" give true, while "TRUE", "Yes" or a missing key (empty string) give
		// false.
		WMSfeature f = new WMSfeature(name, url, alt, gifOn, gifOff, toggle.matches("true|1|T|t|yes|y"), 
									  eventType, eventFunction, action, parameters, additional, windowsize);
		
		return f;
	}
}
