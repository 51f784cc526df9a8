/*
 * Supplies NormalMercator projections for AUTO:42400.
 */
package no.welraria.geo;

import no.welraria.geo.projection.NormalMercator;
import no.welraria.geo.projection.Projection;

/** AUTO:42400, NormalMercator around the given centre. */
public class AutoMercator extends AutoProjectionFactory {

    public String getAutoSrsName() {
        return "AUTO:42400";
    }

    protected Projection getProjection(double aLon, double aLat) {
        // The arguments are swapped on purpose: the NormalMercator constructor takes latitude
        // first.
        return new NormalMercator(aLat, aLon);
    }
}
