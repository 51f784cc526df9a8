/*
 * Builds a data-export request for one spatial point. The point is registered as a request
 * parameter and checked after the inherited parameters. makeDomain turns it into a
 * zero-dimensional spatial domain paired with the inherited time domain.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain0D;
import no.welraria.common.grid.common.SpatialOrigin;

public class RequestGetPoint extends RequestDataExport {

    public static final String REQUEST = "GetPoint";
    private ParameterPoint mPoint = new ParameterPoint();

    public RequestGetPoint() {
        super(REQUEST);
        addAll();
    }

    public RequestGetPoint(String aSRS, String aLayer, float[] aPoint) {
        // The array must hold at least three values, read as x, y and z; the optional settings get
        // their unset values of null, or -1 for interpolation.
        this(aSRS, aLayer, aPoint[0], aPoint[1], aPoint[2], null, null, null, -1, null, null);
    }

    public RequestGetPoint(String aSRS, String aLayer, float aX, float aY, float aZ) {
        this(aSRS, aLayer, aX, aY, aZ, null, null, null, -1, null, null);
    }

    public RequestGetPoint(String aSRS, String aLayer,
      float aX, float aY, float aZ,
      String[] aRanges,//null,
      Date aTime,//null,
      String aFormat,//null,
      int aInterp,//-1
      String aResponseSRS,//null,
      String aExcept//null,
      ) {
        super(REQUEST, aSRS, aLayer);
        mPoint = new ParameterPoint(aX, aY, aZ);
        // A single time is wrapped in a one-element array, so a null time gives an array holding
        // null rather than a null array.
        setOptional(aRanges, new Date[]{aTime}, aFormat, aInterp, aResponseSRS, aExcept);
        // Must run after mPoint is replaced, so the registered parameter is the one holding the
        // given coordinates.
        addAll();
    }

    public void setTime(Date aTime) {
        super.setTimes(new Date[]{aTime});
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
