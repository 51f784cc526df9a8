/*
 * Abstract base that gives each subclass a time, info format, feature attributes, output file name
 * and point parameter under the subclass's request name; it requires none of them.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public abstract class RequestAisTarget  extends Request{
	protected ParameterPoint point;
	protected ParameterTime date;
	protected ParameterInfoFormat infoFormat;
	protected ParameterFeatureAttributes reqAttsParam;
	protected Parameter.StringType outFilename;
	public static final String OUT_FILENAME="outputFilename";

	public RequestAisTarget(String aRequestName) {
		super(aRequestName);
		initVoid();
		addAll();
	}


	private void initVoid() {
		this.date = new ParameterTime();
		this.infoFormat = new ParameterInfoFormat();
		this.reqAttsParam = new ParameterFeatureAttributes();
		this.outFilename=new Parameter.StringType(OUT_FILENAME);
		this.point=new ParameterPoint();
	}
private void addAll(){
	// Registration order sets URL order: date, info format, attributes, output file name, point.
	addParameter(date);
	addParameter(infoFormat);
	addParameter(reqAttsParam);
	addParameter(outFilename);
	addParameter(point);
}

   /**
    * Empty, so each subclass decides what is required by overriding it.
    */
   public void checkAllSet() throws ParameterNotSetException {

   }

	public ParameterTime getDate() {
		return date;
	}

	public ParameterInfoFormat getInfoFormat() {
		return infoFormat;
	}

	public ParameterFeatureAttributes getReqAttsParam() {
		return reqAttsParam;
	}

	public Parameter.StringType getOutFilename() {
		return outFilename;
	}

	public ParameterPoint getPoint() {
		return point;
	}
}
