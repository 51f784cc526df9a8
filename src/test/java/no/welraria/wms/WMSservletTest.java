/*
 * Runs the wms and remoteScripting servlets end to end through WebAppServer, which starts one
 * shared embedded server on first use. Each WebAppServer.Client keeps its own session cookie, so
 * AddPoint calls followed by GetMap or PrintMap on the same client draw that session's shape. A
 * new client starts a new session. Images are checked by sampling pixels and text replies by
 * searching for substrings.
 */
package no.welraria.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import no.welraria.raster.ConvenienceImageWriterFactory;

/**
 * The WMS servlet and the remote scripting wrapper under web.xml.
 */
public class WMSservletTest {
	/**
	 * Has no REQUEST; tests append one, or insert one right after "wms?". At 400 by 300 pixels
	 * over 20 by 20 degrees, one degree is 20 pixels across and 15 down.
	 */
	static final String MAP = "wms?VERSION=1.1.1&SRS=EPSG:4326&BBOX=0,50,20,70&WIDTH=400&HEIGHT=300&FORMAT=image/png&LAYERS=shape&STYLES=";
	/**
	 * The box spans 5 to 12 E and 58 to 62 N, so its centre is 8.5 E, 60 N.
	 */
	static final String CALC = "wms?REQUEST=CalcBBox&VERSION=1.1.1&SRS=EPSG:4326&BBOX=5,58,12,62&WIDTH=400&HEIGHT=300";

	/** True when a blue pixel, as the shapes are drawn (smoothed or not), lies within two pixels of (x, y). */
	static boolean nearBlue(BufferedImage aImage, int x, int y) {
		// Reads a 5 by 5 window, so (x, y) must lie at least two pixels inside the image;
		// otherwise getRGB throws.
		for (int i = x - 2; i <= x + 2; i++) {
			for (int j = y - 2; j <= y + 2; j++) {
				if (isBlue(aImage.getRGB(i, j))) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean isBlue(int aRGB) {
		Color c = new Color(aRGB, true);
		// Alpha above 100 excludes transparent pixels. The loose red and green bounds accept
		// antialiased edges blended with the background.
		return c.getAlpha() > 100 && c.getBlue() > 150 && c.getRed() < 120 && c.getGreen() < 120;
	}

	@Test
	public void addPointsThenGetMapDrawsTheShape() throws Exception {
		String[] types = {"POLYLINE", "POLYGON", "CORRIDOR"};
		for (int t = 0; t < types.length; t++) {
			// A new client per type gives each shape its own session.
			WebAppServer.Client client = new WebAppServer.Client();
			String[] points = {"5,55", "10,62", "15,58"};
			String info = null;
			for (int i = 0; i < points.length; i++) {
				info = client.getText(MAP.replace("wms?", "wms?REQUEST=AddPoint&") + "&POINT=" + points[i]
						+ "&SHAPENAME=s" + t + "&TYPE=" + types[t] + "&DRAWWIDTH=150000&INFO_FORMAT=text/plain");
			}
			// Only the last AddPoint reply is kept. It must still list the earlier points, so
			// points accumulate in the session.
			assertTrue(info, info.contains("10.0,62.0") && info.contains("15.0,58.0"));
			BufferedImage image = client.getImage(MAP + "&REQUEST=GetMap");
			assertEquals(400, image.getWidth());
			assertEquals(300, image.getHeight());
			// 10E 62N is at pixel (200, 120); the corridor's outline runs 75 km, about 10 pixels, to
			// each side of it.
			boolean corridor = types[t].equals("CORRIDOR");
			// A polyline or polygon passes through the vertex; the corridor draws only its
			// outline, so the vertex stays clear. Pixel x = 10 / 20 * 400 = 200 and y = (70 - 62)
			// / 20 * 300 = 120.
			assertEquals(types[t], !corridor, nearBlue(image, 200, 120));
			boolean above = false;
			// At 15 pixels per degree, 75 km is about 0.68 degrees, roughly 10 pixels above row
			// 120. The scan runs only for the corridor, so `above` stays false for the other
			// types.
			for (int y = 100; y < 116 && corridor; y++) {
				above |= isBlue(image.getRGB(200, y));
			}
			assertEquals(types[t], corridor, above);
		}
	}

	@Test
	public void getMapInLonLatUtmAndAuto() throws Exception {
		// The same area is requested as lon/lat degrees, as UTM zone 33 north in metres, and as an
		// automatic UTM centred at 10 E, 60 N.
		String[] srs = {"SRS=EPSG:4326&BBOX=0,50,20,70", "SRS=EPSG:32633&BBOX=200000,6000000,900000,7000000",
				"SRS=AUTO:42001,9001,10,60&BBOX=200000,6000000,900000,7000000"};
		for (int i = 0; i < srs.length; i++) {
			WebAppServer.Client client = new WebAppServer.Client();
			BufferedImage image = client.getImage("wms?REQUEST=GetMap&VERSION=1.1.1&" + srs[i]
					+ "&WIDTH=320&HEIGHT=200&FORMAT=image/png&LAYERS=shape&STYLES=&BGCOLOR=0x00FF00");
			assertEquals(srs[i], "image/png", client.contentType);
			assertEquals(320, image.getWidth());
			// The 8-bit palette gives the nearest opaque green.
			Color background = new Color(image.getRGB(0, 0), true);
			assertEquals(255, background.getAlpha());
			assertTrue(background.toString(), background.getGreen() > 150 && background.getRed() + background.getBlue() < 100);
		}
	}

	@Test
	public void getMapInEachListedFormat() throws Exception {
		// Every format the writer factory lists must round-trip through GetMap and come back with
		// that content type.
		String[] mimes = ConvenienceImageWriterFactory.getInstance().listAllMimeNames();
		// The server is started before the files are counted, so files written during startup
		// don't skew the count.
		WebAppServer.base();
		int cacheFiles = cacheFiles();
		for (int i = 0; i < mimes.length; i++) {
			WebAppServer.Client client = new WebAppServer.Client();
			BufferedImage image = client.getImage(MAP.replace("image/png", mimes[i]) + "&REQUEST=GetMap");
			assertEquals(mimes[i], client.contentType);
			assertEquals(300, image.getHeight());
		}
		// An unchanged count shows the image writers removed their ImageIO cache files from the
		// temp folder.
		assertEquals("image cache files left", cacheFiles, cacheFiles());
	}

	static int cacheFiles() {
		String[] files = new File(System.getProperty("java.io.tmpdir")).list((d, name) -> name.startsWith("imageio"));
		// list returns null when the folder can't be read; that counts as zero.
		return files == null ? 0 : files.length;
	}

	@Test
	public void calcBBoxAnswersTheAutoBoxAsXmlAndHtml() throws Exception {
		WebAppServer.Client client = new WebAppServer.Client();
		String xml = client.getText(CALC + "&OUT_SRS=AUTO:42001&INFO_FORMAT=application/xml");
		// The AUTO centre comes from the CALC box: (5 + 12) / 2 = 8.5 and (58 + 62) / 2 = 60.0.
		assertTrue(xml, xml.contains("<SRS>AUTO:42001,9001,8.5,60.0</SRS>"));
		assertTrue(xml, xml.contains("<minX>175011.9"));
		String html = client.getText(CALC + "&OUT_SRS=AUTO:42001&INFO_FORMAT=text/html");
		assertTrue(html, html.contains("<td>AUTO:42001,9001,8.5,60.0</td>"));
	}

	@Test
	public void getFeatureInfoMergesTheForegroundRecords() throws Exception {
		// FG_GETINFO takes a full URL. Here it points back at this server's CalcBBox, whose reply
		// is merged into the feature info.
		String fg = WebAppServer.base() + CALC + "&OUT_SRS=EPSG:32633&INFO_FORMAT=application/xml";
		String text = new WebAppServer.Client().getText(MAP + "&REQUEST=GetFeatureInfo&QUERY_LAYERS=shape&X=100&Y=100"
				+ "&INFO_FORMAT=text/plain&FG_GETINFO=" + WebAppServer.encode(fg));
		assertTrue(text, text.contains("BBox : EPSG:32633") && text.contains("minX : -159264.58"));
		String html = new WebAppServer.Client().getText(MAP + "&REQUEST=GetFeatureInfo&QUERY_LAYERS=shape&X=100&Y=100"
				+ "&INFO_FORMAT=text/html&FG_GETINFO=" + WebAppServer.encode(WebAppServer.base() + "harbour.xml"));
		// harbour.xml holds the name as the entity &#248;, so the reply must show the decoded
		// letter.
		assertTrue(html, html.contains("Troms\u00f8"));
		String script = new WebAppServer.Client().getText(MAP + "&REQUEST=GetFeatureInfo&QUERY_LAYERS=shape&X=100&Y=100"
				+ "&INFO_FORMAT=script/tsv/showInfo&FG_GETINFO=" + WebAppServer.encode(fg));
		assertTrue(script, script.contains("p.serverReply('showInfo');"));
		// Cuts the escaped string passed to the showInfo callback, up to the first "');".
		String payload = script.substring(script.indexOf("jsrsEscapeQQ('"), script.indexOf("');"));
		// Line breaks must arrive as #NEWLINE# so the payload stays on one script line.
		assertTrue(payload, payload.contains("maxy#NEWLINE#EPSG:32633") && !payload.contains("\n"));
	}

	@Test
	public void printMapComposesTheBackgroundTimeAndShape() throws Exception {
		WebAppServer.Client client = new WebAppServer.Client();
		// The two points run from 5,55 to 15,65. The line's midpoint 10,60 falls at pixel x = 200
		// and y = (70 - 60) * 15 = 150.
		client.get(MAP.replace("wms?", "wms?REQUEST=AddPoint&") + "&POINT=5,55&SHAPENAME=p&TYPE=POLYLINE");
		client.get(MAP.replace("wms?", "wms?REQUEST=AddPoint&") + "&POINT=15,65&SHAPENAME=p&TYPE=POLYLINE");
		String bg = WebAppServer.base() + MAP + "&REQUEST=GetMap&BGCOLOR=0xFFFF00";
		BufferedImage image = client.getImage(MAP + "&REQUEST=PrintMap&BG_GETMAP=" + WebAppServer.encode(bg));
		assertEquals("image/png", client.contentType);
		// The right edge at (399, 150) is away from both the line and the time stamp, so it should
		// show the yellow background.
		Color background = new Color(image.getRGB(399, 150), true);
		assertTrue(background.toString(), background.getRed() > 150 && background.getGreen() > 150 && background.getBlue() < 100);
		assertTrue(nearBlue(image, 200, 150));
		boolean time = false;
		// Any pixel of row 12 that differs from the background counts as the drawn time stamp.
		for (int x = 5; x < 100 && !time; x++) {
			time = image.getRGB(x, 12) != image.getRGB(399, 150);
		}
		assertTrue("time stamp", time);
	}

	@Test
	public void errorsAnswerAServiceException() throws Exception {
		WebAppServer.Client client = new WebAppServer.Client();
		String noWidth = client.getText(MAP.replace("&WIDTH=400", "") + "&REQUEST=GetMap");
		assertTrue(noWidth, noWidth.contains("<ServiceExceptionReport") && noWidth.contains("WIDTH is not set"));
		String unknown = client.getText("wms?REQUEST=NoSuchRequest");
		assertTrue(unknown, unknown.contains("Unknown Request: NoSuchRequest"));
		String none = client.getText("wms");
		assertTrue(none, none.contains("<ServiceExceptionReport"));

		// EPSG:1 is an unknown SRS; the EXCEPTIONS value is completed as inimage or blank below.
		String badSrs = MAP.replace("EPSG:4326", "EPSG:1") + "&REQUEST=GetMap&EXCEPTIONS=application/vnd.ogc.se_";
		BufferedImage inImage = client.getImage(badSrs + "inimage");
		BufferedImage blank = client.getImage(badSrs + "blank");
		assertNotNull(inImage);
		boolean message = false;
		// With inimage, the message text is drawn in blue near row 16.
		for (int x = 0; x < 200 && !message; x++) {
			message = isBlue(inImage.getRGB(x, 16));
		}
		assertTrue("message in the image", message);
		// With blank, row 16 matches the corner pixel, so no message is drawn.
		for (int x = 0; x < 200; x++) {
			assertEquals(blank.getRGB(0, 0), blank.getRGB(x, 16));
		}
	}

	@Test
	public void remoteScriptingForwardsToTheNamedServlet() throws Exception {
		WebAppServer.Client client = new WebAppServer.Client();
		// SERVLETNAME=wms makes remoteScripting pass the query on to the wms servlet.
		String page = client.getText(CALC.replace("wms?", "remoteScripting?SERVLETNAME=wms&") + "&OUT_SRS=EPSG:32633&INFO_FORMAT=text/plain");
		assertEquals(200, client.status);
		assertTrue(page, page.contains("BBox : EPSG:32633\n   SRS : EPSG:32633"));

		HttpURLConnection post = (HttpURLConnection) new URL(WebAppServer.base() + "remoteScripting").openConnection();
		post.setDoOutput(true);
		// substring(4) drops "wms?", so the query is posted as a form body.
		post.getOutputStream().write((CALC.substring(4) + "&SERVLETNAME=wms&OUT_SRS=EPSG:32633&INFO_FORMAT=text/plain").getBytes("UTF-8"));
		String posted = new String(post.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(posted, posted.contains("BBox : EPSG:32633\n   SRS : EPSG:32633"));
	}

	@Test
	public void fetchesOnlyFromThisServerAndTheAllowedHosts() throws Exception {
		String other = WebAppServer.base().replace("localhost", "127.0.0.2");
		WebAppServer.Client client = new WebAppServer.Client();
		String refused = client.getText(CALC.replace("wms?", "remoteScripting?CALL_URL=" + WebAppServer.encode(other + "wms") + "&")
				+ "&OUT_SRS=EPSG:32633&INFO_FORMAT=text/plain");
		// A refused CALL_URL yields an empty response block rather than an error page.
		assertTrue(refused, refused.contains("<pre id=\"response\"></pre>"));
		String print = client.getText(MAP + "&REQUEST=PrintMap&BG_GETMAP=" + WebAppServer.encode(other + MAP + "&REQUEST=GetMap"));
		assertTrue(print, print.contains("<ServiceExceptionReport") && print.contains("may not fetch"));
		String info = client.getText(MAP + "&REQUEST=GetFeatureInfo&QUERY_LAYERS=shape&X=100&Y=100&INFO_FORMAT=text/plain&FG_GETINFO="
				+ WebAppServer.encode(other + "harbour.xml"));
		assertTrue(info, info.contains("<ServiceExceptionReport") && info.contains("may not fetch"));

		// 127.0.0.1 is allowed, but gets no cookie of this session.
		String addPoint = MAP.replace("wms?", "wms?REQUEST=AddPoint&") + "&SHAPENAME=r&TYPE=POLYLINE&INFO_FORMAT=text/plain&POINT=";
		client.get(addPoint + "5,55");
		String allowed = client.getText("remoteScripting" + addPoint.substring(3) + "15,65&CALL_URL="
				+ WebAppServer.encode(WebAppServer.base().replace("localhost", "127.0.0.1") + "wms"));
		assertTrue(allowed, allowed.contains("15.0,65.0") && !allowed.contains("5.0,55.0"));
	}
}
