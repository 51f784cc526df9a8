/*
 * Projects between WGS84 longitude/latitude and UTM easting/northing for one zone and hemisphere,
 * using series expansions. Forward applies the transverse Mercator series around the zone's
 * central meridian, adding the meridian arc from meridianArc. Inverse derives a footpoint latitude
 * from the northing, using the same leading coefficient M0, then corrects it. calcZone and
 * isNorthern produce the constructor arguments.
 */
package no.welraria.geo.projection;

/**
 * Universal Transverse Mercator on WGS84: central meridian 6*zone-183, scale 0.9996, false
 * easting 500000 m and, south of the equator, false northing 10000000 m.
 */
public class UTM extends Projection {
    private static final double K0 = 0.9996;
    private static final double FALSE_EASTING = 500000;
    private static final double FALSE_NORTHING_SOUTH = 10000000;
    private static final double A = Ellipsoid.A;
    private static final double E2 = Ellipsoid.E2;
    private static final double EP2 = E2 / (1 - E2);
    private static final double E4 = E2 * E2, E6 = E4 * E2;
    /**
     * Leading coefficient of the meridian arc series, shared by meridianArc and inverse.
     */
    private static final double M0 = 1 - E2 / 4 - 3 * E4 / 64 - 5 * E6 / 256;

    private final int mZone;
    private final boolean mNorth;
    private final double mLon0;

    public UTM(int aZone, boolean aNorth) {
        mZone = aZone;
        mNorth = aNorth;
        // Example: zone 32 gives 6*32-183 = 9 degrees.
        mLon0 = 6 * aZone - 183;
    }

    public int getZone() {
        return mZone;
    }

    public boolean getHemisphereNorth() {
        return mNorth;
    }

    public String getEPSG() {
        // Examples: zone 5 north gives EPSG:32605, and zone 33 south gives EPSG:32733.
        return (mNorth ? "EPSG:326" : "EPSG:327") + (mZone < 10 ? "0" : "") + mZone;
    }

    /** The AUTO:42001 name, with this zone's central meridian and a latitude in its hemisphere. */
    public String getSRS() {
        // At latitude 0.0 or -1.0, calcZone on the central meridian gives this zone back and
        // isNorthern gives this hemisphere back, so the name rebuilds the same projection.
        return "AUTO:42001,9001," + mLon0 + "," + (mNorth ? "0.0" : "-1.0");
    }

    /** The zone of a point, with the exceptions of south-west Norway and Svalbard. */
    public static int calcZone(double aLon, double aLat) {
        // The longitude is wrapped before any comparison, so the exceptions and the formula both
        // see the wrapped value.
        double lon = GeoBox.wrapLongitude(aLon);
        if (aLat >= 56 && aLat < 64 && lon >= 3 && lon < 12) {
            // Example: lon 5, lat 60 would normally be zone 31, but this rule gives 32.
            return 32;
        }
        if (aLat >= 72 && aLat < 84 && lon >= 0 && lon < 42) {
            // Svalbard uses only the odd zones, each widened; for example lon 15 gives 33.
            return lon < 9 ? 31 : lon < 21 ? 33 : lon < 33 ? 35 : 37;
        }
        // Example: lon 10 gives floor(190/6)+1 = 32.
        return (int) Math.floor((lon + 180) / 6) + 1;
    }

    public static boolean isNorthern(double aLat) {
        return aLat >= 0;
    }

    public GeoBox getValidRegion() {
        // Covers 30 degrees either side of the central meridian, and latitudes -10..84 in the
        // north or -80..14 in the south.
        return new GeoBox(mLon0 - 30, mNorth ? -10 : -80, 60, 94);
    }

    private static double meridianArc(double phi) {
        return A * (M0 * phi - (3 * E2 / 8 + 3 * E4 / 32 + 45 * E6 / 1024) * Math.sin(2 * phi)
                + (15 * E4 / 256 + 45 * E6 / 1024) * Math.sin(4 * phi) - (35 * E6 / 3072) * Math.sin(6 * phi));
    }

    protected void forward(double aLon, double aLat, double[] aOut) {
        double phi = Math.toRadians(aLat);
        double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = tan * tan;
        double c = EP2 * cos * cos;
        // Longitude offset in radians, scaled by cos(latitude).
        double a = cos * Math.toRadians(GeoBox.wrapLongitude(aLon - mLon0));
        double a2 = a * a;
        double x = K0 * n * (a + (1 - t + c) * a2 * a / 6 + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * a2 * a2 * a / 120);
        double y = K0 * (meridianArc(phi) + n * tan * (a2 / 2 + (5 - t + 9 * c + 4 * c * c) * a2 * a2 / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * a2 * a2 * a2 / 720));
        // The false easting puts the central meridian at 500000 m.
        aOut[0] = x + FALSE_EASTING;
        aOut[1] = y + (mNorth ? 0 : FALSE_NORTHING_SOUTH);
    }

    protected void inverse(double aX, double aY, double[] aOut) {
        // The northing, with any false northing removed, is divided by K0 and by A*M0 to give the
        // rectifying latitude mu.
        double mu = (aY - (mNorth ? 0 : FALSE_NORTHING_SOUTH)) / K0 / (A * M0);
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double n1 = A / Math.sqrt(1 - E2 * sin * sin);
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
        double t1 = tan * tan;
        double c1 = EP2 * cos * cos;
        // The easting offset, normalised by the footpoint radius and the scale.
        double d = (aX - FALSE_EASTING) / (n1 * K0);
        double d2 = d * d;
        double phi = phi1 - (n1 * tan / r1) * (d2 / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * d2 * d2 / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * d2 * d2 * d2 / 720);
        double lam = (d - (1 + 2 * t1 + c1) * d2 * d / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * d2 * d2 * d / 120) / cos;
        aOut[0] = mLon0 + Math.toDegrees(lam);
        aOut[1] = Math.toDegrees(phi);
    }
}
