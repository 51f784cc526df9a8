package no.welraria.geo;

/**Geodetic coordinate with elevation.
 */
public class Gdc_Coord_3D {

    public double longitude;  //x
    public double latitude;   //y
    public double elevation;  //z

    public Gdc_Coord_3D() {
    }

    /**
     * Arguments come as latitude, longitude, elevation, unlike the field order.
     */
    public Gdc_Coord_3D(double lat, double lon, double e) {
        longitude = lon;
        latitude = lat;
        elevation = e;
    }
}
