/*
 * Checks that WMSmap finds a layer case-insensitively by the id "coast" and returns null for an
 * unknown id, and that it turns its box text into a rectangle and back.
 */
package no.welraria.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The map model with its layers.
 */
public class WMSmapTest {

	@Test
	public void layersAreFoundByIdAndTheBoxKeptWithItsText() {
		WMSmap map = new WMSmap("EPSG:4326", "0,50,20,70");
		map.addLayer(new MapLayer("Coast", "coast line"));
		map.addLayer(new MapLayer("depth", "depth"));
		assertEquals("coast line", map.getLayerById("coast").getName());
		assertNull(map.getLayerById("wind"));
		// The box "0,50,20,70" is minX,minY,maxX,maxY, so its width is 20 - 0 = 20.
		assertEquals(20.0, map.getBbox().getWidth(), 0);
		map.setBbox(new java.awt.geom.Rectangle2D.Double(5, 55, 10, 5));
		// A box at (5, 55) that is 10 wide and 5 high ends at 5 + 10 = 15 and 55 + 5 = 60.
		assertEquals("5.0,55.0,15.0,60.0", map.getBboxStr());
	}
}
