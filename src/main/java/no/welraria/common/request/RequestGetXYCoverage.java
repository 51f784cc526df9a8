/*
 * Builds a request for a horizontal rectangle of values at one elevation, sampled on a regular
 * grid of NoU by NoV points. The bounding box, the elevation and the two counts are registered as
 * parameters, and all four are checked after the inherited ones. makeDomain turns them into a
 * two-dimensional spatial domain whose origin is the box's first corner at the given elevation.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.LinearDeltaDimension;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain2D;
import no.welraria.common.grid.common.SpatialOrigin;

public class RequestGetXYCoverage extends RequestDataExport {

    public static final String REQUEST = "GetXYCoverage";
    private ParameterBBox mBBox = new ParameterBBox();
    private ParameterElevation mElevation = new ParameterElevation();
    private ParameterNoU mNoU = new ParameterNoU();
    private ParameterNoV mNoV = new ParameterNoV();

    public RequestGetXYCoverage() {
        super(REQUEST);
        addAll();
    }

    /**
     * Returns Data In A Rectangle, where aLevel is the Elevation.
     */
    public RequestGetXYCoverage(String aSRS, String aLayer,
      float[] aBBox, int aNoU, int aNoV, float aLevel
      ) {
        this(aSRS, aLayer, aBBox, aNoU, aNoV, aLevel, null, null, null, -1, null, null);
    }

    /**
     * Returns Data In A Rectangle
     */
    public RequestGetXYCoverage(String aSRS, String aLayer,
      float[] aBBox, int aNoU, int aNoV, float aLevel,
      String[] aRanges,//null,
      Date[] aTimes,
      String aFormat,//null,
      int aInterp,//-1,
      String aResponseSRS,//null,
      String aExcept//null,
      ) {
        super(REQUEST, aSRS, aLayer);
        mBBox = new ParameterBBox(aBBox);
        mElevation = new ParameterElevation(aLevel);
        mNoU = new ParameterNoU(aNoU);
        mNoV = new ParameterNoV(aNoV);
        setOptional(aRanges, aTimes, aFormat, aInterp, aResponseSRS, aExcept);
        // Registers the newly built parameters; calling it before the assignments above would
        // register the initializer defaults instead.
        addAll();
    }

    private void addAll() {
        addParameter(mBBox);
        addParameter(mElevation);
        addParameter(mNoU);
        addParameter(mNoV);
    }

    public ParameterBBox getBBox() {
        return mBBox;
    }

    /**
     * Returns the plain count rather than the parameter object, unlike getBBox and getElevation.
     */
    public int getNoU() {
        return mNoU.getNoU();
    }

    public int getNoV() {
        return mNoV.getNoV();
    }

    public ParameterElevation getElevation() {
        return mElevation;
    }

    @Override
    public DomainData makeDomain() {
        float[] bbox = mBBox.getArray();
        float z = mElevation.getElevation();
        int nx = mNoU.getNoU();
        int ny = mNoV.getNoV();
        // Each axis needs at least two points because the step divides by count minus one; smaller
        // grids give no domain.
        if (nx < 2 || ny < 2) {
            return null;
        }
        // Example: bbox [0, 0, 10, 20] with nx 11 and ny 5 gives dx 1 and dy 5, so the first and
        // last samples fall on the box edges.
        float dx = (bbox[2] - bbox[0]) / (nx - 1);
        float dy = (bbox[3] - bbox[1]) / (ny - 1);

        SpatialOrigin orig = new SpatialOrigin(bbox[0], bbox[1], z);
        // The U axis steps only in x and the V axis only in y, each with its own count.
        SpatialDomain sd = new SpatialDomain2D(orig, new LinearDeltaDimension(nx, dx, 0, 0), new LinearDeltaDimension(ny, 0, dy, 0));

        return new DomainData(getTimeDomain(), sd);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet();
        mBBox.checkSet();
        mElevation.checkSet();
        mNoU.checkSet();
        mNoV.checkSet();
    }

}
