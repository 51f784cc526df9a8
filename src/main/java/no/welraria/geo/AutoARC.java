/*
 * Supplies ARC zone projections for AUTO:42401.
 */
package no.welraria.geo;

import no.welraria.geo.projection.ARC;
import no.welraria.geo.projection.Projection;

/** AUTO:42401, ARC around the given centre. */
public class AutoARC extends AutoProjectionFactory {

    public String getAutoSrsName() {
        return "AUTO:42401";
    }

    protected Projection getProjection(double aLon, double aLat) {
        // The zone depends only on the latitude, so the longitude is ignored.
        return new ARC(ARC.calcZone(aLat));
    }
}
