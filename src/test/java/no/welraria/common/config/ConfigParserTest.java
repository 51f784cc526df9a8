/*
 * Writes small XML configurations into the target folder under the basedir property, reads them
 * with ConfigParser.readConfig into maps, and checks how inheritValues2 lays a user's server
 * entries over the application's. The second test checks that a malformed file reads as null and
 * that CredentialsConfig.createNew still gives an object for a configuration holding no
 * credentials.
 */
package no.welraria.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Reading XML configuration and merging a user configuration over it.
 */
public class ConfigParserTest {

	/**
	 * Each call overwrites the file of that name, so runs do not see one another's files; with
	 * basedir unset, File treats the path as relative to the working folder.
	 */
	static Map read(String aName, String aXml) throws Exception {
		File file = new File(System.getProperty("basedir"), "target/" + aName);
		Files.write(file.toPath(), aXml.getBytes("UTF-8"));
		return ConfigParser.readConfig(file.getPath());
	}

	@Test
	public void userConfigIsMergedOverTheApplicationConfig() throws Exception {
		Map app = read("app.xml", "<configuration><title>Maps</title>"
				+ "<server><name>s1</name><url>a</url><port>80</port></server>"
				+ "<server><name>s2</name><url>c</url></server></configuration>");
		Map user = read("user.xml", "<configuration><server><name>s1</name><url>b</url></server>"
				+ "<server><name>s3</name><url>d</url></server></configuration>");
		assertEquals("Maps", app.get("title"));
		// Entries are matched by name: app [s1, s2] and user [s1, s3] give [s1 with url b and port
		// 80, s2, s3], so a matched user entry replaces only the values it has, and an unmatched
		// one is appended after the application's.
		List servers = (List) ConfigParser.inheritValues2(app.get("server"), user.get("server"), false);
		assertEquals(3, servers.size());
		Map s1 = (Map) servers.get(0);
		assertEquals("b", s1.get("url"));
		assertEquals("80", s1.get("port"));
		assertEquals("s2", ((Map) servers.get(1)).get("name"));
		assertEquals("s3", ((Map) servers.get(2)).get("name"));
	}

	/**
	 * The 10-second limit turns a reader that never returns on the malformed file into a failure
	 * rather than a stuck build.
	 */
	@Test(timeout = 10000)
	public void aMalformedFileGivesNoMapAndNoServerNoCredentials() throws Exception {
		// The second title after the closing root element makes the document malformed.
		assertNull(read("bad.xml", "<configuration><title>Maps</title></configuration><title>"));
		assertNotNull(new CredentialsConfig().createNew(read("nocred.xml", "<configuration><title>Maps</title></configuration>")));
	}
}
