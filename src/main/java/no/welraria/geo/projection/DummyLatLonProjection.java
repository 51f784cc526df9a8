/*
 * An identity projection: forward and inverse copy the coordinates unchanged, so map units are
 * degrees. The valid region is the whole globe.
 */
package no.welraria.geo.projection;

/** Longitude and latitude as they are (EPSG:4326). */
public class DummyLatLonProjection extends Projection {

    public String getSRS() {
        return "EPSG:4326";
    }

    public GeoBox getValidRegion() {
        return new GeoBox(-180, -90, 360, 180);
    }

    protected void forward(double aLon, double aLat, double[] aOut) {
        aOut[0] = aLon;
        aOut[1] = aLat;
    }

    protected void inverse(double aX, double aY, double[] aOut) {
        aOut[0] = aX;
        aOut[1] = aY;
    }
}
