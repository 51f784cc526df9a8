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
		mProjFactory = ConvenienceAutoProjFactory.getInstance();
	}
	/**
	 * Round trip: the SRS string of a projection must give back an equal projection from the
	 * factory.
	 */
	private void checkProjGen(Projection aProj)
	{  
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
		// assertSame requires the factory to return the same array instance on every call, not
		// just equal contents.
		assertSame(list, list2);
	}
	
	/**
	 * Two lookups of the same SRS must return the identical instance, so the factory must reuse
	 * the projections it has built.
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




}
