/*
 * Builds a request for a series of values over time at one spatial point. Unlike the single-point
 * request it takes a whole time array. Its domain is the point as a zero-dimensional spatial
 * domain, combined with the inherited time domain. The point is the only parameter it registers
 * itself, and checkAllSet checks it after the inherited checks.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain0D;
import no.welraria.common.grid.common.SpatialOrigin;

public class RequestGetTimeSeries extends RequestDataExport {

    public static final String REQUEST = "GetTimeSeries";
    private ParameterPoint mPoint = new ParameterPoint();

    public RequestGetTimeSeries() {
        super(REQUEST);
        addAll();
    }

    /**
     * A TimeSeries of Data at a point
     */
    public RequestGetTimeSeries(String aSRS, String aLayer, float[] aPoint) {
        // Reads x, y and z from the first three elements, so a shorter array fails with an index
        // exception.
        this(aSRS, aLayer, aPoint[0], aPoint[1], aPoint[2], null, null, null, -1, null, null);
    }

    /**
     * A TimeSeries of Data at a point
     */
    public RequestGetTimeSeries(String aSRS, String aLayer, float aX, float aY, float aZ) {
        this(aSRS, aLayer, aX, aY, aZ, null, null, null, -1, null, null);
    }

    /**
     * A TimeSeries of Data at a point
     */
    public RequestGetTimeSeries(String aSRS, String aLayer,
      float aX, float aY, float aZ,
      String[] aRanges,//null,
      Date[] aTimes,
      String aFormat,//null,
      int aInterp,//-1
      String aResponseSRS,//null,
      String aExcept//null,
      ) {
        super(REQUEST, aSRS, aLayer);
        mPoint = new ParameterPoint(aX, aY, aZ);
        setOptional(aRanges, aTimes, aFormat, aInterp, aResponseSRS, aExcept);
        // Must follow the reassignment of mPoint; otherwise the field-initializer point would be
        // registered instead of the one built from aX, aY and aZ.
        addAll();
    }

    private void addAll() {
        addParameter(mPoint);
    }

    public ParameterPoint getPoint() {
        return mPoint;
    }

    @Override
    public DomainData makeDomain() {
        float[] origin = mPoint.getArray();
        SpatialDomain sd = new SpatialDomain0D(new SpatialOrigin(origin));
        return new DomainData(getTimeDomain(), sd);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet();
        mPoint.checkSet();
    }

}
