/*
 * Builds a vertical profile request at one horizontal position. The point, always at z 0, and a
 * list of elevations are registered as parameters. makeDomain turns them into a one-dimensional
 * spatial domain of gridded vertical offsets from the first elevation, paired with the inherited
 * time domain. The protected constructors let subclasses reuse the same parameters under another
 * request name.
 */
package no.welraria.common.request;

import java.util.ArrayList;
import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.grid.common.DomainData;
import no.welraria.common.grid.common.GriddedDeltaDimension;
import no.welraria.common.grid.common.SpatialDomain;
import no.welraria.common.grid.common.SpatialDomain1D;
import no.welraria.common.grid.common.SpatialOrigin;

@SuppressWarnings({"HardCodedStringLiteral"})
public class RequestGetZProfile extends RequestDataExport {

    public static final String REQUEST = "GetZProfile";
    private ParameterPoint mPoint = new ParameterPoint();
    private ParameterElevations mElevations = new ParameterElevations();

    public RequestGetZProfile() {
        super(REQUEST);
        addAll();
    }

    protected RequestGetZProfile(String aRequestName) {
        super(aRequestName);
        addAll();
    }

    public RequestGetZProfile(String aSRS, String aLayer,
      float aX, float aY, float[] aLevels
      ) {
        // Uses the non-interval level mode and leaves the optional settings unset.
        this(REQUEST, aSRS, aLayer, aX, aY, aLevels, false, null, null, null, -1, null, null);
    }

    protected RequestGetZProfile(String aRequest,
      String aSRS, String aLayer,
      float aX, float aY, float[] aLevels,
      boolean aLevelIntervalMode,
      String[] aRanges,//null,
      Date[] aTimes,//null,
      String aFormat,//null,
      int aInterp,//-1
      String aResponseSRS,//null,
      String aExcept
      ) {
        super(aRequest , aSRS, aLayer);
        mPoint = new ParameterPoint(aX, aY, 0);
        // A null level array keeps the initializer's elevations object. An empty array is still
        // wrapped, and makeDomain then rejects it.
        if (aLevels != null)
            mElevations = new ParameterElevations(aLevels, aLevelIntervalMode);
        setOptional(aRanges, aTimes, aFormat, aInterp, aResponseSRS, aExcept);
        addAll();
    }

    public RequestGetZProfile(String aSRS, String aLayer,
      float aX, float aY, float[] aLevels, boolean aLevelIntervalMode,
      String[] aRanges,//null,
      Date[] aTimes,
      String aFormat,//null,
      int aInterp,//-1
      String aResponseSRS,//null,
      String aExcept
      ) {
        // The interval flag is passed straight to ParameterElevations together with the levels.
        this(REQUEST, aSRS, aLayer, aX, aY, aLevels, aLevelIntervalMode, aRanges, aTimes, aFormat, aInterp, aResponseSRS, aExcept);
    }


    private void addAll() {
        addParameter(mPoint);
        addParameter(mElevations);
    }

    public ParameterPoint getPoint() {
        return mPoint;
    }

    // z is always reset to 0, matching how the constructors build the point.
    public void setPoint(float aX, float aY) {
        mPoint.setPoint(aX, aY, 0.f);
    }

    public ParameterElevations getElevations() {
        return mElevations;
    }

    @Override
    public DomainData makeDomain() {
        float[] pt = mPoint.getArray();
        float[] origin = new float[]{pt[0], pt[1], 0};
        float[] elevs = mElevations.getArray();
        // Missing elevations throw here rather than in checkAllSet, which checks only the point
        // beyond the inherited checks.
        if (elevs == null || elevs.length == 0) {
           throw new IllegalArgumentException("No Elevations");
        }
        // The origin sits at the first elevation, so the offsets below are relative to it whatever
        // order the list has.
        origin[2] = elevs[0];
        // Example: elevations [10, 20, 50] give origin z 10 and vertical offsets [0, 10, 40], with
        // zero x and y offsets.
        float[][] zdimension = new float[3][elevs.length];
        for (int i = 0; i < elevs.length; i++) {
            zdimension[0][i] = 0;
            zdimension[1][i] = 0;
            zdimension[2][i] = elevs[i] - elevs[0];
        }

        //!!! TODO: Check if this is correct
        SpatialDomain sd = new SpatialDomain1D(new SpatialOrigin(origin), new GriddedDeltaDimension(zdimension));
        return new DomainData(getTimeDomain(), sd);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.checkAllSet();
        mPoint.checkSet();
    }

    // Keeps the text before each name's first colon, skipping empty prefixes and duplicates in
    // first-seen order; null returns null and an empty array is returned unchanged.
    public static String[] getValidatedLayers(String[] layers) {
        if (layers == null)
            return null;
        if (layers.length == 0)
            return layers;
        ArrayList vl = new ArrayList();
        for (int i = 0; i < layers.length; ++i) {
            String[] tmp = layers[i].split(":");
            // A name such as ":" splits into an empty array, and "" splits into one empty string;
            // the length tests skip both.
            if (tmp == null || tmp.length == 0 || tmp[0].length() == 0) {
                continue;
            }
            if (vl.contains(tmp[0]))
                continue;
            vl.add(tmp[0]);
        }
        return (String[]) vl.toArray(new String[0]);
    }
}
