/*
 * Builds a lookup of server credentials keyed by URL pattern from a parsed config map. createNew
 * hands the "server" entries to ConfigParser.getAsList, which calls ServerCredentials.createNew
 * once per element map.
 */
package no.welraria.common.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CredentialsConfig implements ConfigHolder {

	/**
	 * HashMap <String,ServerCredentials>, key is urlpattern of the server.
	 */
	HashMap credMap = new HashMap();

	public CredentialsConfig() {
		
	}

	public CredentialsConfig(HashMap credMap) {
		this.credMap = credMap;
	}	
	
	/**
	 * Servers sharing a urlpattern leave only the later one in the map. A server without a
	 * urlpattern is keyed under the empty string.
	 */
	public Object createNew(Map map) {
		
		HashMap cmap = new HashMap();
		// getAsList returns null without a "server" entry, which gives no credentials.
		List sc = ConfigParser.getAsList(map, "server", new ServerCredentials());
		for (int i = 0; sc != null && i < sc.size(); i++) {
			ServerCredentials o = (ServerCredentials)sc.get(i);
			cmap.put(o.getUrlpattern(), o);
		}
		return new CredentialsConfig(cmap);
	}
	
	/**
	 * Inner, non-static class, so each instance is tied to a CredentialsConfig; the blank one
	 * passed to getAsList only acts as a factory.
	 */
	public class ServerCredentials implements ConfigHolder {
		
		private String urlpattern = null;
		private String username = null;
		private String pwd = null;
		
		public ServerCredentials() {
		}
		
		public ServerCredentials(String urlpattern, String username,
				String pwd) {
			super();
			this.urlpattern = urlpattern;
			this.username = username;
			this.pwd = pwd;
		}
		
		public String getUrlpattern() {
			return urlpattern;
		}
		public void setUrlpattern(String urlpattern) {
			this.urlpattern = urlpattern;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		/**
		 * Missing fields become empty strings rather than null.
		 */
		public Object createNew(Map m) {
			String url = (m.get("urlpattern") != null ? (String)m.get("urlpattern") : "");
			String user = (m.get("username") != null ? (String)m.get("username") : "");
			String pwd = (m.get("pwd") != null ? (String)m.get("pwd") : "");
			return new ServerCredentials(url, user, pwd);
		}
		
		
		
	}
}
