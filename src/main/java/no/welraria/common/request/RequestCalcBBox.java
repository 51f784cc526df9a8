/*
 * Bounding-box request that adds an output SRS and an info format to the map parameters of
 * RequestMapBase. Constructors can set the map values and these two together, and make builds it
 * with the no-arg constructor before filling it from the query table.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestCalcBBox extends RequestMapBase
{
	public static final String REQUEST="CalcBBox";
	protected ParameterOutSRS mOutSRS;
	protected ParameterInfoFormat mInfoFormat;


	/**
	 * Protected named constructors let subclasses reuse this parameter set under another request
	 * name.
	 */
	protected RequestCalcBBox(String aRequestName){
		super(aRequestName);
		initVoid();
		addAll();
	}

	protected RequestCalcBBox(String aRequestName,
				String aVersion,
				String aInSRS,
				float[] aBBox,
				int aWidth,
				int aHeight,
				String aExceptions,
				String aOutSRS,
				String aInfoFormat)
	{
		super(aRequestName,aVersion, aInSRS, aBBox, aWidth,aHeight, aExceptions);
		// Defaults are created first and replaced only for non-null arguments, so a null out SRS
		// or info format keeps an empty parameter; addAll runs after, so the list holds the final
		// objects.
		initVoid();
		if (aOutSRS != null) mOutSRS = new ParameterOutSRS(aOutSRS);
		if (aInfoFormat != null) mInfoFormat = new ParameterInfoFormat(aInfoFormat);
		addAll();

	}
	public RequestCalcBBox() {
		super(REQUEST);
        initVoid();
		addAll();
	}
	public RequestCalcBBox(String aVersion,
                           String aInSRS,
                           float[] aBBox,
                           int aWidth,
                           int aHeight,
                           String aExceptions,
                           String aOutSRS,
                           String aInfoFormat)
	{
    this(REQUEST, aVersion,aInSRS,aBBox,aWidth,aHeight,aExceptions,aOutSRS,aInfoFormat);
	}

 public RequestCalcBBox(String aVersion,
                           String aInSRS,
                           float[] aBBox,
                           int aWidth,
                           int aHeight )
	{
    // Passes null for exceptions, out SRS and info format; the last two keep their default
    // parameters.
    this(REQUEST, aVersion,aInSRS,aBBox,aWidth,aHeight,null,null,null);
	}

	private void initVoid() {
		mOutSRS = new ParameterOutSRS();
		mInfoFormat = new ParameterInfoFormat();
	}
 private void addAll(){
		addParameter(mOutSRS);
		addParameter(mInfoFormat);
	}



	public void checkAllSet()throws ParameterNotSetException
	{
		// Adds no requirement of its own; only the inherited checks run.
		super.checkAllSet();
	}

	public String getOutSRS() {  return mOutSRS.getSRSName();   }
	public String getInfoFormat() {  return mInfoFormat.getInfoFormat(); }

	/**
	 * Replaces the field but not the registered entry, so getInfoFormat reads the new object while
	 * getURLString and setValues still use the old one.
	 */
	public void setInfoFormat(ParameterInfoFormat mInfoFormat) {
		this.mInfoFormat = mInfoFormat;
	}
}
