/*
 * Starts RouteServer on a free loopback port, points the clients at it and stops it in a finally
 * block so a failed assertion still frees the port. The first test sends a weather search for
 * three variables and two rows of four floats and checks the counts and one field's name and unit.
 * The second checks that HttpCall returns a GET's query string and echoes posted bytes and text
 * unchanged.
 */
package no.welraria.common.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.apache.commons.httpclient.HttpMethod;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import no.welraria.common.util.HttpCall;
import no.welraria.stubs.RouteServer;

/**
 * The weather search client and HttpCall's calls against the stand-in route server on this
 * machine.
 */
public class GribSearchTest {

	@Test
	public void weatherSearchAnswersEachPositionAndVariable() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = RouteServer.start(0);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + RouteServer.PATH;
			HttpCall call = GribSearch.makeGribSearchRPC(url, null, null);
			AltVar[] vars = {AltVar.CURRENT, AltVar.WAVEHGT, AltVar.WIND};
			float[][] positions = {{10.5f, 4.2f, 20f, -3f}, {60.1f, 58f, 70.5f, 50f}};
			GribSearch.Result result = GribSearch.weatherSearchRPC(call, vars, new Date(), positions);
			assertTrue(result.hasValidData());
			// Three fields for the three entries of vars; four values, the length of each row of
			// positions.
			assertEquals(3, result.getNumFields());
			assertEquals(4, result.getNumValues());
			assertEquals("wave_height", result.getFlds()[1].getName());
			assertEquals("m", result.getFlds()[1].getUnit());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void httpCallGetsAndPostsBytesAndText() throws Exception {
		HttpServer server = RouteServer.start(0);
		try {
			// The REQ_RPC value is appended per call to choose echotxt or echobin.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + RouteServer.PATH + "?REQUEST=REQ_RPC&REQ_RPC=";
			HttpMethod get = new HttpCall(url + "echotxt", null, null).call();
			assertEquals(200, get.getStatusCode());
			// echotxt answers with the request's query string as text.
			assertEquals("REQUEST=REQ_RPC&REQ_RPC=echotxt", get.getResponseBodyAsString());
			// Zero bytes and -1 (0xFF) make sure the body goes through as raw bytes, not as text.
			byte[] bytes = {0, 7, 0, 3, -1};
			HttpMethod post = new HttpCall(url + "echobin", null, null).call(bytes);
			assertArrayEquals(bytes, post.getResponseBody());
			// Non-ASCII letters check that the string is posted in UTF-8, the encoding the reply
			// is decoded with below.
			HttpMethod text = new HttpCall(url + "echotxt", null, null).call("abc \u00e6\u00f8\u00e5");
			assertEquals("abc \u00e6\u00f8\u00e5", new String(text.getResponseBody(), "UTF-8"));
		} finally {
			server.stop(0);
		}
	}
}
