/*
 * Builds a vertical cross-section request: a horizontal line from a start point to an optional end
 * point, sampled at NoU positions and crossed with a list of elevations, plus a styles parameter
 * and plot size defaults. The constructors fill in the point, end point, count and elevations, and
 * then addAll registers them, so each field must hold its final object before addAll runs.
 * makeDomain turns the parameters into a one-dimensional domain along the line when fewer than two
 * elevations are given. Otherwise it builds a two-dimensional domain with a gridded vertical axis.
 * Either domain is paired with the inherited time domain.
 */
package no.welraria.common.request;

import java.util.ArrayList;
import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.GriddedDeltaDimension;
import no.welraria.common.grid.common.LinearDeltaDimension;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain1D;
import no.welraria.common.grid.common.SpatialDomain2D;
import no.welraria.common.grid.common.SpatialOrigin;

public class RequestGetZCrossSection extends RequestDataExport implements PlotInterface {

    public static final String REQUEST = "GetZCrossSection";
    private ParameterPoint mPoint = new ParameterPoint();
    private ParameterEndPoint mEndPoint = new ParameterEndPoint();
    protected ParameterNoU mNoU = new ParameterNoU();
    private ParameterElevations mElevations = new ParameterElevations();

    private Parameter.StringArrType mStyles;

    {
        // An instance initializer runs right after the superclass constructor returns and before
        // any constructor body here, so mStyles exists before addAll registers it.
        mStyles = new Parameter.StringArrType("STYLES");
    }

    protected RequestGetZCrossSection(String aRequestName) {
        super(aRequestName);
        addAll();
    }



    /**
     * Shared by subclasses and by the public constructors. The point and end point are flattened
     * to z 0. NoU is taken from aNoU only when an end point is given; otherwise it is forced to 1,
     * for a single column.
     */
    protected RequestGetZCrossSection(String aRequestName, String aSRS, String aLayer,
      float[] aPoint, float[] aEndPoint, int aNoU, float[] aLevels,
      String[] aRanges,
      Date[] aTimes,
      String aFormat,
      int aInterp,
      String aResponseSRS,
      String aExcept) {
        super(aRequestName, aSRS, aLayer);
        if (aPoint != null)
            mPoint = new ParameterPoint(aPoint[0], aPoint[1], 0.f);

        if (aEndPoint != null) {
            mEndPoint = new ParameterEndPoint(aEndPoint[0], aEndPoint[1], 0);
            mNoU = new ParameterNoU(aNoU);
        } else {
            mNoU.setNoU(1);
        }
        // A null or empty level array keeps the initializer's elevations object.
        if (aLevels != null && aLevels.length > 0)
            mElevations = new ParameterElevations(aLevels);
        setOptional(aRanges, aTimes, aFormat, aInterp, aResponseSRS, aExcept);
        addAll();
    }

    /**
     * Falls back to "png" when there is no format, no format string, or an empty string; a new
     * parameter object is built on every call.
     */
    public ParameterImageFormat getImageFormat() {
        String iForm = "png";
        if (getFormat() != null &&
                getFormat().getFormatString() != null &&
                getFormat().getFormatString().length() != 0 )
            iForm = getFormat().getFormatString();
        return new ParameterImageFormat(iForm);
    }

    public void setForm(String aFormat) {

    }

    /**
     * Stores the given parameter objects themselves, so later changes to them show through this
     * request. Optional settings are not applied here, and aNoU is used only together with an end
     * point.
     */
    protected RequestGetZCrossSection(String aRequestName, String aSRS, String aLayer,
            ParameterPoint aPoint, ParameterEndPoint aEndPoint, ParameterNoU aNoU, ParameterElevations aElevations) {
        super(aRequestName, aSRS, aLayer);
        if (aPoint != null) {
            mPoint = aPoint;
        }
        if (aEndPoint != null) {
            mEndPoint = aEndPoint;
            mNoU = aNoU;
        } else if (mNoU != null)
            mNoU.setNoU(1);
        if (aElevations != null) {
            mElevations = aElevations;
        }
        addAll();
    }

    public RequestGetZCrossSection() {
        super(REQUEST);
        addAll();
    }

    @SuppressWarnings({"OverridableMethodCallInConstructor"})
    public RequestGetZCrossSection(String aSRS, String aLayer,
                                   float[] aPoint, float[] aEndPoint, int aNoU, float[] aLevels
    ) {
        this(REQUEST, aSRS, aLayer, aPoint, aEndPoint, aNoU, aLevels, null, null, null, -1, null, null);
    }

    @SuppressWarnings({"OverridableMethodCallInConstructor"})
    /**
     ZCrossSection
     */
    public RequestGetZCrossSection(String aSRS, String aLayer,
      float[] aPoint, float[] aEndPoint, int aNoU,
      float[] aLevels,
      String[] aRanges,
      Date[] aTimes,
      String aFormat,
      int aInterp,
      String aResponseSRS,
      String aExcept
      ) {
        this(REQUEST, aSRS, aLayer, aPoint, aEndPoint, aNoU, aLevels, aRanges, aTimes, aFormat, aInterp, aResponseSRS, aExcept);
    }

    /**
     * Protected and called from constructors, so an override in a subclass runs before that
     * subclass's own field initializers.
     */
    protected void addAll() {
        addParameter(mPoint);
        addParameter(mEndPoint);
        addParameter(mNoU);
        addParameter(mElevations);
        addParameter(mStyles);
    }

    public void setStyles(String[] aStyles) {
        mStyles.setArray(aStyles);
    }

    public String[] getStyles() {
        return mStyles.getArray();
    }

    public ParameterPoint getPoint() {
        return mPoint;
    }

    @Override
    public void setLayers(String[] layers) {
    }

    public ParameterEndPoint getEndPoint() {
        return mEndPoint;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private float[][] getUPoints() {
        if (!mPoint.isSet()) {
            return new float[2][0];
        }
        float[] pt = mPoint.getArray();
        if (!mEndPoint.isSet()) {
            return new float[][]{
               {pt[0]},
               {pt[1]}
            };
        }
        float[] endPt = mEndPoint.getArray();
        int N = mNoU.getNoU();
        float dx = (endPt[0] - pt[0]) / (N - 1);
        float dy = (endPt[1] - pt[1]) / (N - 1);
        float[][] pts = new float[2][N];
        for (int i = 0; i < pts[0].length; i++) {
            pts[0][i] = pt[0] + dx * i;
            pts[1][i] = pt[1] + dy * i;
        }
        return pts;
    }

    public void setPoint(float[] aPt) {
        mPoint.setPoint(aPt);
    }

    public void setEndPoint(float[] aPt) {
        mEndPoint.setPoint(aPt);
    }

    public void setNoU(int aNoU) {
        mNoU.setNoU(aNoU);
    }

    public int getNoU() {
        return mNoU.getNoU();
    }

    public int getNoV() {
        // The vertical count is the number of elevations, not a separate parameter.
        return mElevations.getNumElevations();
    }

    public ParameterElevations getElevations() {
        return mElevations;
    }


    @Override
    public DomainData makeDomain() {
        // Uses the non-inverted vertical order.
        return makeDomain(false);
    }

    public DomainData makeDomain(boolean aIsVerticalInverted) {
        int nu = mNoU.getNoU();
        // A count below 1 gives no domain.
        if (nu < 1) {
            return null;
        }
        float[] origin = mPoint.getArray();
        float[] origin3D = new float[]{origin[0], origin[1], 0};
        float dx = 0.f, dy = 0.f;
        // With no end point, or with a single position, the line collapses to one column with zero
        // step, which also avoids dividing by nu - 1 = 0.
        if (!mEndPoint.isSet() || nu == 1) {
            nu = 1;
        } else {
            float[] endPt = mEndPoint.getArray();
            // Example: start (0, 0), end (10, 5) and nu 6 give dx 2 and dy 1, so position 5 lands
            // on the end point.
            dx = (endPt[0] - origin[0]) / (nu - 1);
            dy = (endPt[1] - origin[1]) / (nu - 1);
        }

        float[] elevs = mElevations.getArray();
        if (elevs == null)
            elevs = new float[0];
        // With no elevation the origin keeps z 0; with one elevation, the origin takes it as its
        // height.
        if (elevs.length < 2) {
            if (elevs.length == 1)
                origin3D[2] = elevs[0];
            //!!! TODO: Check if this is correct
            SpatialDomain sd = new SpatialDomain1D(new SpatialOrigin(origin3D), 
                                                   new LinearDeltaDimension(nu, dx, dy, 0));
            return new DomainData(getTimeDomain(), sd);
        } else {
            // vertical axis as offsets from the lowest (or, if inverted, the last) elevation
            float z0 = aIsVerticalInverted ? elevs[elevs.length - 1] : elevs[0];
            origin3D[2] = z0;
            // Offsets are measured from z0. For elevations [100, 200, 500] this gives [0, 100,
            // 400]. When inverted, z0 is 500 and the reversed index j fills [0, -300, -400].
            float[][] zdimension = new float[3][elevs.length];
            for (int i = 0; i < elevs.length; i++) {
                zdimension[0][i] = 0;
                zdimension[1][i] = 0;
                int j = aIsVerticalInverted ? (elevs.length - 1 - i) : i;
                zdimension[2][j] = elevs[i] - z0;
            }
            //!!! TODO: Check if this is correct
        SpatialDomain sd = new SpatialDomain2D(new SpatialOrigin(origin3D), 
                                               new LinearDeltaDimension(nu, dx, dy, 0), 
                                               new GriddedDeltaDimension(zdimension));
        
        return new DomainData(getTimeDomain(), sd);
            
        }
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        // Beyond the inherited checks, only the start point and end point are checked here; the
        // count and elevations are not.
        super.checkAllSet();
        mPoint.checkSet();
        mEndPoint.checkSet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof lets a subclass instance compare equal to this class when the fields
        // match.
        if (!(o instanceof RequestGetZCrossSection)) return false;
        if (!super.equals(o)) return false;

        RequestGetZCrossSection requestGetZCrossSection = (RequestGetZCrossSection) o;

        if (mElevations != null ? !mElevations.equals(requestGetZCrossSection.mElevations) : requestGetZCrossSection.mElevations != null) {
            return false;
        }
        if (mEndPoint != null ? !mEndPoint.equals(requestGetZCrossSection.mEndPoint) : requestGetZCrossSection.mEndPoint != null) {
            return false;
        }
        if (mNoU != null ? !mNoU.equals(requestGetZCrossSection.mNoU) : requestGetZCrossSection.mNoU != null) {
            return false;
        }
        if (mPoint != null ? !mPoint.equals(requestGetZCrossSection.mPoint) : requestGetZCrossSection.mPoint != null) {
            return false;
        }

        if (mStyles != null ? !mStyles.equals(requestGetZCrossSection.mStyles) :
                requestGetZCrossSection.mStyles != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the point, end point and NoU on top of the inherited hash. This stays
        // consistent with equals, because objects that are equal there also share these fields.
        int result = super.hashCode();
        result = 29 * result + (mPoint != null ? mPoint.hashCode() : 0);
        result = 29 * result + (mEndPoint != null ? mEndPoint.hashCode() : 0);
        result = 29 * result + (mNoU != null ? mNoU.hashCode() : 0);
        return result;
    }

    /**
     * Keeps the part of each layer name before its first colon, dropping empty prefixes and
     * repeats while keeping first-seen order. For ["temp:surface", "temp:deep", "salt"] it returns
     * ["temp", "salt"]. A null input returns null, and an empty array is returned as the same
     * array.
     */
    public static String[] getValidatedLayers(String[] layers) {
        if (layers == null)
            return null;
        if (layers.length == 0)
            return layers;
        ArrayList vl = new ArrayList();
        for (int i = 0; i < layers.length; ++i) {
            String[] tmp = layers[i].split(":");
            if (tmp == null || tmp[0].length() == 0) {
                continue;
            }
            if (vl.contains(tmp[0]))
                continue;
            vl.add(tmp[0]);
        }
        return (String[]) vl.toArray(new String[0]);
    }

    @Override
    public int getWidth() {
        // A zero width from the superclass is treated as unset and replaced by 800; getHeight does
        // the same with 500.
        int width = super.getWidth();
        if (width != 0)
            return width;
        return 800;
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height != 0)
            return height;
        return 500;
    }
}
