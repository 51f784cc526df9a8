/*
 * Holds the state of one map view: image size in pixels, spatial reference, bounding box, two
 * server urls, and the lists of layers and features on it. The bounding box is kept both as text
 * and as a Rectangle2D, and the two setBbox overloads keep them in step by deriving one from the
 * other through Utils. Layers and features sit in untyped lists that callers receive directly, so
 * changes made through a returned list change this map.
 */
package no.welraria.wms;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import no.welraria.common.util.Utils;

public class WMSmap {
	public static final String WMS_MAP_ATT = "WMSmap";
	
	private int pixelWidth  = 0;
	private int pixelHeight = 0;
	
	private String srs = "";
	private String bboxStr = "";
	private Rectangle2D bbox = new Rectangle2D.Double();
	
	private String requestServerUrl = "";
	private String wmsServerUrl = "";
	
	private ArrayList layers = new ArrayList();
		
	private ArrayList features = new ArrayList();
	
	public WMSmap()
	{
	}
	
	public WMSmap(String srs, String bbox)
	{
		this.srs = srs;
		this.setBbox(bbox);
	}
	
	public WMSmap(String srs, Rectangle2D bbox)
	{
		this.srs = srs;
		this.setBbox(bbox);
	}
	
	public String getWmsServerUrl() {
		return wmsServerUrl;
	}
	public void setWmsServerUrl(String wmsServerUrl) {
		this.wmsServerUrl = wmsServerUrl;
	}
	public String getRequestServerUrl() {
		return requestServerUrl;
	}
	public void setRequestServerUrl(String requestServerUrl) {
		this.requestServerUrl = requestServerUrl;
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
	public String getSrs() {
		return srs;
	}
	public void setSrs(String srs) {
		this.srs = srs;
	}	
	public String getBboxStr() {
		return bboxStr;
	}
	public void setBbox(String bboxStr) {
		this.bboxStr = bboxStr;
		this.bbox = Utils.parseRect2DString(bboxStr);
	}	
	public void setBbox(Rectangle2D bbox) {
		this.bbox = bbox;
		//Set calculated bbox string
		bboxStr = Utils.getRect2DString( this.bbox );
	}
	public Rectangle2D getBbox() {		
		return bbox;
	}
	
	public List getLayers() {
		return layers;
	}
	
	/**
	 * Linear search comparing ids case-insensitively; returns the first match, or null when no
	 * layer matches or layerId is null.
	 */
	public MapLayer getLayerById(String layerId)
	{
		if (this.layers == null || layerId == null)
			return null;
		
		for ( int i = 0; i < layers.size(); i++ )
		{			
		    MapLayer l = (MapLayer) layers.get(i);  
		    if (l.getId().equalsIgnoreCase(layerId))
				return l;
		}
		return null;
	}
	
	/**
	 * Replaces only the first layer whose name matches case-insensitively; if none matches, the
	 * list is left unchanged and newLayer is not added.
	 */
	private void setLayer(String layerName, MapLayer newLayer)
	{
		if (this.layers == null || layerName == null)
			return;
		
		for ( int i = 0; i < layers.size(); i++ )
		{			
		    MapLayer l = (MapLayer) layers.get(i);  
		    if (l.getName().equalsIgnoreCase(layerName)){
				layers.set(i,newLayer);	
				break;
		    }
		}
	}
		
	/**
	 * There is no duplicate check, so the same layer can be added more than once.
	 */
	public void addLayer(MapLayer layer)
	{
		this.layers.add(layer);
	}
	
	public List getFeatures() {
		return features;
	}
	
	public void addFeature(WMSfeature feature)
	{
		this.features.add(feature);
	}
}
