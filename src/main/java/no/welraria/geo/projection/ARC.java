package no.welraria.geo.projection;

/**
 * A zone of the Equal Arc-second Raster Chart system (AUTO:42401): zones 1-9 in the north and
 * 10-18 in the south, each a band of latitude. Zones 1-8 and 10-17 are equirectangular, scaled at
 * the middle of their band; zones 9 and 18 are azimuthal equidistant around the pole.
 */
public class ARC extends Projection {
    /** The latitudes between the zones of one hemisphere. */
    private static final double[] BANDS = { 0, 32, 48, 56, 64, 68, 72, 76, 80, 90 };

    private final boolean mNorth;
    private final boolean mPolar;
    private final double mMinLat, mMaxLat;
    private final double mLonScale, mLatScale;

    public ARC(int aZone) {
        mNorth = aZone <= 9;
        int band = mNorth ? aZone - 1 : aZone - 10;
        mPolar = band == 8;
        double lat0 = BANDS[band], lat1 = BANDS[band + 1];
        mMinLat = mNorth ? lat0 : -lat1;
        mMaxLat = mNorth ? lat1 : -lat0;
        double mid = (mMinLat + mMaxLat) / 2;
        mLonScale = Ellipsoid.getLongitudeToMeter(mid);
        mLatScale = Ellipsoid.getLatitudeToMeter(mid);
    }

    /** The zone of a latitude. */
    public static int calcZone(double aLat) {
        double lat = Math.abs(aLat);
        int band = 0;
        while (band < 8 && lat >= BANDS[band + 1]) {
            band++;
        }
        return aLat >= 0 ? band + 1 : band + 10;
    }

    public String getSRS() {
        return "AUTO:42401,9001,0.0," + (mMinLat + mMaxLat) / 2;
    }

    public GeoBox getValidRegion() {
        return new GeoBox(-180, mMinLat, 360, mMaxLat - mMinLat);
    }

    protected void forward(double aLon, double aLat, double[] aOut) {
        if (mPolar) {
            double rho = (90 - Math.abs(aLat)) * mLatScale;
            double lam = Math.toRadians(aLon);
            aOut[0] = rho * Math.sin(lam);
            aOut[1] = (mNorth ? -rho : rho) * Math.cos(lam);
        } else {
            aOut[0] = aLon * mLonScale;
            aOut[1] = aLat * mLatScale;
        }
    }

    protected void inverse(double aX, double aY, double[] aOut) {
        if (mPolar) {
            double lat = 90 - Math.hypot(aX, aY) / mLatScale;
            aOut[0] = Math.toDegrees(Math.atan2(aX, mNorth ? -aY : aY));
            aOut[1] = mNorth ? lat : -lat;
        } else {
            aOut[0] = aX / mLonScale;
            aOut[1] = aY / mLatScale;
        }
    }
}
