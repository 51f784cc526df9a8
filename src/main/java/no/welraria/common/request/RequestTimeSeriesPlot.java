/*
 * Describes a "GetTimeSeriesPlot" request for a plot at one point: a three-component position and
 * an output format on top of what RequestDataExport carries. The long constructor hands SRS and
 * layer to the base, builds the point and format, and sets layers, size and optional export
 * settings. makeDomain combines the point with the inherited time domain. The width, height and
 * format getters fall back to 700, 500 and "png".
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain0D;
import no.welraria.common.grid.common.SpatialOrigin;

public class RequestTimeSeriesPlot extends RequestDataExport implements PlotInterface {
	public final static String REQUEST = "GetTimeSeriesPlot";
	/**
	 * These initializers run after the base constructor, and the long constructor then replaces
	 * both objects; only the objects present when addAll runs get registered.
	 */
	private ParameterImageFormat mForm = new ParameterImageFormat();
	private ParameterPoint mPoint = new ParameterPoint ();

	public RequestTimeSeriesPlot() {
		super(REQUEST);
		addAll();
	}
   
	public RequestTimeSeriesPlot (String aSRS, String aLayer, 
				      float [] aPoint, 
				      String[] layers,
				      int aWidth, int aHeight,
				      String aFormat) {
		// aPoint must hold at least three values (x, y, z); a shorter array throws
		// ArrayIndexOutOfBoundsException before any parameter is built.
		this (aSRS, aLayer, aPoint[0], aPoint[1], aPoint[2], 
		      null, null, -1, null, layers, aWidth, aHeight, aFormat);
	}
	
	public RequestTimeSeriesPlot (String aSRS, String aLayer, 
				      float aX, float aY, float aZ, 
				      String[] layers,
				      int aWidth, int aHeight, String aFormat) {
		// The convenience forms pass no ranges, no times, interpolation -1 and no exceptions
		// format.
		this (aSRS, aLayer, aX, aY, aZ, null, null, -1, null, layers, 
		      aWidth, aHeight, aFormat);
	}

	/**
	 *
	 * @param aSRS
	 * @param aLayer
	 * @param aX
	 * @param aY
	 * @param aZ
	 * @param aRanges
	 * @param aTimes
	 * @param aInterp
	 * @param aExcept
	 * @param layers
	 * @param aWidth
	 * @param aHeight
	 * @param aFormat response image format (may be text etc also)
	 */
	public RequestTimeSeriesPlot (String aSRS, String aLayer, 
				      float aX, float aY, float aZ, 
				      String[] aRanges,
				      Date[] aTimes, int aInterp, String aExcept, 
				      String[] layers,
				      int aWidth, int aHeight,
				      String aFormat) {
		super (REQUEST, aSRS, aLayer);

		mPoint = new ParameterPoint (aX, aY, aZ);
		mForm = new ParameterImageFormat (aFormat);

		mLayers.setArray(layers);
		setOptWidthHeight (aWidth, aHeight);


		setOptional (aRanges, aTimes,  null, aInterp, null, aExcept);

		addAll();
	}

	private void addAll() {
		addParameter(mPoint);
		addParameter(mForm);
	}

	public ParameterPoint getPoint() {
		return mPoint;
	}

	/**
	 * Builds a point domain at the requested position.
	 * @return DomainData
	 */
	@Override
	public DomainData makeDomain() {
		float[] origin = mPoint.getArray ();
		SpatialDomain sd = new SpatialDomain0D (new SpatialOrigin (origin));
		return new DomainData (getTimeDomain (), sd);
	}

	@Override
	public void checkAllSet() throws ParameterNotSetException {
		mPoint.checkSet ();
	}

	public ParameterImageFormat getImageFormat() {
		// Not read-only: an unset format is set to "png" on the registered parameter, so later
		// reads and checks see it as set.
		if (! mForm.isSet ()) mForm.setValue ("png");
		
		return mForm;
	}

	public void setForm(String aForm) {
		// the registered parameter takes the value, so the URL carries it
		mForm.setValue (aForm);
	}

    @Override
    public int getWidth() {
        // Treats 0 as no width: 0 becomes 700, while 300 is returned unchanged. getHeight does the
        // same with 500.
        int width = super.getWidth();
        return width != 0 ? width : 700;
    }
    
    @Override
    public int getHeight() {
        int height = super.getHeight();
        return height != 0 ? height : 500;
    }	
	
}
