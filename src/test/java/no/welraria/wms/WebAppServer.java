package no.welraria.wms;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of src/main/webapp, as web.xml joins it, in an embedded Jetty on a free
 * port of this machine; one server for all tests. It runs from a copy under target/test-webapp,
 * where the map client writes its configuration and areas; beside it lies the shipped
 * appConfig.xml with one more map layer, read from the capabilities document metocwms.xml of the
 * test data that the copy serves, as it serves harbour.xml, a feature info record. web.xml allows
 * fetches from 127.0.0.1 besides localhost. A Client keeps its own session cookie.
 */
public class WebAppServer {
	private static String sBase;

	public static synchronized String base() throws Exception {
		if (sBase == null) {
			Server server = new Server(0);
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			Path base = Paths.get(System.getProperty("basedir"));
			Path webapp = root().resolve("webapp");
			if (Files.exists(root())) {
				try (Stream<Path> old = Files.walk(root())) {
					old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			Files.createDirectories(root());
			Path source = base.resolve("src/main/webapp");
			try (Stream<Path> files = Files.walk(source)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Files.copy(p, webapp.resolve(source.relativize(p).toString()));
				}
			}
			Files.copy(base.resolve("src/test/data/metocwms.xml"), webapp.resolve("metocwms.xml"));
			Files.write(webapp.resolve("harbour.xml"), "<Feature>\n<Harbour Name=\"\">\n<Name>Troms&#248;</Name>\n</Harbour>\n</Feature>".getBytes("UTF-8"));
			Path webXml = webapp.resolve("WEB-INF/web.xml");
			Files.write(webXml, new String(Files.readAllBytes(webXml), "UTF-8").replace("<param-value></param-value>",
					"<param-value>127.0.0.1</param-value>").getBytes("UTF-8"));
			String config = new String(Files.readAllBytes(base.resolve("src/main/appConfig.xml")), "UTF-8");
			config = config.replace("<wmsfeature>", "<maplayer><name>metoc</name><transparent>true</transparent>"
					+ "<dynamic>true</dynamic><supports></supports><capabilities>/metocwms.xml</capabilities></maplayer>\n"
					+ "<maplayer><name>filtered</name><transparent>true</transparent><dynamic>false</dynamic><supports></supports>"
					+ "<layers>wind*</layers><source><name>fields</name><url>http://localhost:8099/fields</url><version>1.1.1</version>"
					+ "<layers>wind,temp,wind_gust</layers></source></maplayer>\n<wmsfeature>");
			Files.write(root().resolve("appConfig.xml"), config.getBytes("UTF-8"));
			WebAppContext context = new WebAppContext(webapp.toString(), "/");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
			server.setHandler(context);
			server.start();
			sBase = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		return sBase;
	}

	/** The folder that holds the web application's copy and its appConfig.xml. */
	public static Path root() {
		return Paths.get(System.getProperty("basedir"), "target", "test-webapp");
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
