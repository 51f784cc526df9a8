package no.welraria.geo.projection;

/** UTM coordinate with height, zone and hemisphere. */
public class Utm_Coord_3d {

    public double x; // easting
    public double y; // northing
    public double z; // height
    public byte zone;
    public boolean hemisphere_north;

    public Utm_Coord_3d(double aX, double aY, double aZ, byte aZone, boolean aHemisphereNorth) {
        x = aX;
        y = aY;
        z = aZ;
        zone = aZone;
        hemisphere_north = aHemisphereNorth;
    }
}
