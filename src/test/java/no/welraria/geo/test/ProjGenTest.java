/*
 * JUnit checks for ConvenienceAutoProjFactory and the projections it builds. Each projection's SRS
 * string must rebuild an equal projection, asking twice must return the very same instance, and
 * the SRS name list must be one shared array. testForwardInverse checks one known UTM value and
 * that forward then inverse projection returns the input.
 */
package no.welraria.geo.test;

import junit.framework.TestCase;

import no.welraria.geo.ConvenienceAutoProjFactory;
import no.welraria.geo.projection.ARC;
import no.welraria.geo.projection.DummyLatLonProjection;
import no.welraria.geo.projection.NormalMercator;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

public class ProjGenTest extends TestCase
{
	ConvenienceAutoProjFactory mProjFactory;

	public ProjGenTest()
	{
		super();
	}

	/* (non-Javadoc)
		* @see junit.framework.TestCase#setUp()
		*/
	protected void setUp() throws Exception
	{
		super.setUp();
		// setUp runs before each test, so every test uses the factory returned by getInstance.
		mProjFactory = ConvenienceAutoProjFactory.getInstance();
	}
	private void checkProjGen(Projection aProj)
	{  
		// Round trip from SRS string to a new projection, which must be equal to the original
		// (equals, not identity).
		String SRS = aProj.getSRS();
		Projection newProj = mProjFactory.getProjectionFromSRS(SRS);
		assertEquals(aProj,newProj);
	}
	
	public void testEPSG4326()
	{
		Projection proj = new DummyLatLonProjection();
		checkProjGen(proj);
	}
	
	public void testAutoARC()
	{
		Projection proj = new ARC(4);
		checkProjGen(proj);
	}

	public void testAutoMercator()
	{
		Projection projection = new NormalMercator(60d,10d);
		checkProjGen(projection);
	}
	public void testReGetEPSG()
	{
		Projection proj = new DummyLatLonProjection();
		checkReGet(proj);
	}


	public void testreGetMercator()
	{
		Projection projection = new NormalMercator(60d,10d);
		checkReGet(projection);
	}


	public void testListNames()
	{
		String list [] = mProjFactory.listSRSNames();
		String list2 [] = mProjFactory.listSRSNames();
		// Requires the same array instance, not merely equal contents.
		assertSame(list, list2);
	}
	
	/**
	 * Uses assertSame, so the factory must hand back a cached instance for a repeated SRS.
	 */
	private void checkReGet(Projection aProj)
	{
		String SRS = aProj.getSRS();
		Projection newProj = mProjFactory.getProjectionFromSRS(SRS);
		Projection newProj2 = mProjFactory.getProjectionFromSRS(SRS);
		assertSame(newProj,newProj2);
	}


	public void testAutoUTM()
	{
		Projection proj = new UTM(33,true);
		checkProjGen(proj);
	}




	/**
	 * 10E 60N in UTM zone 32N is 555776 E, 6651832 N; each projection gives its input back.
	 */
	public void testForwardInverse()
	{
		double[] xy = new double[2];
		new UTM(32, true).fwd(new double[] {10, 60}, xy);
		assertEquals(555776.27, xy[0], 0.01);
		assertEquals(6651832.74, xy[1], 0.01);
		Projection[] projs = {new UTM(33, false), new NormalMercator(60d, 10d), new ARC(4), new ARC(9)};
		for (int i = 0; i < projs.length; i++)
		{
			// The southern-hemisphere UTM zone gets latitude -30 and the others 62, all at
			// longitude 14. The SRS string labels any failing assertion, and the round trip must
			// agree within 1E-6 degrees.
			double[] in = {14, i == 0 ? -30 : 62};
			double[] back = new double[2];
			projs[i].fwd(in, xy);
			projs[i].inv(xy, back);
			assertEquals(projs[i].getSRS(), in[0], back[0], 1E-6);
			assertEquals(projs[i].getSRS(), in[1], back[1], 1E-6);
		}
	}
}
