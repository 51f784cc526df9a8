/*
 * Checks that the image writer factory yields a writer for png and a wrapper for every mime name
 * it lists. The factory is fetched again in setUp before each test.
 */
package no.welraria.raster.test;

import javax.imageio.ImageWriter;

import junit.framework.TestCase;

import no.welraria.raster.ConvenienceImageWriterFactory;
import no.welraria.raster.ImageWriterWrap;

public class testImageWriters extends TestCase {

	ConvenienceImageWriterFactory mImageWriterFactory;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mImageWriterFactory = ConvenienceImageWriterFactory.getInstance();
	}

	public void testPng() {
		ImageWriter pngWriter = mImageWriterFactory.getImageWriter("png");
		assertNotNull(pngWriter);

	}

	public void testMime() {
		String[] mimeList = mImageWriterFactory.listAllMimeNames();
		// An empty mime list makes this test pass without running any assertion.
		for (int i = 0; i < mimeList.length; i++) {
			ImageWriterWrap writerWrap = mImageWriterFactory.getWrapByMime(mimeList[i]);
			assertNotNull(writerWrap);
		}

	}

}
