/*
 * Builds a polygon from points projected into UTM zone 32, tests which longitude and latitude
 * points fall inside, writes it through GeometryList into target/geometry, reads it back and draws
 * it. The second test writes and reads a Circle and builds Corridors from a string and from points
 * that include a duplicate.
 */
package no.welraria.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

import no.welraria.geo.WorldToScreenTransform;
import no.welraria.geo.projection.UTM;

/**
 * Geometry shapes: points in a map SRS, inside tests, the list on disk and drawing.
 */
public class GeometryTest {

	@Test
	public void polygonFromUtmPointsIsStoredAndDrawn() throws Exception {
		Polygon polygon = new Polygon();
		polygon.setName("area");
		UTM utm = new UTM(32, true);
		double[][] lonLat = {{8, 59}, {12, 59}, {10, 62}};
		// Each point is projected to UTM and added under its EPSG code, yet getDoubleValues()[0]
		// gives back 8.0, the first longitude, so the polygon keeps its points in longitude and
		// latitude.
		for (int i = 0; i < lonLat.length; i++) {
			double[] xy = new double[2];
			utm.fwd(lonLat[i], xy);
			polygon.addPoint("EPSG:32632", xy[0], xy[1]);
		}
		assertTrue(polygon.inside(10, 60));
		// On the left edge from (8, 59) to (10, 62) the longitude at 61.5N is 8 + 2 * 2.5 / 3 =
		// 9.67, so 8.5 lies outside.
		assertFalse(polygon.inside(8.5, 61.5));
		assertEquals(8.0, polygon.getDoubleValues()[0], 1E-6);

		File dir = new File(System.getProperty("basedir"), "target/geometry");
		// Removing the old file makes the read below see only what this run wrote.
		new File(dir, "area.GEO").delete();
		GeometryList list = GeometryList.makeInstance(dir.getPath());
		list.addAndWriteGeometry(polygon);
		// The file is named after the polygon with the .GEO suffix.
		BaseGeometry read = BaseGeometry.readGeometry(new File(dir, "area.GEO"));
		assertEquals(BaseGeometry.POLYGON, read.getType());
		assertArrayEquals(polygon.getDoubleValues(), read.getDoubleValues(), 1E-9);
		assertArrayEquals(new String[] {"area"}, list.getGeometryNames(BaseGeometry.POLYGON));

		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The view spans 6E to 14E and 58N to 63N over 100 by 100 pixels: x = (10 - 6) / 8 * 100 =
		// 50 and y = (63 - 62) / 5 * 100 = 20, with y counted down from the top.
		Rectangle2D geo = new Rectangle2D.Double(6, 58, 8, 5);
		read.draw(g, geo, null, geo, new WorldToScreenTransform(geo, new Rectangle(0, 0, 100, 100)));
		// the corner at 10E 62N is at pixel (50, 20)
		assertEquals(Color.blue.getRGB(), image.getRGB(50, 20));
	}

	@Test
	public void circleAndCorridorKeepTheirPoints() throws Exception {
		// A circle's list holds its centre and a point at the radius, so it is written and read back.
		File dir = new File(System.getProperty("basedir"), "target/geometry");
		new Circle("ring", null, 10, 60, 50000).writeGeometry(dir.getPath());
		BaseGeometry ring = BaseGeometry.readGeometry(new File(dir, "ring.GEO"));
		// One degree of longitude at 60N is about 55.8 km, so 0.8 degrees (about 44.6 km) is
		// inside the 50000 m radius and 1 degree is not.
		assertTrue(ring.inside(10.8, 60));
		assertFalse(ring.inside(11, 60));

		assertEquals(BaseGeometry.CORRIDOR, new Corridor("5,55,15,58,100000:c").getType());
		// a point given twice is no segment that every point lies on
		Corridor corridor = new Corridor(100000);
		String[] points = {"5,55", "5,55", "15,58"};
		for (int i = 0; i < points.length; i++) {
			String[] xy = points[i].split(",");
			corridor.addPoint("EPSG:4326", Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		}
		// 10E 56.5N is the midpoint of (5, 55) and (15, 58), right on the segment; 60N is 3.5
		// degrees, about 389 km, off it, beyond the 100000 m width.
		assertTrue(corridor.inside(10, 56.5));
		assertFalse(corridor.inside(10, 60));
	}
}
