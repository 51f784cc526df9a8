package no.welraria.common.config;

import java.util.List;
import java.util.Map;

/**
 * This class handles the configuration information for a specific map server,
 * as defined by the corresponding 'mapserver' element in the configuration file.
 *
 */
public class MapServerConfig implements ConfigHolder {

	/**
	 * The name of the map server.
	 */
	private String name = null;
	/**
	 * The URL to the map server.
	 */
	private String url = null;
	/**
	 * The layers to use for the WMS server, as a comma delimited list.
	 */
	private String layers = null;
	/**
	 * The SRS associated with the map server.
	 */
	private String srs = null;
	/**
	 * The WMS version to use for the map server.
	 */
	private String version = null;
	/**
	 * The image format to be used when getting map images via the map server.
	 */
	private String format = null;
	/**
	 * The features to be supported by the map server.
	 */
	private String supportedFeatures = null;
	
	/**
	 * Empty constructor, needed by for bean structure.
	 */
	public MapServerConfig() {
		
		// Empty constructor, needed by for bean structure.
		
	}
	
	/**
	 * Constructs a new MapServer instance, as specified by the given arguments.
	 * @param name
	 * @param url
	 * @param layers
	 * @param srs
	 * @param version
	 * @param format
	 * @param supportedFeatures
	 */
	public MapServerConfig(String name, String url, String layers, String srs, String version,
			String format, String supportedFeatures) {
		// Layers and supported features are kept as raw comma-delimited strings, never split.
		this.name = name;
		this.url = url;
		this.layers = layers;
		this.srs = srs;
		this.version = version;
		this.format = format;
		this.supportedFeatures = supportedFeatures;
	}

	/**
	 * Returns the name of the map server.
	 * @return the map server name 
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the map server.
	 * @param name the map server name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the base URL of the map server.
	 * @return the map server URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the URL of the map server.
	 * @param url the map server URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}
		
	/**
	 * Returns the WMS version used by this map server.
	 * @return the WMS version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the WMS version used by this map server.
	 * @param version the WMS version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the layers defined for this map server, as a comma delimited list.
	 * @return the source layers
	 */
	public String getLayers() {
		return layers;
	}

	/**
	 * Sets the layers for the map server, as a comma delimited list.
	 * @param layers the source layers
	 */
	public void setLayers(String layers) {
		this.layers = layers;
	}

	/**
	 * Returns the SRS used by the map server.
	 * @return the SRS
	 */
	public String getSrs() {
		return srs;
	}
	
	/**
	 * Sets the SRS used by the map server.
	 * @param srs the SRS
	 */
	public void setSrs(String srs) {
		this.srs = srs;
	}

	/**
	 * Gets the image format to be used by the map server.
	 * @return the image format 
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the image format to be used by the map server.
	 * @param format the image format
	 */
	public void setFormat(String format) {
		this.format = format;		
	}

	/**
	 * Returns the supported features for this map server.
	 * @return the supported features
	 */
	public String getSupportedFeatures() {
		return supportedFeatures;
	}
	
	/**
	 * Sets the supported features for this map server.
	 * @param supportedFeatures the supported features
	 */
	public void setSupportedFeatures(String supportedFeatures) {
		this.supportedFeatures = supportedFeatures;
	}
	
	/**
	 * Gets the map server that has the given name, out of an array of map server configured.
	 * @param mapSc list of map servers to search from
	 * @param name the name to look for
	 * @return the map server found
	 */
	public static MapServerConfig getMapServerByName(MapServerConfig[] mapSc, String name) {
		// A null or empty array gives null.
		if (mapSc == null || mapSc.length == 0)
			return null;
		// A null or empty name returns the first configured server.
		if (name == null || name.length() == 0)
			return mapSc[0];
		for (int i = 0; i < mapSc.length; i++) {
			// Names are compared ignoring case, the first match wins, and no match gives null.
			if (mapSc[i].getName().equalsIgnoreCase(name))
				return mapSc[i];
		}
		return null;
	}

	/**
	 * Gets the 'mapserver' elements of the configuration, as an array.
	 * @param configMap the Map holding the configuration, as returned by ConfigParser
	 * @return the configuration for the map server(s), as an array
	 */
	public static MapServerConfig[] getMapServerConfig(Map configMap) {
		List l = ConfigParser.getAsList(configMap, "mapserver", new MapServerConfig());
    	// A null list stays null; an empty list gives an empty array.
    	if (l == null)
    		return null;
        return (MapServerConfig[]) l.toArray(new MapServerConfig[0]);
	}

	/**
	 * Returns the top-level layers to be used by the WMS for this application.
	 * @param configMap the Map holding the configuration, as returned by ConfigParser
	 * @return the map layers, as an array
	 */
	public static MapServerConfig[] getTopLayers(Map configMap) {
		// The same prototype and attribute set are used, but read from 'wmslayer' elements instead
		// of 'mapserver' ones.
		List l = ConfigParser.getAsList(configMap, "wmslayer", new MapServerConfig());
        return (MapServerConfig[]) l.toArray(new MapServerConfig[0]);
	}

	/**
	 * Creates a new MapServerConfig instance, to be used by the configuration loading process 
	 * (used for making beans).
	 */
	public Object createNew(Map m) {
		// Missing attributes become "", never null.
		String n = (m.get("name")!=null? (String) m.get("name"):"");
		String u = (m.get("url")!=null? (String) m.get("url"):"");
		String v = (m.get("version")!=null? (String) m.get("version"):"");
		String l = (m.get("layers")!=null? (String) m.get("layers"):"");
		String s = (m.get("srs")!=null? (String) m.get("srs"):"");
		String f = (m.get("format")!=null? (String) m.get("format"):"");
		String sf = (m.get("supports")!=null? (String) m.get("supports"):"");
		// Version is read third but passed fifth, matching the constructor's parameter order.
		return new MapServerConfig(n, u, l, s, v, f, sf);
	}
}
