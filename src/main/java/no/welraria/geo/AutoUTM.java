/*
 * Supplies UTM projections for AUTO:42001.
 */
package no.welraria.geo;

import no.welraria.geo.projection.UTM;
import no.welraria.geo.projection.Projection;

/** AUTO:42001, UTM around the given centre. */
public class AutoUTM extends AutoProjectionFactory {

    public String getAutoSrsName() {
        return "AUTO:42001";
    }

    protected Projection getProjection(double aLon, double aLat) {
        // The zone comes from both coordinates, so the Norway and Svalbard exceptions apply; a
        // latitude of zero counts as north.
        return new UTM(UTM.calcZone(aLon, aLat), UTM.isNorthern(aLat));
    }
}
