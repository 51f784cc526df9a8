package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <h1>This class models an operation requested of a Web Service, this class is part of the class Capability </h1>
 *
 *
 *
 */
public class Operation implements XMLWriterInterface{
	/**
	 * Type codes for the known operations. Request.addOperation switches on them to choose a slot,
	 * so a new code needs a matching case there.
	 */
	static final int 			T_GETCAPABILITIES 					= 0;
	static final int 			T_GETMAP 							= 1;
	static final int  			T_GETFEATUREINFO 					= 2;
	static final int 			T_DESCRIBELAYER 					= 3;
	static final int 			T_GETLEGENDGRAPHIC 					= 4;
	static final int 			T_GETSTYLES 						= 5;
	static final int 			T_PUTSTYLES 						= 6;

	/**
	 * Returned by opname2type for any name not listed below. Request.addOperation rejects it.
	 */
	static final int 			T_UNKNOWN 							= -1;

	/**
	 * Older name spellings. Only the first three operations have V0 and V1 forms; the others are
	 * matched by their V2 name alone.
	 */
	static final String			V0_GETCAPABILITIES					= "capabilities";
	static final String			V0_GETMAP							= "map";
	static final String			V0_GETFEATUREINFO					= "feature_info";
	static final String			V1_GETCAPABILITIES					= "Capabilities";
	static final String			V1_GETMAP							= "Map";
	static final String			V1_GETFEATUREINFO					= "FeatureInfo";
	static final String 		V2_GETCAPABILITIES					= "GetCapabilities";
	static final String 		V2_GETMAP							= "GetMap";
	static final String 		V2_GETFEATUREINFO					= "GetFeatureInfo";
	static final String 		V2_DESCRIBELAYER					= "DescribeLayer";
	static final String 		V2_GETLEGENDGRAPHIC					= "GetLegendGraphic";
	static final String 		V2_GETSTYLES						= "GetStyles";
	static final String 		V2_PUTSTYLES						= "PutStyles";
	static final String 		V2_UNKNOWN 							= "Unknown";

	private String 				operationName 						= null;
	/**
	 * Starts at T_UNKNOWN, so an Operation built with no name counts as non-standard.
	 */
	private int 				operationType 						= -1;// when possible this corresponds to one of the names above named T_-; -1 if name is non standard

	/**
	 * Keyed by MIME type, so each MIME type holds one Format.
	 */
	private HashMap 			mFormats 							= null;
	private ArrayList 			mDCPType 							= null;
	/**
	 * New empty Operation
	 */
	public Operation() {
		mFormats = new HashMap();
		mDCPType = new ArrayList();
	}
	/**
	 * New Operation with everything set at construction time
	 * @param operationName Name of operation requested (GetCapabilities, etc). If operationName is
	 * one of the knwns, then the operationType will automatically be known
	 * @param formats Array of formats supported for request encoding (image/png, etc)
	 * @param dCPType Array of distributed computing platform (HTTP, etc)
	 */
	public Operation(String operationName, Format[] formats, DCPType[] dCPType) {
		// Must run first, so the collections exist before the setters fill them.
		this();
		setOperationName(operationName);
		// A null array leaves the formats empty instead of failing.
		if (formats != null)
			setFormats(formats);
		if (dCPType != null)
			setDCPType(dCPType);
	}
	
	// ----------------------------------------------------
	// STATIC METHODS
	// ----------------------------------------------------
	/**
	 *  Class helper to translate operation name to one of the possible request types
	 * @param aOperationName
	 * @return the corresponding type ID, if any, e.g. 0 for "GetCapabilities", etc, -1 if the name is
	 * nonstandard
	 */
	public static int opname2type(String aOperationName){
		// Matching is exact and case-sensitive: "GetMap", "Map" and "map" all give T_GETMAP, while
		// "GETMAP" gives T_UNKNOWN. A null name throws NullPointerException here.
		if (aOperationName.equals(V0_GETCAPABILITIES) || aOperationName.equals(V1_GETCAPABILITIES) || aOperationName.equals(V2_GETCAPABILITIES)){
			return T_GETCAPABILITIES;
		} else if (aOperationName.equals(V0_GETMAP)  || aOperationName.equals(V1_GETMAP) || aOperationName.equals(V2_GETMAP)){
			return T_GETMAP;
		} else if (aOperationName.equals(V0_GETFEATUREINFO)  || aOperationName.equals(V1_GETFEATUREINFO) || aOperationName.equals(V2_GETFEATUREINFO)){
			return T_GETFEATUREINFO;
		} else if (aOperationName.equals(V2_DESCRIBELAYER)){
			return T_DESCRIBELAYER;
		} else if (aOperationName.equals(V2_GETLEGENDGRAPHIC)){
			return T_GETLEGENDGRAPHIC;
		} else if (aOperationName.equals(V2_GETSTYLES)){
			return T_GETSTYLES;
		} else if (aOperationName.equals(V2_PUTSTYLES)){
			return T_PUTSTYLES;
		} else {
			return T_UNKNOWN;
		}
	}
	/**
	 * Always returns the V2 spelling. For example, "map" gives type 1, and type 1 maps back to
	 * "GetMap".
	 */
	public static String type2opname(int operationType){
		switch (operationType) {
		case T_GETCAPABILITIES: return V2_GETCAPABILITIES;
		case T_GETFEATUREINFO: return V2_GETFEATUREINFO;
		case T_GETMAP: return V2_GETMAP;
		case T_DESCRIBELAYER: return V2_DESCRIBELAYER;
		case T_GETLEGENDGRAPHIC: return V2_GETLEGENDGRAPHIC;
		case T_GETSTYLES: return V2_GETSTYLES;
		case T_PUTSTYLES: return V2_PUTSTYLES;
		default:
			return V2_UNKNOWN;
		}
	}
	// ----------------------------------------------------
	// GETTERS
	// ----------------------------------------------------
	/**
	 * Query for available format for given mime/type
	 * @param aFormat specified MIME (e.g. "image/png") to be queried in available formats
	 * @return Format object or null if a Format value cannot be found for specified MIME
	 */
	public Format getFormat(String aFormat){
		return (Format) mFormats.get(aFormat);
	}
	/**
	 * Add formats that can be used for this opration
	 * @param aFormat
	 */
	public void addFormat(Format aFormat){
		if (aFormat == null) return;
		// For a duplicate MIME type the first Format added is kept, while setFormats keeps the
		// last one.
		if (mFormats.get(aFormat.getMimeType()) == null) {
			mFormats.put(aFormat.getMimeType(), aFormat);
		}
	}
	/**
	 *
	 * @return array of available formats
	 */
	public Format[] getFormats(){
		// The order follows HashMap iteration, not insertion order. writeToXML uses the same
		// order.
		return (Format[]) mFormats.values().toArray(new Format[mFormats.size()]);
	}
	public void setFormats(Format[] aFormats){
		// A null array leaves the current formats alone, while an empty array clears them.
		if (aFormats == null) return;
		mFormats.clear();
		for (int i = 0; i < aFormats.length; i++) {
			if (aFormats[i] != null)
				mFormats.put(aFormats[i].getMimeType(), aFormats[i]);
		}
	}
	/**
	 *
	 * @return Array of DCP objects specifying available parameters for each method (GET, POST, SOAP)
	 */
	public DCPType[] getDCPTypes(){
		// Unlike formats, DCP types keep insertion order and may repeat.
		return (DCPType[]) mDCPType.toArray(new DCPType[mDCPType.size()]);
	}
	public void addDCPType(DCPType dCPType){
		if (dCPType == null) return;
		mDCPType.add(dCPType);
	}
	public void setDCPType(DCPType[] dCPType){
		if (dCPType == null) return;
		mDCPType.clear();
		for (int i = 0; i < dCPType.length; i++) {
			if (dCPType[i] != null)
				mDCPType.add(dCPType[i]);
		}
	}
	/**
	 * For a known operation, this returns a value defined as one of the static int T_';
	 * for a non standard operation the value 'T_UNKNOWN' is returned
	 * @return
	 */
	public int getOperationType() {
		return operationType;
	}
	/**
	 * This method sets the operation type and sets the operationName value to
	 * the matching standard one; for an unknown type the name is set to V2_UNKNOWN
	 * @param aOpType
	 */
	public void setOperationType(int aOpType){
		operationType = aOpType;
		// Overwrites any earlier name with the V2 spelling, and with "Unknown" for codes outside
		// 0..6.
		operationName = type2opname(aOpType);
	}

	public String getOperationName() {
		return operationName;
	}
	/**
	 * Set the name of this request type; use standard names when possible.
	 * @param aOpName requested operation: GetFeatureInfo, GetCapabilites, GetStyles
	 */
	public void setOperationName(String aOpName) {
		// Keeps the spelling as given, so an older name such as "map" is stored unchanged next to
		// type 1.
		operationType = opname2type(aOpName);
		operationName = aOpName;
	}

	public String toString(){
		String ret = null;
		ret = "op[" + operationType + "] = " + operationName + "\n";
		ret += "formats = " + mFormats + "\n";
		ret += "dCPType = " + mDCPType + "\n";


		return ret;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Operation)) return false;

		final Operation operation = (Operation) o;

		// equals also compares the name, so "map" and "GetMap" operations with the same content
		// are not equal.
		if (operationType != operation.operationType) return false;
		if (mDCPType != null ? !mDCPType.equals(operation.mDCPType) : operation.mDCPType != null) return false;
		if (mFormats != null ? !mFormats.equals(operation.mFormats) : operation.mFormats != null) return false;
		if (operationName != null ? !operationName.equals(operation.operationName) : operation.operationName != null)
			return false;

		return true;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result;
		// The hash uses only the type, which equal operations always share. GetMap hashes to 29
		// and GetCapabilities to 0.
		result = 29 * operationType;
		return result;
	}
	
	public void writeToXML(XMLWriter w) throws IOException {
		// The element name is the stored operation name, so a parsed operation is written with its
		// V2 spelling.
		w.startTag(operationName);

		for (Iterator i = mFormats.values().iterator(); i.hasNext();) {
			Format format = (Format) i.next();
			format.writeToXML(w);
		}
		for (Iterator i = mDCPType.iterator(); i.hasNext();) {
			DCPType dcp = (DCPType) i.next();
			dcp.writeToXML(w);
		}

		w.endTag(operationName);

	}
	
	/**
	 * Parse xml Operation and related sub-fields
	 * @param xp 
	 * @return null  if there is no Operation to parse, otherwise new Operation parsed from xp
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Operation parseXML(XMLParser xp) throws XmlPullParserException, IOException {
		// Returns null without moving the parser, so the caller still sees the same element.
		if (!xp.isStartTag()) return null;
		String opname = xp.getName();

		int optype = opname2type(opname);
		// Unknown operation elements end the caller's loop instead of reaching
		// Request.addOperation, which would throw.
		if (optype == T_UNKNOWN) return null;

		Operation op = new Operation();
		// Sets the V2 name, whatever spelling the document used.
		op.setOperationType(optype);
		
		// Moves from the operation's start tag to its first child.
		xp.nextTag();
		
		// Formats must come before the DCPType elements.
		Format[] formats = Format.parseXML(xp);
		if (formats != null) {
			for (int i = 0; i < formats.length; i++) {
				Format f = formats[i];
				op.addFormat(f);
			}
		}
		
		DCPType dcpt = DCPType.parseXML(xp);
		// DCPType.parseXML returns null at the first element that is not a DCPType.
		while (dcpt != null) {
			op.addDCPType(dcpt);
			
			dcpt = DCPType.parseXML(xp);
		}
		// Closes with the name as read from the document, not the V2 name set above.
		xp.endTag(opname);
		
		return op;
		
	}
	
}
