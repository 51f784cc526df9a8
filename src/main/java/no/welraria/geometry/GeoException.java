package no.welraria.geometry;

/**
 * A geometry that can not be read, built or stored.
 */
@SuppressWarnings("serial")
public class GeoException extends Exception {

    public GeoException(String aMessage) {
        super(aMessage);
    }

    public GeoException(Throwable aCause) {
        super(aCause);
    }
}
