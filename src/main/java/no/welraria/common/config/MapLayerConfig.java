package no.welraria.common.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import no.welraria.common.wms.capabilities.Layer;
import no.welraria.common.wms.capabilities.WMSCapabilities;

/**
 * Handles all the information for a map layer in the WMS map.
 *
 */
public class MapLayerConfig implements ConfigHolder {

	/**
	 * The name of the map layer.
	 */
	private String name = null; 
	/**
	 * A flag that says if the map layer covers transparent areas on another layer (normally the case).
	 */
	private String transparent = "true";
	/**
	 * A flag that defines if the map layer should be dynamic.
	 */
	private String dynamic = "true";
	/**
	 * Comma delimited list of all supported features in this map layer among the defined features.
	 */
	private String supportedFeatures = null;
	/**
	 * The URL to the WMS server that provides this layer. 
	 */
	private String url = null;
	/**
	 *	The layer or comma delimited list of layers in the provided WMS server from which this map layer 
	 *	is produced.
	 */
	private String configLayerStr = null;
	/**
	 * The selection of layers from which to get the map layer, based on content from the WMS server (e.g "details").
	 * The default is no selection criteria (e.g. all).
	 */
	private String select = null;
	/**
	 * The java encoding for the map layer.
	 */
	private String encoding = null;
	/**
	 * List of sources, i.e. links to map layers in the WMS.
	 */
	private ArrayList sources = new ArrayList();
	
	/**
	 * The associated WMS capability (configuration).
	 */
	private WMSCapabilities capability = null;
	/**
	 * The XML attribute name for this configuration (maplayer).
	 */
	public static final String ATT = "maplayer";
	
	/**
	 * Empty constructor, needed by for bean structure.
	 */
	public MapLayerConfig() {
		// Empty constructor, needed by for bean structure.
	}
	
	/**
	 * Creates a MapLayerConfig instance with the given arguments.
	 * @param name the name of the map layer
	 * @param transparent flag for transparency
	 * @param dynamic flag for dynamics
	 * @param supportedFeatures supported features as a comma delimited String
	 * @param url the server URL string
	 * @param configLayerStr the source layer string
	 * @param select source selection parameters
	 * @param encoding java encoding for this layer
	 * @param sources list of sources
	 */
	public MapLayerConfig(String name, String transparent,
			String dynamic, String supportedFeatures, String url, String configLayerStr,
			String select, String encoding, List sources) {
		this.name = name;
		this.transparent = transparent;
		this.dynamic = dynamic;
		this.supportedFeatures = supportedFeatures;
		this.url = url;
		this.configLayerStr = configLayerStr;
		this.select = select;
		this.encoding = encoding;
		// The field initializer has already created the list, so a null sources argument just
		// leaves it empty. The entries are copied in, and the caller's list itself is not kept.
		if (this.sources != null && sources != null){
			this.sources.addAll(sources);
		}
	}

	/**
	 * Gets the WMS capability for this map layer, as specified in the configuration.
	 * @return the associated {@link no.welraria.common.wms.capabilities.WMSCapabilities} instance
	 */
	public WMSCapabilities getCapability() {
		return capability;
	}

	/**
	 * Sets the WMS capability for this map layer, to be used by the configuration. 
	 * @param capability the associated {@link no.welraria.common.wms.capabilities.WMSCapabilities} instance
	 */
	public void setCapability(WMSCapabilities capability) {
		this.capability = capability;
	}
		
	/**
	 * Gets all source layers for a WMS capability instance, derived from a layer in that capability.
	 * @param capability the WMSCapabilities to get all layers in
	 * @return all layers , including 'sub-layers'
	 */
	public static Layer[] getCapabilitySourceLayers(WMSCapabilities capability) {
		try {
			// A missing capability, inner capability or top layer gives null, not an empty array,
			// so callers must check for null.
			if (capability == null || capability.getCapability() == null || capability.getCapability().getLayer() == null)
				return null;
			Layer topLayer = capability.getCapability().getLayer();
			Layer parent = topLayer;
			// find base layer: go down to first layer, then two steps up
			Layer[] layers = parent.getLayers();
			// For Top > Group > Leaf the walk stops at Leaf, and two getParent steps up reach Top,
			// so Top's children are returned.
			while (layers != null && layers.length > 0) {
				parent = layers[0];
				layers = parent.getLayers();
			}
			// A tree too shallow for two steps above the leaf falls back to the top layer alone.
			// This includes a top layer with no children, or Top > Leaf.
			if (parent.getParent() == null || parent.getParent().getParent() == null) {
				return new Layer[] {topLayer};
			}
			return parent.getParent().getParent().getLayers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the URL for the WMS server. 
	 * @return the server URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the URL for the WMS server. 
	 * @param url the URL to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gets the name of this map layer.
	 * @return the name of the layer
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets a new name for this layer.
	 * @param name the name of the layer
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the configured source layer name string.
	 * @return the source layer(s) as a String
	 */
	public String getConfigLayerStr() {
		return configLayerStr;
	}

	/**
	 * Sets the configured source layer name string.
	 * @param configLayerStr the source layer(s) as a String
	 */
	public void setConfigLayerStr(String configLayerStr) {
		this.configLayerStr = configLayerStr;
	}

	/**
	 * Gets the configured source layer selection string.
	 * @return the select string to filter the sources by
	 */
	public String getSelect() {
		return select;
	}

	/**
	 * Sets the configured source layer selection string.
	 * @param select the select string to filter the sources by
	 */
	public void setSelect(String select) {
		this.select = select;
	}

	/**
	 * Gets the transparency flag, defined in the configuration.
	 * @return the transparency flag (true/false), as a String
	 */
	public String getTransparent() {
		return transparent;
	}

	/**
	 * Sets the transparency flag.
	 * @param transparent the transparency flag (true/false), as a String
	 */
	public void setTransparent(String transparent) {
		this.transparent = transparent;
	}

	/**
	 * Gets the dynamic flag, defined in the configuration.
	 * @return the dynamic flag (true/false), as a String
	 */
	public String getDynamic() {
		return dynamic;
	}

	/**
	 * Sets the dynamic flag.
	 * @param dynamic the dynamic flag (true/false), as a String
	 */
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * Gets the supported features for this layer, split at the commas.
	 * @return the supported features as an array
	 */
	public String[] getSupportedFeatures() {
		// The features are split at each call. Inner empty items are kept and trailing ones are
		// dropped, so "a,,b" gives three items and "a,b," gives two.
		return supportedFeatures.split(",");
	}

	/**
	 * Sets the supported features for this layer, as a comma delimited string.
	 * @param supportedFeatures the supported features as a comma delimited string
	 */
	public void setSupportedFeatures(String supportedFeatures) {
		this.supportedFeatures = supportedFeatures;
	}

	/**
	 * Gets the configured encoding, as defined in the configuration.
	 * @return the encoding value
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the encoding for this layer.
	 * @param encoding the encoding value
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Gets the list of sources configured for this layer.
	 * @return the sources configured
	 */
	public MapLayerSourceConfig[] getSources() {
		// Each call returns a new array, so changing it does not change the stored list. Every
		// stored element must be a MapLayerSourceConfig, or toArray throws.
		return (MapLayerSourceConfig[])sources.toArray(new MapLayerSourceConfig[sources.size()]);
	}

	/**
	 * Sets the sources list.
	 * @param srcs the source layers
	 */
	public void setSources(MapLayerSourceConfig[] srcs) {
		// Arrays.asList alone is fixed-size, so it is wrapped in a new ArrayList. A null array
		// throws here.
		this.sources = new ArrayList(Arrays.asList(srcs));
	}

	/**
	 * Creates an instance of MapLayerConfig from a 'maplayer' XML element in the configuration.
	 */
	public Object createNew(Map m) {
		// A missing attribute becomes "", never null. So an absent transparent or dynamic
		// attribute replaces the field default "true" with "".
		String mapLayerName = (m.get("name")!=null? (String) m.get("name"):"");
		String supports = (m.get("supports")!=null? (String) m.get("supports"):"");
		String transp = (m.get("transparent")!=null? (String) m.get("transparent"):"");
		String dyn = (m.get("dynamic")!=null? (String) m.get("dynamic"):"");
		// The server URL comes from the "capabilities" attribute, not from an attribute named
		// "url".
		String url = (m.get("capabilities")!=null? (String) m.get("capabilities"):"");
		String layers = (m.get("layers")!=null? (String) m.get("layers"):"");
		String select = (m.get("select")!=null? (String) m.get("select"):"");
		String encoding = (m.get("encoding")!=null? (String) m.get("encoding"):"");
		// Each nested 'source' element becomes a MapLayerSourceConfig through the prototype's
		// createNew.
		List sources = ConfigParser.getAsList(m, MapLayerSourceConfig.ATT, new MapLayerSourceConfig());
		// The argument order differs from the read order: supports is passed fourth, after transp
		// and dyn.
		return new MapLayerConfig(mapLayerName, transp, dyn, supports, url, layers, select, encoding, sources);
	}
}
