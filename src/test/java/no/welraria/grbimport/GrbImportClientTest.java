/*
 * Runs GrbImportClient against an HTTP server on a free loopback port whose handler serve answers
 * from the maps of bytes and Last-Modified strings that put fills. The test thread changes these
 * maps and lists while server threads read them, hence the concurrent collections. Each request is
 * logged as name, Range and If-Modified-Since, so the test can see what the client asked for. One
 * test goes through first downloads, an unchanged second pass, rereading the saved list, a
 * recurrent refresh, a resumed cut-off download and a server that ignores ranges, waiting for the
 * client's threads after each step.
 */
package no.welraria.grbimport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The GRIB download client against an HTTP server on this machine that serves files by
 * name with Last-Modified, If-Modified-Since and ranges (unless a file is marked to ignore them); a
 * file marked cut is broken off halfway the first time it is sent whole.
 */
public class GrbImportClientTest {
	final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
	final Map<String, String> mLastModified = new ConcurrentHashMap<>();
	/**
	 * mLog records each request; mCut names files to break off once; mNoRange names files whose
	 * Range header is ignored.
	 */
	final List<String> mLog = Collections.synchronizedList(new ArrayList<>());
	final List<String> mCut = Collections.synchronizedList(new ArrayList<>());
	final List<String> mNoRange = Collections.synchronizedList(new ArrayList<>());

	/**
	 * The version becomes the day digit of Last-Modified, so it must be a single digit; a new
	 * version gives a new string, and the server only compares strings.
	 */
	void put(String aName, byte[] aBytes, int aVersion) {
		mFiles.put(aName, aBytes);
		mLastModified.put(aName, "Mon, 0" + aVersion + " Jan 2024 10:00:00 GMT");
	}

	void serve(HttpExchange aExchange) throws IOException {
		// Drops the leading slash, so the path is the file name.
		String name = aExchange.getRequestURI().getPath().substring(1);
		String range = aExchange.getRequestHeaders().getFirst("Range");
		String since = aExchange.getRequestHeaders().getFirst("If-Modified-Since");
		String ifRange = aExchange.getRequestHeaders().getFirst("If-Range");
		byte[] bytes = mFiles.get(name);
		String lastModified = mLastModified.get(name);
		aExchange.getResponseHeaders().add("Last-Modified", lastModified);
		// Resumes only when Range is sent, If-Range matches the current Last-Modified and the file
		// is not in mNoRange; stripping non-digits turns an open range such as bytes=150000- into
		// 150000.
		int from = range != null && lastModified.equals(ifRange) && !mNoRange.contains(name) ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
		mLog.add(name + " range=" + range + " since=" + since);
		// Checked before any range, so an unchanged file gets 304 with no body (-1).
		if (lastModified.equals(since)) {
			aExchange.sendResponseHeaders(304, -1);
		} else {
			if (from > 0) {
				aExchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			}
			// A resumed reply is 206 with bytes.length - from bytes; a whole one is 200.
			aExchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
			OutputStream out = aExchange.getResponseBody();
			// Only a whole send is cut, and remove makes it happen once; half the promised length
			// is written, then the exception makes the context handler close the exchange, so the
			// client sees a short body.
			if (from == 0 && mCut.remove(name)) {
				out.write(bytes, 0, bytes.length / 2);
				out.flush();
				throw new IOException("cut off");
			}
			out.write(bytes, from, bytes.length - from);
		}
		aExchange.close();
	}

	/**
	 * A fixed seed gives the same bytes on every run.
	 */
	static byte[] random(int aSize, long aSeed) {
		byte[] b = new byte[aSize];
		new Random(aSeed).nextBytes(b);
		return b;
	}

	/**
	 * Sleeps first so started threads count as alive, then polls every 50 ms for up to 30 seconds.
	 */
	static void waitDone(GrbImportClient aClient) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		Thread.sleep(100);
		while (aClient.getNumAliveThreads() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(0, aClient.getNumAliveThreads());
	}

	@Test
	public void keepsResumesAndRefreshesDownloads() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				serve(exchange);
			} catch (IOException e) {
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		File dir = new File(System.getProperty("basedir"), "target/grbimport");
		// Reverse order deletes files before the folders holding them.
		if (dir.exists()) {
			Files.walk(dir.toPath()).sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		dir.mkdirs();
		try {
			put("a.grb", random(200000, 1), 1);
			put("b.grb", random(50000, 2), 1);
			GrbImportClient client = new GrbImportClient(dir, 200);
			// With no local name the file is saved under the server's name; b is saved as
			// b-local.grb.
			client.startDownload(new URL(base + "a.grb"), null, false);
			client.startDownload(new URL(base + "b.grb"), "b-local.grb", false);
			waitDone(client);
			File a = new File(dir, "a.grb");
			assertArrayEquals(mFiles.get("a.grb"), Files.readAllBytes(a.toPath()));
			assertArrayEquals(mFiles.get("b.grb"), Files.readAllBytes(new File(dir, "b-local.grb").toPath()));

			// a second pass asks only for a changed file and leaves the file as it is
			long lastModified = a.lastModified();
			mLog.clear();
			client.startDownload(new URL(base + "a.grb"), null, false);
			waitDone(client);
			// The logged If-Modified-Since is the Last-Modified of version 1, so the client kept
			// it from the first download and got 304.
			assertEquals(Arrays.asList("a.grb range=null since=Mon, 01 Jan 2024 10:00:00 GMT"), mLog);
			assertEquals(lastModified, a.lastModified());

			// the saved list reads back
			GrbImportClient reread = new GrbImportClient(dir, 200);
			assertTrue(reread.unMarshal());
			// a.grb was started three times yet the list holds two URLs, so a URL already listed
			// is not added again.
			assertEquals(2, reread.getURLs().length);

			// a recurrent download fetches a changed file again after the interval
			client.startDownload(new URL(base + "a.grb"), null, true);
			// The file changes after the recurrent download starts; the loop waits up to 20
			// seconds for the refreshed copy.
			put("a.grb", random(120000, 3), 2);
			long end = System.currentTimeMillis() + 20000;
			while (!Arrays.equals(mFiles.get("a.grb"), Files.readAllBytes(a.toPath())) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			client.stopAll();
			waitDone(client);
			assertArrayEquals(mFiles.get("a.grb"), Files.readAllBytes(a.toPath()));

			// a download cut off midway is completed from where it stopped
			put("c.grb", random(300000, 4), 1);
			mCut.add("c.grb");
			mLog.clear();
			client.startDownload(new URL(base + "c.grb"), null, false);
			waitDone(client);
			assertArrayEquals(mFiles.get("c.grb"), Files.readAllBytes(new File(dir, "c.grb").toPath()));
			// Two requests: the whole one that was cut and a second with a Range header that
			// resumed it.
			assertTrue(mLog.toString(), mLog.size() == 2 && mLog.get(1).startsWith("c.grb range=bytes="));

			// a server that ignores the range sends the whole file again, which replaces the part
			put("d.grb", random(300000, 5), 1);
			mCut.add("d.grb");
			// d.grb is cut once and then sent whole with 200, and the local file must equal the
			// full bytes, not part plus whole.
			mNoRange.add("d.grb");
			client.startDownload(new URL(base + "d.grb"), null, false);
			waitDone(client);
			assertArrayEquals(mFiles.get("d.grb"), Files.readAllBytes(new File(dir, "d.grb").toPath()));
		} finally {
			server.stop(0);
		}
	}
}
