/*
 * Holds the settings for one WMS map view built from a 'wmsmap' configuration element: the image
 * size in pixels, a lon/lat bounding box, the map layers and the features. createNew reads the
 * element's attribute map, takes width and height with fallbacks, gathers the nested 'maplayer'
 * and 'wmsfeature' elements as lists through ConfigParser.getAsList, and hands everything to the
 * full constructor. The lon/lat box is kept both as text and as a parsed rectangle, and both
 * setLongLatBBox overloads update the two together.
 */
package no.welraria.common.config;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.welraria.common.util.Utils;
import no.welraria.wms.WMSfeature;

public class WMSmapConfig implements ConfigHolder {

    private int pixelWidth = 0;
    private int pixelHeight = 0;
    private String longLatBBoxStr = "";
    /**
     * Starts as an empty rectangle, not null, so getLongLatBBox returns an object until the first
     * setLongLatBBox call replaces it.
     */
    private Rectangle2D longLatBBox = new Rectangle2D.Double();
    private Rectangle2D bbox = null;
    /**
     * setBBoxMap stores a copy of the given map, but getBBoxMap hands out this live map, so
     * callers' changes through the getter reach this object.
     */
    private HashMap BBoxMap = new HashMap();
    private String srs = "";
    private String wmsServerUrl = "";
    private ArrayList mapLayers = new ArrayList();
    private ArrayList features = new ArrayList();
    private String scriptingServletUrl = "";

    public static final String ATT = "wmsmap";

    /**
     * Default geographical bbox, expressed in Lon/Lat. 
     */
    public static final Rectangle2D DEFAULT_BBOX = new Rectangle2D.Double(-24, 50, 62, 23);

    /**
     * Empty constructor, needed by for bean structure.
     */
    public WMSmapConfig() {
        // Empty constructor, needed by for bean structure.
    }
    
    public WMSmapConfig(int pixelWidth, int pixelHeight, String longLatBBox, List mapLrs, List ftrs) {
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        // Uses the String overload so that both longLatBBoxStr and the parsed longLatBBox are set
        // from the one argument.
        setLongLatBBox(longLatBBox);
        // The given lists are copied into this object's own lists; a null list just leaves the
        // matching list empty.
        if (mapLrs != null) {
            this.mapLayers.addAll(mapLrs);
        }
        if (ftrs != null) {
            this.features.addAll(ftrs);
        }
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public String getLongLatBBoxStr() {
        return longLatBBoxStr;
    }

    /** Sets the bbox string, and also the bbox rectangle parsed from it. */
    public void setLongLatBBox(String bboxStr) {
        this.longLatBBoxStr = bboxStr;
        this.longLatBBox = Utils.parseRect2DString(bboxStr);
    }

    public Rectangle2D getLongLatBBox() {
        return this.longLatBBox;
    }

    public void setLongLatBBox(Rectangle2D bbox) {
        this.longLatBBox = bbox;
        this.longLatBBoxStr = Utils.getRect2DString(bbox);
    }

    public Rectangle2D getBbox() {
        return bbox;
    }

    /** Sets bbox, but does not create bboxStr. */
    public void setBbox(Rectangle2D bbox) {
        // Unlike the lon/lat box, this rectangle has no text form, so nothing else changes when it
        // is set.
        this.bbox = bbox;
    }

    public Map getBBoxMap() {
        return BBoxMap;
    }

    public void setBBoxMap(Map BBoxMap) {
        this.BBoxMap = new HashMap(BBoxMap);
    }

    public String getSrs() {
        return srs;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public String getWmsServerUrl() {
        return wmsServerUrl;
    }

    public void setWmsServerUrl(String wmsServerUrl) {
        this.wmsServerUrl = wmsServerUrl;
    }

    public MapLayerConfig[] getMapLayers() {
        // Every element must be a MapLayerConfig, or toArray throws ArrayStoreException;
        // setMapLayers stores the caller's list itself without copying or checking.
        return (MapLayerConfig[]) this.mapLayers.toArray(new MapLayerConfig[mapLayers.size()]);
    }

    public void setMapLayers(ArrayList mapLayers) {
        this.mapLayers = mapLayers;
    }

    public WMSfeature[] getFeatures() {
        return (WMSfeature[]) this.features.toArray(new WMSfeature[features.size()]);
    }

    public void setFeatures(ArrayList features) {
        this.features = features;
    }

    public String getScriptingServletUrl() {
        return scriptingServletUrl;
    }

    public void setScriptingServletUrl(String scriptingServletUrl) {
        this.scriptingServletUrl = scriptingServletUrl;
    }

    public Object createNew(Map map) {
        // If the attribute is absent, 750 and 600 are passed as the fallback size.
        int width = ConfigParser.getInt(map, "pixelWidth", 750);
        int height = ConfigParser.getInt(map, "pixelHeight", 600);
        // Unlike the other attributes, this one is not defaulted to an empty string, so a missing
        // 'lonlatBbox' reaches setLongLatBBox as null.
        String longLatBBox = (String) map.get("lonlatBbox");
        List mL = ConfigParser.getAsList(map, MapLayerConfig.ATT, new MapLayerConfig());
        List mF = ConfigParser.getAsList(map, "wmsfeature", new WMSfeature());
        return new WMSmapConfig(width, height, longLatBBox, mL, mF);
    }
}
