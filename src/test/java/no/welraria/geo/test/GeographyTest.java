/*
 * Checks Location's conversions between latitude and longitude, UTM and text, Position's distances
 * and projection, and that Graticule draws meridians onto a UTM zone 32 image. It uses JUnit 3, so
 * each method named with test is a test.
 */
package no.welraria.geo.test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

import no.welraria.geo.Graticule;
import no.welraria.geo.Location;
import no.welraria.geo.Position;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.UTM;

/**
 * Locations, positions and the graticule.
 */
public class GeographyTest extends TestCase
{
	public void testLocationAndPosition() throws Exception
	{
		// Index 0, 1 and 2 of getAsString give the easting, northing and zone of 60N 10E.
		assertEquals("555776", Location.getAsString(60f, 10f, Location.COORD_UTM, 0));
		assertEquals("6651832", Location.getAsString(60f, 10f, Location.COORD_UTM, 1));
		assertEquals("32", Location.getAsString(60f, 10f, Location.COORD_UTM, 2));
		// Converting the same easting and northing back must return the point, longitude first and
		// latitude second.
		double[] lonLat = Location.UTMtoLatLong(555776, 6651832, (byte) 32, true);
		assertEquals(10, lonLat[0], 1E-4);
		assertEquals(60, lonLat[1], 1E-4);
		assertEquals(60.5, Location.string2latitude(Location.latitudeToString(60.5)), 1E-9);
		// minutes that round to 60 carry into the degrees, and degrees alone parse
		assertEquals("60\u00b000.00'N", Location.latitudeToString(59.99999));
		assertEquals("N 60\u00b000.00'", Position.latLongToString(59.99999, true, 2));
		assertEquals(60, Location.string2latitude("60N"), 1E-9);

		// Position takes the longitude before the latitude.
		Position oslo = new Position(10.75, 59.91, null, Position.LONG_LAT_COORD_SYS);
		// one degree of longitude at 60N is about 55.8 km
		assertEquals(55800, new Position(10, 60, null, Position.LONG_LAT_COORD_SYS).calcDistance(11, 60), 100);
		// Oslo to Bergen, about 305 km over the great circle
		assertEquals(305000, oslo.calcOrthodromicDistance(5.32, 60.39), 3000);
		// Zone 32's central meridian is 9E, where the easting is 500000 m; Oslo lies east of it at
		// 10.75E, so its easting is larger, about 597 km.
		Position map = oslo.fwd(new UTM(32, true));
		assertEquals(597000, map.getX(), 1000);
	}

	public void testGraticuleIsDrawnInUtm()
	{
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// White background and black pen, so black pixels in the middle row can only come from
		// graticule lines.
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 300);
		g.setColor(Color.black);
		new Graticule(300, 300, new MapBox(300000, 6500000, 600000, 600000), new UTM(32, true)).draw(g);
		// Counts black pixels along row 150; three or more show that several meridians cross the
		// map.
		int black = 0;
		for (int x = 0; x < 300; x++)
		{
			if (image.getRGB(x, 150) == Color.black.getRGB())
			{
				black++;
			}
		}
		assertTrue("meridians crossing the middle row: " + black, black >= 3);
	}
}
