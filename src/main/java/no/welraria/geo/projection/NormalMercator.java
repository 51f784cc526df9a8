/*
 * Projects with the ellipsoidal Mercator formula, scaled by the radius of the parallel at the
 * given latitude. Forward clamps the latitude and wraps the longitude around mLon0; inverse
 * iterates to recover the latitude.
 */
package no.welraria.geo.projection;

/**
 * Mercator in its normal aspect on WGS84, true to scale at a latitude and centred on a longitude
 * (AUTO:42400).
 */
public class NormalMercator extends Projection {
    /**
     * Forward clamps latitudes to ±85, because the Mercator y grows without bound toward the
     * poles.
     */
    private static final double MAX_LAT = 85;
    /**
     * First eccentricity of WGS84.
     */
    private static final double E = Math.sqrt(Ellipsoid.E2);

    private final double mLat0;
    private final double mLon0;
    private final double mRadius;

    public NormalMercator(double aLat, double aLon) {
        mLat0 = aLat;
        mLon0 = aLon;
        // the radius of the parallel: metres per radian of longitude there
        mRadius = Math.toDegrees(Ellipsoid.getLongitudeToMeter(aLat));
    }

    public String getSRS() {
        return "AUTO:42400,9001," + mLon0 + "," + mLat0;
    }

    public GeoBox getValidRegion() {
        return new GeoBox(mLon0 - 180, -MAX_LAT, 360, 2 * MAX_LAT);
    }

    protected void forward(double aLon, double aLat, double[] aOut) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, aLat)));
        double es = E * Math.sin(phi);
        // The longitude difference is wrapped so that x is centred on mLon0.
        aOut[0] = mRadius * Math.toRadians(GeoBox.wrapLongitude(aLon - mLon0));
        aOut[1] = mRadius * Math.log(Math.tan(Math.PI / 4 + phi / 2) * Math.pow((1 - es) / (1 + es), E / 2));
    }

    protected void inverse(double aX, double aY, double[] aOut) {
        double t = Math.exp(-aY / mRadius);
        double phi = Math.PI / 2 - 2 * Math.atan(t);
        // Ten fixed-point steps refine the latitude from the spherical first guess.
        for (int i = 0; i < 10; i++) {
            double es = E * Math.sin(phi);
            phi = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), E / 2));
        }
        // The longitude is not wrapped here, so it can fall outside ±180.
        aOut[0] = mLon0 + Math.toDegrees(aX / mRadius);
        aOut[1] = Math.toDegrees(phi);
    }
}
