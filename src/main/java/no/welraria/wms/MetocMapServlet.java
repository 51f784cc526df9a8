package no.welraria.wms;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import no.welraria.common.config.ConfigUtil;
import no.welraria.common.config.MapLayerConfig;
import no.welraria.common.config.WMSmapConfig;
import no.welraria.common.request.RequestSaveBBox;
import no.welraria.common.request.RequestServlet;

/**
 * The map client: MapTargets shows the map page with the WMS sources of appConfig.xml, SaveBBox and
 * DeleteBBox keep the named areas of the session's map in the area folder.
 * <p>
 * The application root (context attribute approot) is the web application's folder, or the
 * servlet's approot init parameter; appConfig.xml is read from its config folder, copied there
 * from the folder above it. The areas are kept in the folder that appConfig.xml names in bboxdir
 * (relative to the application root), by default areas.
 */
public class MetocMapServlet extends RequestServlet {

	public static final String DEFAULT_BBOX_DIR = "areas";

	public void init() throws ServletException {
		super.init();
		getServletContext().setAttribute(ConfigUtil.APP_ROOT_ATT, ConfigUtil.getApplicationDir(getServletConfig()));
	}

	/**
	 * Gives the session its area folder (session attribute bboxPath).
	 */
	public void initialize(ServletConfig aServletConfig, HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse) throws ServletException, IOException {
		HttpSession session = aHttpServletRequest.getSession();
		if (session.getAttribute(RequestSaveBBox.BBOXPATH_ATT) == null) {
			String appRoot = ConfigUtil.getApplicationDir(aServletConfig);
			ConfigUtil.getConfigMap(aServletConfig, ConfigUtil.DEFAULT_CONFIG_FILE);
			String bboxDir = ConfigUtil.getConfigValue(aServletConfig, aHttpServletRequest,
					RequestSaveBBox.BBOXDIR_ATT, DEFAULT_BBOX_DIR, false);
			File dir = ConfigUtil.getValidFileDir(bboxDir, DEFAULT_BBOX_DIR, appRoot);
			if (dir == null) {
				throw new ServletException("No folder for the areas: " + bboxDir);
			}
			session.setAttribute(RequestSaveBBox.BBOXPATH_ATT, dir.getPath());
		}
	}

	/**
	 * A map built anew from the configuration gets the areas saved in the session's area folder.
	 */
	protected WMSmapConfig getNewWMSmap(HttpServletRequest aHttpServletRequest, Map aConfigMap) throws ServletException {
		WMSmapConfig map = super.getNewWMSmap(aHttpServletRequest, aConfigMap);
		Map bboxes = loadBBoxes((String) aHttpServletRequest.getSession().getAttribute(RequestSaveBBox.BBOXPATH_ATT));
		if (bboxes != null) {
			map.setBBoxMap(bboxes);
		}
		return map;
	}

	/**
	 * Reads the capabilities of each map layer that names a capabilities URL.
	 */
	protected void fillSources(WMSmapConfig aWmsMapConfig, HttpServletRequest aHttpServletRequest) {
		MapLayerConfig[] mapLayers = aWmsMapConfig.getMapLayers();
		for (int i = 0; i < mapLayers.length; i++) {
			String url = mapLayers[i].getUrl();
			if (url != null && url.length() > 0) {
				mapLayers[i].setCapability(getCapabilities(getValidUrl(aHttpServletRequest, url), mapLayers[i].getEncoding()));
			}
		}
	}

	/**
	 * Shows error.jsp with the message of the error, or of its cause when a handler threw it.
	 */
	public void replyError(HttpServletRequest aHttpServletRequest, HttpServletResponse aHttpServletResponse, Throwable e)
			throws IOException, ServletException {
		Throwable error = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
		log.error("MetocMapServlet", error);
		aHttpServletRequest.setAttribute(ERROR_MSG_ATT, error.getMessage() != null ? error.getMessage() : error.toString());
		if (!aHttpServletResponse.isCommitted()) {
			aHttpServletRequest.getRequestDispatcher(ERROR_PAGE).forward(aHttpServletRequest, aHttpServletResponse);
		}
	}
}
