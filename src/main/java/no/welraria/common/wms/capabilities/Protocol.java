package no.welraria.common.wms.capabilities;

/**
 * Placeholder for generic WMS protocol support; currently declares nothing.
 *
 */
public interface Protocol {
}
