/*
 * Holds one logo's name, image source and link url. A blank instance acts as the factory that
 * ConfigParser.getAsList calls once per "logo" element map.
 */
package no.welraria.common.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Configuration object for logos.
 * 
 * 
 */
public class LogoConfig implements ConfigHolder, Serializable {
	
	private String name = null;
	private String src = null;
	private String url = null;
	
	public LogoConfig() {
	}

	public LogoConfig(String name, String src, String url) {
		super();
		this.name = name;
		this.src = src;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Missing fields become empty strings.
	 */
	public Object createNew(Map m) {
		String n = (m.get("name") != null ? (String)m.get("name") : "");
		String s = (m.get("src") != null ? (String)m.get("src") : "");
		String u = (m.get("url") != null ? (String)m.get("url") : "");
		return new LogoConfig(n, s, u);
	}

	/**
	 * Get logos from configuration
	 * @param configMap
	 * @return array of loaded logos, or null if none are configured
	 */
	public static LogoConfig[] getLogos(Map configMap) {
		List l = ConfigParser.getAsList(configMap, "logo", new LogoConfig());
		if (l == null) {
			return null;
		}
		// A single logo element gives a one-element array. A logo holding plain text instead of
		// child elements is skipped, which can yield an empty array rather than null.
		return (LogoConfig[]) l.toArray(new LogoConfig[0]); 
	}	
	
}
