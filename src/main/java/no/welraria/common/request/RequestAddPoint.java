/*
 * Request that adds a point, shape name, type, draw width, info format and a new-shape flag to the
 * parameters inherited from RequestMapBase.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestAddPoint extends RequestMapBase{
	public static final String POLYLINE="POLYLINE";
	public static final String CORRIDOR="CORRIDOR";
	public static final String POLYGON="POLYGON";
	public static final String REQUEST="AddPoint";
	private Parameter.StringType mName=new Parameter.StringType("SHAPENAME");
	private Parameter.StringType mType=new Parameter.StringType("TYPE");
	private Parameter.FloatType mDrawWidth=new Parameter.FloatType("DRAWWIDTH");
	private ParameterPoint mPoint=new ParameterPoint();
	private ParameterInfoFormat mInfoFormat=new ParameterInfoFormat();
	private Parameter.BoolType mNewGeometry=new Parameter.BoolType("NEWSHAPE");

	public RequestAddPoint() {
		// The named constructor lets subclasses reuse this parameter set under another request
		// name.
		this(REQUEST);
	}

	public RequestAddPoint(String aRequestName) {
		super(aRequestName);
		addAll();
	}
 private void addAll(){
	 // Registered after the base class's parameters, so these follow them in the URL.
	 addParameter(mPoint);
	 addParameter(mName);
	 addParameter(mType);
	 addParameter(mDrawWidth);
	 addParameter(mInfoFormat);
	 addParameter(mNewGeometry);
	}



	public ParameterPoint getPoint() { return mPoint;	}
	public Parameter.StringType getName() { return mName;	}
	public Parameter.StringType getType() { return mType;	}
	public Parameter.FloatType getDrawWidth() { return mDrawWidth;	}
	public ParameterInfoFormat getInfoFormat() { return mInfoFormat;	}
	public Parameter.BoolType getNewGeometry() { return mNewGeometry;	}

	public void checkAllSet() throws ParameterNotSetException{
		// Besides the inherited checks, point and type must be set; name, width, format and the
		// flag are optional.
		super.checkAllSet();
		mPoint.checkSet();
		mType.checkSet();
	}
}
