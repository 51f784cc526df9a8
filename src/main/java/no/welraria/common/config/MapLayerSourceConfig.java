package no.welraria.common.config;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import no.welraria.common.wms.capabilities.WMSCapabilities;

/** Provides data content for the WMS configuration, in particular
 * the source for each WMS map layer. */
public class MapLayerSourceConfig implements ConfigHolder {

	/**
	 * Inner class for holding the details on the WMS layers used as a source for each WMS map layer.
	 */
	public static class SourceLayer {
		/**
		 * These fields are package-private with no defaults, so the bean constructor leaves all of
		 * them null.
		 */
		String name;
		String title;
		Date[] dates;
		String[] styles;
		float[] elevations;
		String elevationUnit;
		
		/**
		 * Constructs an empty instance of SourceLayer, needed for bean support.
		 */
		public SourceLayer() {	// used by bean
		}

		/**
		 * Consructs a WMS source layer instance with the given arguments.
		 * @param name the name of the layer
		 * @param title the title string
		 * @param dates array of used dates
		 * @param styles styles for this source layer
		 * @param elevation evevation for this source layer
		 * @param elevationUnit the unit in which the elevation is given
		 */
		public SourceLayer(String name, String title, Date[] dates, String[] styles,
				float[] elevation, String elevationUnit) {
			this.name = name;
			this.title = title;
			this.dates = dates;
			this.styles = styles;
			// The arrays are stored by reference, not copied.
			this.elevations = elevation;
			this.elevationUnit = elevationUnit;
		}

		/**
		 * Gets the name of this source layer
		 * @return the layer name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the name of this source layer
		 * @param name the layer name
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Gets the title string of this source layer, with single quotes replaced by spaces.
		 * @return the title string
		 */
		public String getTitle() {
			// A null title reads as "", so callers never get null from this getter.
			if (title == null) {
				return "";
			}
			// The replacement is written back to the field. The first call therefore changes the
			// stored title, and "it's" becomes "it s" for good.
			if (title.indexOf("'") >= 0) {
				title = title.replaceAll("'", " ");
			}
			return title;
		}

		/**
		 * Sets the title string for this layer.
		 * @param title the title string
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Gets the date array for this source layer.
		 * @return dates the array of dates
		 */
		public Date[] getDates() {
			return dates;
		}

		/**
		 * Sets the date array for this source layer.
		 * @param dates the array of dates
		 */
		public void setDates(Date[] dates) {
			this.dates = dates;
		}

		/**
		 * Gets the style array for this source layer.
		 * @return styles the array of styles to be used for this source
		 */
		public String[] getStyles() {
			return styles;
		}

		/**
		 * Sets the style array for this source layer.
		 * @param styles the array of styles to be used for this source
		 */
		public void setStyles(String[] styles) {
			this.styles = styles;
		}

		/**
		 * Gets the elevation for this source layer.
		 * @return elevations the elevation num
		 */
		public float[] getElevations() {
			return elevations;
		}

		/**
		 * Sets the elevation for this source layer.
		 * @param elevations the elevation num
		 */
		public void setElevations(float[] elevations) {
			this.elevations = elevations;
		}

		/**
		 * Gets the elevation unit for this source layer.
		 * @return the elevation unit
		 */
		public String getElevationUnit() {
			return elevationUnit;
		}

		/**
		 * Sets the elevation unit for this source layer.
		 * @param elevationUnit the elevation unit
		 */
		public void setElevationUnit(String elevationUnit) {
			this.elevationUnit = elevationUnit;
		}
		
	}
	/**
	 * The XML attribute name for this configuration (source).
	 */
	public static final String ATT = "source";

	/**
	 * 	The name of the source as repeated in the configuration file. 
	 */
	private String name = null; 
	/**
	 * The title of the source
	 */
	private String title = null;
	/**
	 * The URL to the WMS server providing this source layer.
	 */
	private String url = null; 
	/**
	 * The WMS version of the underlying maps provided by the WMS server.
	 */
	private String version = null;
	/**
	 * Set of layers from which the map layer is derived.
	 */
	private ArrayList layers = null; 
	/**
	 * Selection attribute defining which map layers that will be used to collect 
	 * the resources for the map layer in the WMS configuration.
	 */
	private String select = null;
	/**
	 * Names of the styles for the layers.
	 */
	private String[] styles = null; 
	/**
	 * Neither the constructor nor createNew sets this; it only gets a value through
	 * setColorConstraints.
	 */
	private String[] colorConstraints = null;
	/**
	 * Coordinate system to be used.
	 */
	private String srs = null; 
	/**
	 * Format for the images.
	 */
	private String format = null;
	/**
	 * The BBOX string for the WMS layer.
	 */
	private String bbox = null;
	/**
	 * List of supported features, e.g kml/click capabilities.
	 */
	private String[] supportedFeatures = null; 
	/**
	 * The layer or comma delimited list of layers in the provided WMS server from which this map layer 
	 *	is produced.
	 */
	private String configLayerStr = null;
	/**
	 * This starts null and is only set through setCapability.
	 */
	private WMSCapabilities capability = null;
	
	/**
	 * Empty constructor, needed by for bean structure.
	 */
	public MapLayerSourceConfig() {
		// Empty constructor, needed by for bean structure.
	}
	
	/**
	 * Non-empty constructor to create map layers from the given values.
	 * Example for layers = {Ice_daily_arctic,climate2} 
	 * and styles= {rainbow,ColorMatrix:0:0:0:0:1:0:0:0:0:0:1:0:0:0:0:0:1:0:1:0}
	 * or styles= {,ColorMatrixTransparency:0.5:1:0:0:1:0:0:0:0:0:1:0:0:0:0:0:1:1:1:0}
	 * @param name the name to give to the wms layer list
	 * @param url the URL to the WMS server
	 * @param version the version of the WMS server
	 * @param bbox the bounding box for this layer, normally the longitude/latitude bounding box
	 * @param layers a comma dilimited list of map layers (as a single String)
	 * @param styles a comma delimited list of styles, one for each layer in 'layers'
	 * @param select a select string to narow down the selection
	 * @param srs the srs for this layer
	 * @param supportedF supported features
	 */
	public MapLayerSourceConfig(String name, String url, String version, String layers, String styles, String select,
			String srs, String format, String bbox, String supportedF) {
		this.name = name;
		// The title starts equal to the name until setTitle is called.
		this.title = name;
		this.url = url;
		this.version = version;
		// A null or empty layers string leaves both configLayerStr and the layer list null, and
		// getLayers then returns null.
		if (layers!=null && layers.length()>0) {
			this.configLayerStr = layers;
			this.layers = new ArrayList();
			// Tokens are not trimmed, so "a, b" gives a layer named " b".
			String[] layerList = layers.split(",");
			for (int i = 0; i < layerList.length; i++) {
				String s = layerList[i];
				// Empty tokens are skipped: "Ice_daily_arctic,,climate2" gives two SourceLayers.
				// Each uses its token as both name and title, with every other field null.
				if (s!=null && s.length() > 0) {
					SourceLayer ls =  new SourceLayer(s,s,null,null,null, null);
					this.layers.add(ls);
				}
			}
		}
		if (styles!=null && styles.length()>0) {
			// Unlike layers, inner empty styles are kept so that style i lines up with layer i.
			// ",rainbow" gives ["", "rainbow"], but "rainbow," gives just ["rainbow"]. Index
			// pairing only holds when the layers string has no empty tokens.
			this.styles = styles.split(",");
		}
		this.select = select;
		this.srs = srs;
		this.format = format;
		this.bbox = bbox;
		// Features stay null, not an empty array, when the string is null or empty.
		if (supportedF!=null && supportedF.length()>0) {
			this.supportedFeatures = supportedF.split(",");
		}
	}

	/**
	 * Gets the name of the WMS layer list.
	 * @return the name of the layer list
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets a new name of the source layer list.
	 * @param name the name of the layer list
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the title of the WMS layer list.
	 * @return the title of the layer list
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets a new title of the WMS source layers.
	 * @param title the title of the layer list
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the URL to the WMS server providing the source layers.
	 * @return the URL to the WMS server 
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the URL for the WMS server providing the source layers.
	 * @param url the URL for the WMS server
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gets the WMS version of the underlying maps for these layers, as defined in the configuration.
	 * @return the WMS version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the WMS version of the underlying maps for these layers.
	 * @param version the WMS version
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Gets the BBOX of the WMS source layer.
	 * @return the BBOX String
	 */
	public String getBboxString() {
		return bbox;
	}
	
	/**
	 * Sets the BBOX of the WMS source layer.
	 * @param bbox the new BBOX
	 */
	public void setBboxString(String bbox) {
		this.bbox = bbox;
	}

	/**
	 * Gets the list of source layers used to construct the map layer.
	 * @return the source layers as an array
	 */
	public SourceLayer[] getLayers() {
		// Null here means no layers were configured, which is not the same as an empty array.
		if (layers == null)
			return null;
		return (SourceLayer[])layers.toArray(new SourceLayer[layers.size()]);
	}
	
	/**
	 * Gets the source layers used to construct the map layer, as defined in the configuration.
	 * @return the source layers
	 */
	public String getConfigLayerStr() {
		return configLayerStr;
	}

	/**
	 * Sets the source layers used to construct the map layer.
	 * @param layers the source layers
	 */
	public void setLayers(ArrayList layers) {
		// configLayerStr is not updated to match. The list is kept by reference, and every element
		// must be a SourceLayer or getLayers throws.
		this.layers = layers;
	}

	/**
	 * Gets the styles to be used for the source layers.
	 * @return the styles to be used
	 */
	public String[] getStyles() {
		return styles;
	}

	/**
	 * Sets the styles for these source layer list.
	 * @param styles the styles to be used
	 */
	public void setStyles(String[] styles) {
		this.styles = styles;
	}

	/**
	 * Gets the select string for these source layers.
	 * @return the select string
	 */
	public String getSelect() {
		return select;
	}

	/**
	 * Sets the select string for these source layers.
	 * @param select the select string
	 */
	public void setSelect(String select) {
		this.select = select;
	}

	/**
	 * Gets the SRS for these source layers.
	 * @return the SRS string 
	 */
	public String getSrs() {
		return srs;
	}

	/**
	 * Sets the SRS for these source layers.
	 * @param srs the SRS string
	 */
	public void setSrs(String srs) {
		this.srs = srs;
	}

	/**
	 * Gets the format for these source layers.
	 * @return the format string 
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the format for these source layers.
	 * @param format the format string
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Returns the supported features as an array, as defined by the configuration.
	 * @return the supported features 
	 */
	public String[] getSupportedFeatures() {
		return supportedFeatures;
	}
	
	/**
	 * Sets the supported features for this source layer list.
	 * @param features the supported features
	 */
	public void setSupportedFeatures(String[] features) {
		this.supportedFeatures = features;
	}

	/**
	 * Gets the color constraints for these source layers.
	 * @return the color constraints array
	 */
	public String[] getColorConstraints() {
		return colorConstraints;
	}

	/**
	 * Sets the color constraints for these source layers.
	 * @param colorConstraints the color constraints array
	 */
	public void setColorConstraints(String[] colorConstraints) {
		this.colorConstraints = colorConstraints;
	}

	/**
	 * Finds a specific layer source from its URL 
	 * in array mapSc 
	 * @param mapSc the array of sources to be searched among
	 * @param url the URL to match
	 * @return the corresponding MapLayerSourceConfig instance
	 */
	public static MapLayerSourceConfig getMapLayerSourceByUrl(MapLayerSourceConfig[] mapSc, String url) {
		// A null or empty array gives null.
		if (mapSc == null || mapSc.length == 0)
			return null;
		// A null or empty url means "no preference" and returns the first entry.
		if (url == null || url.length() == 0)
			return mapSc[0];
		for (int i = 0; i < mapSc.length; i++) {
			// The match ignores case, the first match wins, and no match gives null.
			if (mapSc[i].getUrl().equalsIgnoreCase(url))
				return mapSc[i];
		}
		return null;
	}

	/**
	 * Creates a new MapLayerSourceConfig instance, to be used by the configuration loading process 
	 * (used for making beans).
	 */
	public Object createNew(Map m) {
		// Missing attributes become "". An absent layers attribute therefore leaves the layer list
		// null through the constructor's empty check.
		String n = (m.get("name")!=null? (String) m.get("name"):"");
		String u = (m.get("url")!=null? (String) m.get("url"):"");
		String v = (m.get("version")!=null? (String) m.get("version"):"");
		String l = (m.get("layers")!=null? (String) m.get("layers"):"");
		String sty = (m.get("styles")!=null? (String) m.get("styles"):"");
		String sel = (m.get("select")!=null? (String) m.get("select"):"");
		String s = (m.get("srs")!=null? (String) m.get("srs"):"");
		String f = (m.get("format")!=null? (String) m.get("format"):"");
		String bbox= (m.get("bbox")!=null? (String) m.get("bbox"):"");
		String supports = (m.get("supports")!=null? (String) m.get("supports"):"");
		return new MapLayerSourceConfig(n, u, v, l, sty, sel, s, f, bbox, supports);
	}

	/**
	 * Gets the WMS capability for this source, as specified in the configuration.
	 * @return the associated WMSCapabilities instance
	 */
	public WMSCapabilities getCapability() {
		return capability;
	}

	/**
	 * Sets the WMS capability for this source, to be used by the configuration. 
	 * @param capability the associated WMSCapabilities instance
	 */
	public void setCapability(WMSCapabilities capability) {
		this.capability = capability;
	}

}
