package no.welraria.wms;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of src/main/webapp, as web.xml joins it, in an embedded Jetty on a free
 * port of this machine; one server for all tests. A Client keeps its own session cookie.
 */
public class WebAppServer {
	private static String sBase;

	public static synchronized String base() throws Exception {
		if (sBase == null) {
			Server server = new Server(0);
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			WebAppContext context = new WebAppContext(System.getProperty("basedir") + "/src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
			server.setHandler(context);
			server.start();
			sBase = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		return sBase;
	}

	public static String encode(String aValue) throws IOException {
		return URLEncoder.encode(aValue, "UTF-8");
	}

	public static class Client {
		private String mCookie;
		public String contentType;
		public int status;

		/** GET of a path of the web application; returns the body. */
		public byte[] get(String aPath) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(base() + aPath).openConnection();
			if (mCookie != null) {
				c.setRequestProperty("Cookie", mCookie);
			}
			status = c.getResponseCode();
			contentType = c.getContentType();
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				mCookie = setCookie.split(";")[0];
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				if (in != null) {
					in.transferTo(out);
				}
			}
			return out.toByteArray();
		}

		public String getText(String aPath) throws Exception {
			return new String(get(aPath), "UTF-8");
		}

		public BufferedImage getImage(String aPath) throws Exception {
			return ImageIO.read(new ByteArrayInputStream(get(aPath)));
		}
	}
}
