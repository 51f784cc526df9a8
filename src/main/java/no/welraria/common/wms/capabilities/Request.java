package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <h1>This class models the available "request" as gathered from a Web Service capability interrogation</h1>
 * The "first necessary" request types are:
 * <table>
 * <tr valign='top'><td>"capabilities"</td><td>-> Query</td></tr>
 * <tr valign='top'><td>"map"</td><td>-> Map</td></tr>
 * </table>
 * The "third available request" is:
 * <table>
 * <tr valign='top'><td>"feature_info"</td><td>Retrieve rendering information as XML <FeatureInfo>
 * </td></tr>
 * </table>
 * Request objects are usually parsed from XML and shall be setup using Operation instances
 *
 */
public class Request implements XMLWriterInterface{
	public static final String TAG = "Request";

	/**
	 * One slot per standard type. Adding a second operation of the same type replaces the first.
	 */
	private Operation 		mOpGetCapabilities 		= null;
	private Operation 		mOpGetMap 				= null;
	private Operation 		mOpGetFeatureInfo 		= null;
	private Operation 		mOpDescribeLayer 		= null;
	private Operation 		mOpGetLegendGraphic 	= null;
	private Operation 		mOpGetStyles 			= null;
	private Operation 		mOpPutStyles 			= null;
	
	/**
	 * New empty Request
	 */
	public Request(){
		
	};
	/**
	 * This creates a Request from a list of Operation objects
	 * @param aOperations
	 */
	public Request(Operation[] aOperations){
		this();
		// A null array gives an empty Request. An unknown operation throws midway, after earlier
		// ones have been added.
		if (aOperations == null) return;
		for (int i = 0; i < aOperations.length; i++) {
			addOperation(aOperations[i]);
		}
	}
	// ----------------------------------------------------
	// GETTERS
	// ----------------------------------------------------
	public Operation[] getOperations(){
		// Always returns seven entries in type order, with null for absent operations.
		Operation[] ops = {mOpGetCapabilities, mOpGetMap, mOpGetFeatureInfo, mOpDescribeLayer, mOpGetLegendGraphic, mOpGetStyles, mOpPutStyles};
		return ops;
	}
	/**
	 * Add an Operation object to the available request contained in this Request
	 * @param aOp 	operation to add; the Operation must t least have the operationName field set
	 * t a standard value or an IllegalArgumentException will be thrown at run-time
	 */
	public void addOperation(Operation aOp){
		// A null operation is ignored.
		if (aOp == null) return;
		switch (aOp.getOperationType()) {
		case Operation.T_GETCAPABILITIES:
			mOpGetCapabilities = aOp;
			break;
		case Operation.T_GETMAP:
			mOpGetMap = aOp;
			break;
		case Operation.T_GETFEATUREINFO:
			mOpGetFeatureInfo = aOp;
			break;
		case Operation.T_DESCRIBELAYER:
			mOpDescribeLayer = aOp;
			break;
		case Operation.T_GETLEGENDGRAPHIC:
			mOpGetLegendGraphic = aOp;
			break;
		case Operation.T_GETSTYLES:
			mOpGetStyles = aOp;
			break;
		case Operation.T_PUTSTYLES:
			mOpPutStyles = aOp;
			break;
		default:
			// Reached for T_UNKNOWN, which is the type of any operation with a non-standard name.
			throw new IllegalArgumentException("Non-standard Operation :" + aOp.getOperationName());
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Request)) return false;

		final Request request = (Request) o;

		if (mOpDescribeLayer != null ? !mOpDescribeLayer.equals(request.mOpDescribeLayer) : request.mOpDescribeLayer != null)
			return false;
		if (mOpGetCapabilities != null ? !mOpGetCapabilities.equals(request.mOpGetCapabilities) : request.mOpGetCapabilities != null)
			return false;
		if (mOpGetFeatureInfo != null ? !mOpGetFeatureInfo.equals(request.mOpGetFeatureInfo) : request.mOpGetFeatureInfo != null)
			return false;
		if (mOpGetLegendGraphic != null ? !mOpGetLegendGraphic.equals(request.mOpGetLegendGraphic) : request.mOpGetLegendGraphic != null)
			return false;
		if (mOpGetMap != null ? !mOpGetMap.equals(request.mOpGetMap) : request.mOpGetMap != null) return false;
		if (mOpGetStyles != null ? !mOpGetStyles.equals(request.mOpGetStyles) : request.mOpGetStyles != null) return false;
		if (mOpPutStyles != null ? !mOpPutStyles.equals(request.mOpPutStyles) : request.mOpPutStyles != null) return false;

		return true;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result;
		// Each Operation hash depends only on its type, so the hash reflects which slots are
		// filled.
		result = (mOpGetCapabilities != null ? mOpGetCapabilities.hashCode() : 0);
		result = 29 * result + (mOpGetMap != null ? mOpGetMap.hashCode() : 0);
		result = 29 * result + (mOpGetFeatureInfo != null ? mOpGetFeatureInfo.hashCode() : 0);
		result = 29 * result + (mOpDescribeLayer != null ? mOpDescribeLayer.hashCode() : 0);
		result = 29 * result + (mOpGetLegendGraphic != null ? mOpGetLegendGraphic.hashCode() : 0);
		result = 29 * result + (mOpGetStyles != null ? mOpGetStyles.hashCode() : 0);
		result = 29 * result + (mOpPutStyles != null ? mOpPutStyles.hashCode() : 0);
		return result;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("OPERATIONS: (\n");
		Operation[] ops = getOperations();
		for (int i = 0; i < ops.length; i++) {
			Operation op = ops[i];
			if (op != null)
				sb.append(op.toString());
		}
		sb.append(")\n");
		return sb.toString();
	}
	
	public void writeToXML(XMLWriter w) throws IOException {
		// Operations are written in fixed type order, whatever order they were added in.
		w.startTag(TAG);
		
		if (mOpGetCapabilities != null) mOpGetCapabilities.writeToXML(w);
		if (mOpGetMap != null) mOpGetMap.writeToXML(w);
		if (mOpGetFeatureInfo != null) mOpGetFeatureInfo.writeToXML(w);
		if (mOpDescribeLayer != null) mOpDescribeLayer.writeToXML(w);
		if (mOpGetLegendGraphic != null) mOpGetLegendGraphic.writeToXML(w);
		if (mOpGetStyles != null) mOpGetStyles.writeToXML(w);
		if (mOpPutStyles != null) mOpPutStyles.writeToXML(w);
		
		w.endTag(TAG);
	}
	
	/**
	 *  Parse Request element from capabilities document and sub-fields
	 * @param xp
	 * @return null if could not find a Request to parse, otherwise a new Request object with all its internal fields
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Request parseXML(XMLParser xp) throws XmlPullParserException, IOException {
		// Returns null when the next element is not a Request.
		if (!xp.isStartTagNext(TAG)) return null;
		
		Request req = new Request();
		
		// parse all Operation objects and add them to the request
		Operation op = Operation.parseXML(xp);
		// Stops at the first child that is not a standard operation.
		while (op != null) {

			req.addOperation(op);
			
			op = Operation.parseXML(xp);

		}

		xp.endTag(TAG);
		
		return req;
	}
}
