/*
 * Specializes the WMS servlet so that a map request draws a single geometry kept in the caller's
 * HTTP session; capabilities and feature info are not provided. The geometry is read from the
 * session on every render. Whatever code stores it under the "BaseGeometry" attribute therefore
 * decides what the next map shows.
 */
package no.welraria.wms;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.servlet.http.HttpServletRequest;

import no.welraria.common.exception.WMSException;
import no.welraria.common.request.RequestGetCapabilities;
import no.welraria.common.request.RequestGetFeatureInfo;
import no.welraria.common.request.RequestGetMap;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.common.wms.feature.FeatureInfo;
import no.welraria.geo.WorldToScreenTransform;
import no.welraria.geo.projection.Projection;
import no.welraria.geometry.BaseGeometry;

public class ShapeWMSservlet extends WMSservlet {

	public ShapeWMSservlet() {
		super();
	}

	protected WMSCapabilities getCapabilities(HttpServletRequest aHttpServletRequest, RequestGetCapabilities aRequest) throws WMSException {
		// No capabilities to return
		return null;
	}

	protected void renderImage(HttpServletRequest aHttpServletRequest, Graphics2D aGraphics2D, RequestGetMap aRequest, Rectangle2D aPixRect, Rectangle2D aGeoRect, Rectangle2D aMapRect, Projection aProj, WorldToScreenTransform aScreenTransform, float aScale) throws WMSException {
		// draw the geometry stored in the session attribute "BaseGeometry", if any
		BaseGeometry geom = (BaseGeometry)aHttpServletRequest.getSession().getAttribute("BaseGeometry");
		if (geom != null) {
			// The geometry receives the geo and map rectangles, the projection and the screen
			// transform. The pixel rectangle, scale and request are not used here.
			geom.draw(aGraphics2D,aGeoRect, aProj, aMapRect, aScreenTransform);
		}
	}

	/**
	 * aFeatureInfo is left untouched, so the caller's feature info stays exactly as it was passed
	 * in.
	 */
	protected void addFeatureInfo(HttpServletRequest aHttpServletRequest, FeatureInfo aFeatureInfo, RequestGetFeatureInfo aRequest, Point2D aScreenPoint, Point2D aMapPoint,
			Point2D aGeoPoint, Projection aProj, WorldToScreenTransform worldToScreen, Rectangle2D aScreenRect, Rectangle2D aMapRect, Rectangle2D aGeoRect, float aScale) throws WMSException {
			// This application isn't capable of handle featureInfo
	}

}
