/*
 * Drives the web application through WebAppServer.Client on the map and wms paths. It checks that
 * the MapTargets page writes its JavaScript source list from both the configuration and a
 * capabilities document, that a named area is saved to a file, used by the WMS servlet and
 * deleted, and that error replies carry the error message.
 */
package no.welraria.wms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The map client and UseNamedBBox on the WMS servlet under web.xml.
 */
public class MetocMapServletTest {

	@Test
	public void mapTargetsShowsTheConfiguredAndTheCapabilitiesSources() throws Exception {
		String page = new WebAppServer.Client().getText("map?REQUEST=MapTargets");
		assertTrue(page, page.contains("function getWmsServers()") && page.contains("function WmsSource("));
		assertTrue(page, page.contains("new WmsSource('shape', 'shape', 'wms', 'EPSG:4326'"));
		assertTrue(page, page.contains("new WmsSourceLayer('wind', 'Wind at 10 m'"));
		// The apostrophe in the style title is backslash-escaped inside the JavaScript string.
		assertTrue(page, page.contains("oneStyleArr[0] = 'contours';") && page.contains("oneStyleArr[1] = 'Forecaster\\'s contours';"));
		// The metoc source's title, URL, SRS, version and image format as written into the page.
		assertTrue(page, page.contains("'Met-ocean fields', 'http://localhost:8080/metoc?', 'EPSG:4326','1.1.1','image/png'"));
		assertTrue(page, page.contains("wmsServers.put('metoc', wmsSourceList);"));
		assertTrue(page, page.contains("<span id=\"srs\">EPSG:4326</span>"));
		// The page carries the wind_gust layer but no temp layer.
		assertTrue(page, page.contains("new WmsSourceLayer('wind_gust'") && !page.contains("new WmsSourceLayer('temp'"));
	}

	@Test
	public void saveUseAndDeleteANamedArea() throws Exception {
		WebAppServer.Client client = new WebAppServer.Client();
		// MapTargets is requested first through the same client, so the area requests follow it.
		client.get("map?REQUEST=MapTargets");
		String saved = client.getText("map?REQUEST=SaveBBox&VERSION=1.1.1&SRS=EPSG:4326&BBOX=5,58,12,62&WIDTH=400&HEIGHT=300&BBoxName=fjord");
		assertTrue(saved, saved.contains("Area 'fjord' saved.") && saved.contains("value=\"fjord\""));
		// The area lands in the default areas folder of the application, in a file named after
		// BBoxName.
		File file = WebAppServer.root().resolve("webapp/areas/fjord.xml").toFile();
		assertTrue(file.exists());

		String box = client.getText("wms?REQUEST=UseNamedBBox&BBoxName=fjord&WIDTH=400&HEIGHT=300&OUT_SRS=AUTO:42001&INFO_FORMAT=text/plain");
		// 8.5 is the centre longitude of the saved BBOX 5..12.
		assertTrue(box, box.contains("SRS : AUTO:42001,9001,8.5") && box.contains("minX : 175011.9"));

		String deleted = client.getText("map?REQUEST=DeleteBBox&BBoxName=fjord");
		assertTrue(deleted, deleted.contains("Area 'fjord' deleted.") && !deleted.contains("value=\"fjord\""));
		assertFalse(file.exists());
	}

	@Test
	public void errorsShowTheMessage() throws Exception {
		WebAppServer.Client client = new WebAppServer.Client();
		String unknown = client.getText("map?REQUEST=NoSuchRequest");
		// replyError puts the message into the errorMsg paragraph of the error page.
		assertTrue(unknown, unknown.contains("<p id=\"errorMsg\">Unknown Request: NoSuchRequest</p>"));
		// A BBOX of three items, one not a number, is refused before anything is saved.
		String badBox = client.getText("map?REQUEST=SaveBBox&VERSION=1.1.1&SRS=EPSG:4326&BBOX=5,58,x&WIDTH=400&HEIGHT=300&BBoxName=bad");
		assertTrue(badBox, badBox.contains("<p id=\"errorMsg\">Number of elements must be 4"));
		String missing = client.getText("map?REQUEST=DeleteBBox&BBoxName=none");
		assertTrue(missing, missing.contains("Unable to delete area 'none'. Not found."));
	}
}
