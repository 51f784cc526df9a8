/*
 * JUnit checks for GeoBox and MapBox. A box grown from random points must contain each point as it
 * is added. Intersections across the antimeridian and of nested boxes must give the expected
 * parts, and boxes without points or from disjoint intersections must be empty.
 */
package no.welraria.geo.test;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import junit.framework.TestCase;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;

public class BBoxTest extends TestCase
{
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	static class Wrap
	{
		double x2,y2;

		public Wrap(GeoBox aGb)
		{
			x2 = aGb.getMaxX();
			y2 = aGb.getMaxY();
		}
	}

	/**
	 * Returns the first positive amount by which the point lies beyond the min x, max x, min y or
	 * max y edge, checked in that order; if none is positive, it returns y minus max y, which is
	 * then zero or negative.
	 */
	static double outside(MapBox gb, double x, double y)
	{
		double err = gb.getMinX() - x;
		if ( err > 0) return err;
		err = x-gb.getMaxX();
		if (err > 0)
			return err;
		err = gb.getMinY() - y;
		if (err > 0)
			return err;
		err = y-gb.getMaxY();
		return err;
	}

	public void testGeoBox()
	{
		intersectsBBoxTest();
		Random rnd = new Random();
		List lst = new ArrayList();
		// Random points with longitude 0 to 360 and latitude -90 to 90.
		for (int i = 0; i < 1000; i++)
		{
			double x = rnd.nextDouble()*360;
			double y= rnd.nextDouble()*180-90;
			Point2D p = new Point2D.Double(x,y);
			lst.add(p);
		}
		Point2D pts[] = (Point2D[]) lst.toArray(new Point2D[lst.size()]);
		GeoBox gb = new GeoBox();
		for (int i = 0; i < pts.length; i++)
		{
			Point2D pt = pts[i];
			double x = pt.getX();
			double y = pt.getY();
			gb.add(x,y);
			Wrap w = new Wrap(gb);
			boolean c = gb.contains(x,y);
			// A point outside by rounding alone, at most 1E-5, is tolerated.
			if (!c)
			{
				double err = outside(gb, x,y);
				if (err > 1E-5)
					fail();
			}
		}
	}

	private void intersectsBBoxTest()
	{
		// Taking the arguments as x, y, width and height, g1 runs east from 140 past 180 and must
		// still meet g2, which spans 70 to 130, on its far side.
		GeoBox g1 = new GeoBox(140,0,300,20);
		GeoBox g2 = new GeoBox(70,0,60,20);
		MapBox m1 = new MapBox(g1.getBounds2D());
		m1.intersects(g2);
		boolean gi = g1.intersects(g2);
		assertTrue(gi);
		// The smaller box lies inside the larger, so the single part must end where the smaller
		// one does, at 20 + 10 = 30.
		GeoBox[] parts = new GeoBox(0, 0, 100, 10).createIntersect2(new GeoBox(20, 2, 10, 5));
		assertEquals(1, parts.length);
		assertEquals(30, parts[0].getMaxX(), 1E-9);
	}

	/**
	 * A box of no points and a failed intersection are empty; a box at one point is not.
	 */
	public void testEmptyBoxes()
	{
		assertTrue(new MapBox().isEmpty());
		assertTrue(new GeoBox().isEmpty());
		assertFalse(new MapBox(3, 4, 0, 0).isEmpty());
		assertTrue(new MapBox(3, 4, 0, 0).contains(3, 4));
		assertTrue(new MapBox(0, 0, 1, 1).createIntersection(new MapBox(2, 2, 1, 1)).isEmpty());
		assertTrue(new GeoBox(10, 0, 5, 5).createIntersection(new GeoBox(100, 0, 5, 5)).isEmpty());
		// Spanning 170 to 190, this box must contain -175 and overlap a box near -178 across the
		// antimeridian.
		GeoBox across = new GeoBox(170, 0, 20, 10);
		assertTrue(across.contains(-175, 5));
		assertTrue(across.intersects(new GeoBox(-178, 2, 1, 1)));
	}

}
