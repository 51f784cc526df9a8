package no.welraria.geo.projection;

/**
 * The WGS84 ellipsoid: scale between degrees and metres, and distances. Latitudes and longitudes
 * in degrees, lengths in metres.
 */
public class Ellipsoid {
    public static final double A = 6378137.0;
    public static final double F = 1 / 298.257223563;
    public static final double E2 = F * (2 - F);
    /** Mean radius, for distances on the sphere. */
    public static final double R = (2 * A + A * (1 - F)) / 3;

    /** Metres per degree of longitude at the latitude. */
    public static double getLongitudeToMeter(double aLatitude) {
        double phi = Math.toRadians(aLatitude);
        double s = Math.sin(phi);
        return Math.toRadians(A * Math.cos(phi) / Math.sqrt(1 - E2 * s * s));
    }

    /** Metres per degree of latitude at the latitude. */
    public static double getLatitudeToMeter(double aLatitude) {
        double s = Math.sin(Math.toRadians(aLatitude));
        return Math.toRadians(A * (1 - E2) / Math.pow(1 - E2 * s * s, 1.5));
    }

    public static double getMeterToLongitude(double aLatitude) {
        return 1 / getLongitudeToMeter(aLatitude);
    }

    public static double getMeterToLatitude(double aLatitude) {
        return 1 / getLatitudeToMeter(aLatitude);
    }

    /**
     * Distance over the ellipsoid's local plane at the mean latitude; good for short distances.
     */
    public static double calcDistance(double aLon1, double aLat1, double aLon2, double aLat2) {
        double lat = (aLat1 + aLat2) / 2;
        double dLon = GeoBox.wrapLongitude(aLon2 - aLon1);
        double dx = dLon * getLongitudeToMeter(lat);
        double dy = (aLat2 - aLat1) * getLatitudeToMeter(lat);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Great circle distance on the sphere of the mean radius.
     */
    public static double orthodromicDistance(double aLon1, double aLat1, double aLon2, double aLat2) {
        double phi1 = Math.toRadians(aLat1), phi2 = Math.toRadians(aLat2);
        double sLat = Math.sin((phi2 - phi1) / 2);
        double sLon = Math.sin(Math.toRadians(aLon2 - aLon1) / 2);
        double h = sLat * sLat + Math.cos(phi1) * Math.cos(phi2) * sLon * sLon;
        return 2 * R * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
