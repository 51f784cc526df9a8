package no.welraria.geo;

import no.welraria.geo.projection.Projection;

/**
 * Makes the projections of one AUTO SRS from the parameters that follow its name:
 * "9001,&lt;longitude&gt;,&lt;latitude&gt;" (the unit, then the centre in degrees).
 */
public abstract class AutoProjectionFactory {

    public abstract String getAutoSrsName();

    protected abstract Projection getProjection(double aLon, double aLat);

    /**
     * @return the projection, or null when the parameters can not be read
     */
    public Projection getProjection(String aParams) {
        String[] p = aParams.split(",");
        if (p.length < 3) {
            return null;
        }
        try {
            return getProjection(Double.parseDouble(p[1].trim()), Double.parseDouble(p[2].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
