/*
 * Abstract servlet base that turns each GET or POST into a Request object built from the request
 * parameters, then dispatches it by reflection to the handleSubRequest overload for that request's
 * runtime class; failures at every stage go to the subclass's replyError. The map-target handler
 * assembles a WMSmapConfig from the session or from freshly parsed configuration, lets subclasses
 * fill its sources and choose a bounding box, stores it in session and servlet context, and
 * forwards to the map page. Static helpers write a JavaScript getWmsServers function describing
 * each map layer's WMS sources, taken from capabilities documents or from configuration and
 * filtered by comma-separated name patterns. Two further handlers save and delete named areas as
 * XML files in the folder held in the session attribute bboxPath, then reload them into the
 * session's map configuration.
 */
package no.welraria.common.request;

import java.awt.geom.Rectangle2D;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import no.welraria.common.config.ConfigParser;
import no.welraria.common.config.ConfigUtil;
import no.welraria.common.config.MapLayerConfig;
import no.welraria.common.config.MapLayerSourceConfig;
import no.welraria.common.config.NamedBBox;
import no.welraria.common.config.ServletMappingConfig;
import no.welraria.common.config.WMSmapConfig;
import no.welraria.common.exception.WMSException;
import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.capabilities.DCPType;
import no.welraria.common.wms.capabilities.Format;
import no.welraria.common.wms.capabilities.Layer;
import no.welraria.common.wms.capabilities.OnlineResource;
import no.welraria.common.wms.capabilities.Operation;
import no.welraria.common.wms.capabilities.SRSBoundingBox;
import no.welraria.common.wms.capabilities.Style;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.wms.BBoxRespons;
import no.welraria.wms.BaseParameters;
import no.welraria.wms.RemoteScriptingServletWrapper;
import no.welraria.wms.WMSfeature;
import no.welraria.wms.WMSservlet;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParser;


/**
 * Subclasses supply replyError and fillSources, and may override initialize and
 * calculateLongLatBBox. Any handleSubRequest overload a subclass adds is reached by the reflective
 * dispatch in handleRequest only if it is public and its third parameter is exactly the Request
 * subclass that makeByName produces.
 */
public abstract class RequestServlet extends HttpServlet {

	public static Logger log = Logger.getLogger(RequestServlet.class);

    /**
     * Rectangle2D.Double takes x, y, width and height, so this box spans x from -24 to 38 and y
     * from 50 to 73. It is the fallback wherever no longitude/latitude box is available.
     */
    public static final Rectangle2D DEFAULT_BBOX = new Rectangle2D.Double(
        -24.0D, 50.0D, 62.0D, 23.0D);

	// Used as http or https when creating URLs
	public static final String protocol = "http";
    
    /**
     * Request attribute key under which the area handlers leave an error text for the page they
     * forward to.
     */
    public static final String ERROR_MSG_ATT = "errorMsg";
    public static final String ERROR_PAGE = "error.jsp";

    public static final String LAST_UPDATE = "LastUpdate";

    public static final String DYNAMIC_JS_FILENAME = "dynamicJsFilename";

    /**
     * Pages the handlers forward to: the area save and delete handlers use AREA_EDIT_PAGE, the
     * map-target handler uses MAP_PAGE.
     */
    public static final String AREA_EDIT_PAGE = "areaEdit.jsp";
    /**
     * Session key of the NamedBBox called Default that getWMSmap stores, and that the area
     * handlers put back into the area map after reloading areas from disk.
     */
    public static final String DEFAULT_NAMED_BBOX = "defaultNamedBBox";
    public static final String MAP_PAGE = "wmsFrameTop.jsp";

	/**
	 * GET and POST are handled identically, both going through handleRequest.
	 */
	protected void doGet(HttpServletRequest aHttpServletRequest,
            HttpServletResponse aHttpServletResponse) throws IOException,
            ServletException {
        handleRequest(aHttpServletRequest, aHttpServletResponse);
    }

	protected void doPost(HttpServletRequest aHttpServletRequest,
            HttpServletResponse aHttpServletResponse) throws ServletException,
            IOException {
        handleRequest(aHttpServletRequest, aHttpServletResponse);
    }

	/**
	 * Builds a Request from the parameters and dispatches it to the matching
	 * handleSubRequest method.
	 * 
	 * @param aHttpServletRequest HttpServletRequest
	 * @param aHttpServletResponse HttpServletResponse
	 * @throws ServletException ServletException
	 * @throws IOException IOException
	 */
	protected void handleRequest(HttpServletRequest aHttpServletRequest,
            HttpServletResponse aHttpServletResponse) throws ServletException,
            IOException {
        try {
            log.debug("WMSservlet.handleRequest");

            // Has to run before the parameters are first read, because the container decodes them
            // with whatever encoding is set at that moment.
            aHttpServletRequest.setCharacterEncoding("UTF-8");
            Map map = aHttpServletRequest.getParameterMap();
            // Copy of the parameter map, names to String[] values, which Request.makeByName uses
            // to pick and fill the Request subclass.
            Hashtable params = new Hashtable(map);

            // initialize runs on every request before dispatch. A subclass that has already
            // written a reply or sent an error leaves the response committed, and the request
            // stops here without a second reply.
            try {
                // Initialization
                initialize(getServletConfig(), aHttpServletRequest,
			  	           aHttpServletResponse);
                if (aHttpServletResponse.isCommitted()) {
                    return; // The extending class can be sending an error...
				}
            } catch (ServletException e) {
                replyError(aHttpServletRequest, aHttpServletResponse, e);
                return;
            }

            Request req = null;
            try {
                // Both an exception from building the request and a null result, when no Request
                // matches the parameters, end in replyError.
                req = Request.makeByName(params);
            } catch (Exception e) {
                replyError(aHttpServletRequest, aHttpServletResponse, e);
                return;
            }

            if (req == null) {
                replyError(aHttpServletRequest, aHttpServletResponse, new Exception(
					"Request not found"));
                return;
            }

			// Call handleSubRequest for generic Request...
			try {

                // getMethod matches parameter types exactly and finds only public methods, so the
                // overload is chosen by the runtime class of req. A Request subclass with no
                // matching public handleSubRequest raises NoSuchMethodException, which the catch
                // below passes to replyError.
                Class[] sign = {HttpServletRequest.class,
                        HttpServletResponse.class, req.getClass()};
                Object[] args = {aHttpServletRequest, aHttpServletResponse, req};

                Method m = getClass().getMethod("handleSubRequest", sign);
				// An exception thrown inside the handler arrives wrapped in
				// InvocationTargetException, so replyError receives the wrapper rather than the
				// handler's own exception.
				m.invoke(this, args);
				return;

            } catch (Exception e) {
                replyError(aHttpServletRequest, aHttpServletResponse, e);
                return;
            }

        } catch (Throwable e) {
            // Catches everything else, including an exception thrown by replyError in one of the
            // inner catch blocks, which then gets a second replyError call with the new exception.
            replyError(aHttpServletRequest, aHttpServletResponse, e);
            return;
        }
    }

	/**
	 * Replies with an error to the client.
	 * 
	 * @param aHttpServletRequest HttpServletRequest
	 * @param aHttpServletResponse HttpServletResponse
	 * @param e Throwable
	 * @throws IOException IOException
	 * @throws ServletException ServletException
	 */
	public abstract void replyError(HttpServletRequest aHttpServletRequest,
                                    HttpServletResponse aHttpServletResponse, Throwable e) throws IOException,
            ServletException;

	/**
	 * Hook run at the start of every request, empty by default. Throwing ServletException sends
	 * that exception to replyError; committing the response ends the request without one.
	 */
	public void initialize(ServletConfig aServletConfig,
            HttpServletRequest aHttpServletRequest,
            HttpServletResponse aHttpServletResponse) throws ServletException,
            IOException {
    }

    /**
     * Writes a script element defining getWmsServers(), which returns a HashMap from each map
     * layer's name to an array of WmsSource objects. For each layer it resets wmsSourceList and
     * featuresArr, fills featuresArr from the layer's supported features, and then lets
     * printFromCapabilities or printFromConfig append sources. The emitted code uses HashMap,
     * WmsSource, WmsSourceLayer and addUniqueValue without defining them, so the page has to
     * provide them.
     */
    public static void printJSgetWmsServers(HttpServletResponse res, WMSmapConfig mapConfig) throws IOException {
        MapLayerConfig[] mapLayers;
        PrintWriter out = res.getWriter();
        try {
            out.println("<script>");
            out.println("function getWmsServers()");
            out.println("{");
            out.println("var wmsServers = new HashMap()");
            
            mapLayers = mapConfig.getMapLayers();
            for (int i=0; i<mapLayers.length; i++) {
                MapLayerConfig ml  = mapLayers[i];
                // JavaScript var is function-scoped, so these lines reassign the same two
                // variables for each map layer, and each put below stores a fresh array.
                out.println("var wmsSourceList = new Array();");
                out.println("var featuresArr = new Array();");
                String[] suppF = ml.getSupportedFeatures();
                for (int j=0; j<suppF.length; j++) {
                    String feature = suppF[j];
                    out.println("featuresArr[featuresArr.length] = '" + feature + "';");
                }                       
                // A capabilities document attached to the map layer takes precedence; otherwise
                // the per-source configuration is written.
                if (ml.getCapability() != null) {
                    printFromCapabilities(ml, ml.getCapability(), out);
                } else{
                    printFromConfig(ml, out);
                }
                out.println("wmsServers.put('" + ml.getName() + "', wmsSourceList);");

            } // end for i-loop of mapLayers
            
        } catch (Exception e) {
            // An exception ends the loop early. The finally block still closes the function and
            // the script element, so getWmsServers returns the map built from the lines already
            // written.
            e.printStackTrace();
            
        } finally {
            out.println("return wmsServers;");  
            out.println("}"); 
            out.println("</script>");
        }
    }
    
    /**
     * Emits one WmsSource for each top-level capabilities layer that has child layers and at least
     * one accepted child. The map layer's comma-separated pattern string filters names: when the
     * source name matches, all its named children are accepted, otherwise each child must match on
     * its own. The source's styles become stylesArr. Each accepted child becomes a WmsSourceLayer
     * with its own styles, dates and elevations, and those dates and elevations are also gathered,
     * without duplicates, into totals for the whole source.
     */
    protected static void printFromCapabilities(MapLayerConfig ml, WMSCapabilities wmsCap, PrintWriter out) throws MalformedURLException {
        Operation[] ops;
        String[] layerPatterns = ml.getConfigLayerStr()!=null ? ml.getConfigLayerStr().split(",") : null;
        Layer[] sourceLayers = MapLayerConfig.getCapabilitySourceLayers(wmsCap);
        if (sourceLayers != null) {
            for (int k=0; k<sourceLayers.length; k++) {
                Layer sourceLayer = sourceLayers[k];
                boolean acceptSource = acceptLayer(layerPatterns, sourceLayer.getName()); 
                Layer[] layers = sourceLayer.getLayers();
                if (layers != null) {
                    String selectedLayers = ml.getSelect();
                    if (selectedLayers != null && selectedLayers.length() > 0) {
                        // The emitted lines use parameters and DEFAULT_LAYER_CHECK_PRE, which this
                        // text does not define. The preselection is stored under that prefix
                        // followed by the map layer name and the source name.
                        out.println("var selectedLayers = '" + selectedLayers + "';");
                        out.println("var id = DEFAULT_LAYER_CHECK_PRE + '" + ml.getName() + "' + '" + js(sourceLayer.getName()) + "';");
                        out.println("parameters.put(id, selectedLayers);");
                    }

                    out.println("var totalDateArr = new Array();");
                    out.println("var totalElevationArr = new Array();");
                    out.println("var layerArr = new Array();");
                    out.println("var stylesArr = new Array();");
                    // Styles
                    Style[] sourceStyles = sourceLayer.getStyles();
                    if (sourceStyles != null) {
                        for (int m=0; m<sourceStyles.length; m++) {
                            // Unnamed styles are skipped. The title falls back to the name when it
                            // is missing or empty, so each entry is a [name, title] pair.
                            if (sourceStyles[m].getName() == null || sourceStyles[m].getName().length() == 0) {
                                continue;
                            }
                            String title = (sourceStyles[m].getTitle() != null && sourceStyles[m].getTitle().length() > 0) ? 
                                sourceStyles[m].getTitle() : sourceStyles[m].getName();
                            out.println("var oneStyleArr = new Array();");
                            out.println("oneStyleArr[0] = '" + js(sourceStyles[m].getName()) + "';");
                            out.println("oneStyleArr[1] = '" + js(title) + "';");
                            out.println("stylesArr[stylesArr.length] = oneStyleArr");
                        } //end for m
                    }
                    // Counts accepted children. A source with none emits no WmsSource, and the
                    // arrays declared above for it are simply left unused.
                    int noAcceptedLayers = 0;
                    for (int l=0; l<layers.length; l++) {
                        // Children without a name cannot be requested, so they are never listed.
                        if (layers[l].getName() == null || layers[l].getName().length() == 0) {
                            continue;
                        }
                        boolean acceptLayer = acceptLayer(layerPatterns, layers[l].getName()); 
                        if (acceptSource || acceptLayer) {
                            noAcceptedLayers++;
                            out.println("var layerDateArr = new Array();");
                            Date[] dates = layers[l].getDates();
                            if (dates != null) {
                                for (int m=0; m<dates.length; m++) {
                                    // Dates are written as millisecond timestamps in quotes;
                                    // subtracting 0 in the script turns the string into a number,
                                    // so '1000'-0 evaluates to 1000.
                                    out.println("layerDateArr[layerDateArr.length] = '" + dates[m].getTime() + "'-0;");
                                    out.println("addUniqueValue(totalDateArr,'" + dates[m].getTime() + "'-0);");
                                } // end for
                            }
                            out.println("var layerStyleArr = new Array();");
                            Style[] styles = layers[l].getStyles();
                            if (styles != null) {
                                for (int m=0; m<styles.length; m++) {
                                    if (styles[m].getName() == null || styles[m].getName().length() == 0) {
                                        continue;
                                    }
                                    String title = (styles[m].getTitle() != null && styles[m].getTitle().length() > 0) ? 
                                            styles[m].getTitle() : styles[m].getName();
                                    out.println("var oneStyleArr = new Array();");
                                    out.println("oneStyleArr[0] = '" + js(styles[m].getName()) + "';");
                                    out.println("oneStyleArr[1] = '" + js(title) + "';");
                                    out.println("layerStyleArr[layerStyleArr.length] = oneStyleArr");
                                } //end for m
                            }
                            out.println("var layerElArr = new Array();");
                            TreeSet elevations = layers[l].getElevations();
                            if (elevations != null) {
                                Iterator it = elevations.iterator();
                                while (it.hasNext()) {
                                    Object o = it.next();
                                    // Elevations come from a TreeSet and are written in its sorted
                                    // order, as strings escaped by js.
                                    out.println("layerElArr[layerElArr.length] = '" + js(o.toString()) + "';");
                                    out.println("addUniqueValue(totalElevationArr,'" + js(o.toString()) + "');");
                                } // end for
                            }
                            //   layerID, layerName, layerStyles, layerDates, layerElevation, dimensions
                            out.println("layerArr[layerArr.length] = new WmsSourceLayer('" +
                                    js(layers[l].getName()) + "', '" +
                                    js(layers[l].getTitle()) + "', " + 
                                    "layerStyleArr, " +  
                                    "layerDateArr, " + 
                                    "layerElArr, " + 
                                    "'');");                        
                        }
                    }// end for l
                    if (noAcceptedLayers != 0) {
                        String url = "";
                        String format = "";
                        // Only the first operation of type GetMap is used. Its first format and
                        // the first HTTP GET online resource of its first DCP type give the
                        // defaults, and the loop breaks after that operation even if either was
                        // absent.
                        int getMapType = Operation.opname2type("GetMap");
                        ops = wmsCap.getCapability().getRequest().getOperations();
                        if (ops != null && ops.length > 0 && ops[0] != null) {
                            for (int m=0; m<ops.length; m++) {
                                if (ops[m].getOperationType() != getMapType) {
                                    continue;
                                }
                                Format[] formats = ops[m].getFormats();
                                if (formats != null && formats.length > 0) {
                                    format = formats[0].getMimeType();
                                }
                                DCPType[] types = ops[m].getDCPTypes();
                                if (types != null) {
                                    OnlineResource[] onlR = types[0].getHTTPGetOnlineResources();
                                    if (onlR != null) {
                                        url = onlR[0].getURL().toString();
                                    }
                                }
                                break;
                            } // end for m
                        }
                        String userCred = "";
                        String mlurl = ml.getUrl();
                        if (mlurl != null) {	// get the user credential part
                            int idx1 = mlurl.indexOf("://");
                            int idx2 = mlurl.indexOf("@");
                            userCred = idx2>0 ? mlurl.substring(idx1>0 ? idx1+3:0, idx2) : "";
                        }
                        if(url.length() == 0) {
                            url = mlurl;
                            int idx1 = url.indexOf("@");
                            int idx2 = url.indexOf("GetCapabilities");
                            url = url.substring(idx1>0 ? idx1 : 0, idx2>1 ? idx2-1 : url.length());
                        }
                        // With no format in the capabilities, PNG is requested.
                        if (format.length() == 0) {
                            format = "image/png";
                        }
                        // The default is EPSG:4326 with the layer's lat/lon box, or DEFAULT_BBOX
                        // when it has none. A layer listing SRS bounding boxes replaces both
                        // values with its first one, so the SRS and the box always come from the
                        // same entry.
                        String srs = "EPSG:4326";
                        String bbox = (sourceLayer.getLatLonBoundingBox() != null && sourceLayer.getLatLonBoundingBox().getRectangle2D() != null) ?
                                        Utils.getRect2DString(sourceLayer.getLatLonBoundingBox().getRectangle2D()) :
                                        Utils.getRect2DString(DEFAULT_BBOX);
                        SRSBoundingBox[] srsBBox = sourceLayer.getBoundingBox(); 
                        if (srsBBox != null && srsBBox.length > 0) {
                            srs = srsBBox[0].getSRS();
                            bbox = Utils.getRect2DString(Utils.getRect2D(srsBBox[0].getBbox()));
                        }
                        String version = wmsCap.getVersion();
                        String title = (sourceLayer.getTitle() != null && sourceLayer.getTitle().length() > 0) ?
                                sourceLayer.getTitle() : sourceLayer.getName();
                        // Unlike the configuration path, this constructor call passes no colour
                        // constraints and no selected layers; the selection was written into
                        // parameters above instead.
                        out.println("var tmpSource = new WmsSource('" + 
                                js(sourceLayer.getName()) + "', '" +
                                js(title) + "', '" +
                                js(url) + "', '" +
                                js(srs) + "','" +
                                js(version) + "','" +
                                js(format) + "', '" +
                                bbox + "', " + 
                                "layerArr, totalDateArr, totalElevationArr, stylesArr, featuresArr);");
                        // The transparent and dynamic flags and the credentials are set as
                        // properties after construction, and come from the map layer rather than
                        // from the capabilities.
                        out.println("tmpSource.transparent = " + ml.getTransparent() + ";");
                        out.println("tmpSource.dynamic = " + ml.getDynamic() + ";");
                        out.println("tmpSource.userCredentials = '" + userCred + "';");
                        out.println("wmsSourceList[wmsSourceList.length] = tmpSource;");
                    } // end if
                } // end if null
            } // end for k
        } // end if null
    }
    
    /**
     * Emits one WmsSource for each configured source of the map layer that has a layer list,
     * unless the source carries its own capabilities, which are delegated. It uses the same name
     * filtering and array layout as printFromCapabilities. In addition it writes colour
     * constraints and a selectedLayers variable that is passed to the WmsSource constructor, and
     * it takes URL, format, SRS, box and version from the source configuration, falling back to
     * defaults where these are empty.
     */
    protected static void printFromConfig(MapLayerConfig ml, PrintWriter out) throws MalformedURLException {
        String selectedLayers;
        MapLayerSourceConfig.SourceLayer[] layers;
        String[] layerPatterns = ml.getConfigLayerStr()!=null ? ml.getConfigLayerStr().split(",") : null;
        MapLayerSourceConfig[] sourceLayers = ml.getSources();
        if (sourceLayers != null) {
            for (int k=0; k<sourceLayers.length; k++) {
                MapLayerSourceConfig sourceLayer = sourceLayers[k];
                // A source with its own capabilities is handed to printFromCapabilities together
                // with the enclosing map layer, so that layer's patterns, select value and flags
                // apply to it.
                if (sourceLayer.getCapability() != null) {
                    printFromCapabilities(ml, sourceLayer.getCapability(), out);
                } else {
                    layers = sourceLayer.getLayers();
                    // A source without a layer list produces no output at all.
                    if (layers != null) {	// no layers?
                        boolean acceptSource = acceptLayer(layerPatterns, sourceLayer.getName()); 
                        String[] suppF = sourceLayer.getSupportedFeatures();
                        // Source features are appended to the featuresArr already filled from the
                        // map layer, and that one array is passed to every WmsSource of the map
                        // layer.
                        if (suppF != null && suppF.length > 0) {
                            for (int j=0; j<suppF.length; j++) {
                                String feature = suppF[j];
                                out.println("featuresArr[featuresArr.length] = '" + feature + "';");
                            } 
                        }
                        // The source's own selection wins; an empty one falls back to the map
                        // layer's. The script variable is always written, as an empty string when
                        // both are missing.
                        selectedLayers = sourceLayer.getSelect();
                        if (selectedLayers == null || selectedLayers.length() == 0) {
                            selectedLayers = ml.getSelect();
                        }
                        out.println("var selectedLayers = '" + (selectedLayers != null ? selectedLayers : "") + "';");
                        out.println("var totalDateArr = new Array();");
                        out.println("var totalElevationArr = new Array();");
                        out.println("var layerArr = new Array();");
                        out.println("var stylesArr = new Array();");
                        out.println("var colorConstraintArr = new Array();");
                        // Styles
                        String[] sourceStyles = sourceLayer.getStyles();
                        if (sourceStyles != null) {
                            for (int m=0; m<sourceStyles.length; m++) {
                                // Configured styles are plain strings, used as both name and title
                                // of the pair.
                                out.println("var oneStyleArr = new Array();");
                                out.println("oneStyleArr[0] = '" + sourceStyles[m] + "';");
                                out.println("oneStyleArr[1] = '" + sourceStyles[m] + "';");
                                out.println("stylesArr[stylesArr.length] = oneStyleArr");
                            } //end for m
                        }
                        String[] colorConstraints = sourceLayer.getColorConstraints();
                        if (colorConstraints != null) {
                            for (int m=0; m<colorConstraints.length; m++) {
                                // Colour constraints use the same two-entry pair layout as the
                                // styles.
                                out.println("var tmpArr = new Array();");
                                out.println("tmpArr[0] = '" + colorConstraints[m] + "';");
                                out.println("tmpArr[1] = '" + colorConstraints[m] + "';");
                                out.println("colorConstraintArr[colorConstraintArr.length] = tmpArr");
                            } //end for m
                        }
                        // Same acceptance rule as the capabilities path: an accepted source name
                        // admits all named layers, otherwise each layer must match a pattern
                        // itself.
                        for (int l=0; l<layers.length; l++) {
                            if (layers[l].getName() == null || layers[l].getName().length() == 0) {
                                continue;
                            }
                            if (acceptSource || acceptLayer(layerPatterns, layers[l].getName())) {
                                out.println("var layerDateArr = new Array();");
                                Date[] dates = layers[l].getDates();
                                if (dates != null) {
                                    for (int m=0; m<dates.length; m++) {
                                        out.println("layerDateArr[layerDateArr.length] = '" + dates[m].getTime() + "'-0;");
                                        out.println("addUniqueValue(totalDateArr,'" + dates[m].getTime() + "'-0);");
                                    } // end for
                                }
                                out.println("var layerStyleArr = new Array();");
                                String[] styles = layers[l].getStyles();
                                if (styles != null) {
                                    for (int m=0; m<styles.length; m++) {
                                        if (styles[m] == null || styles[m].length() == 0) {
                                            continue;
                                        }
                                        out.println("var oneStyleArr = new Array();");
                                        out.println("oneStyleArr[0] = '" + styles[m] + "';");
                                        out.println("oneStyleArr[1] = '" + styles[m] + "';");
                                        out.println("layerStyleArr[layerStyleArr.length] = oneStyleArr");
                                    } //end for m
                                }
                                out.println("var layerElArr = new Array();");
                                // Elevations here are a float array, printed with Java's float
                                // formatting, so 10 is written as '10.0'.
                                float[] elevations = layers[l].getElevations();
                                if (elevations != null) {
                                    for (int m=0; m<elevations.length; m++) {
                                        out.println("layerElArr[layerElArr.length] = '" + elevations[m] + "';");
                                        out.println("addUniqueValue(totalElevationArr,'" + elevations[m] + "');");
                                    } // end for m
                                }
                                //   layerID, layerName, layerStyles, layerDates, layerElevation, dimensions
                                out.println("layerArr[layerArr.length] = new WmsSourceLayer('" +
                                        layers[l].getName() + "', '" +
                                        layers[l].getTitle() + "', " + 
                                        "layerStyleArr, " +  
                                        "layerDateArr, " + 
                                        "layerElArr, " + 
                                        "'');");                        
                            }
                        }// end for l

                        String url = sourceLayer.getUrl();
                        int idx1 = url.indexOf("://");
                        int idx2 = url.indexOf("@");
                        String userCred = idx2>0 ? url.substring(idx1>0 ? idx1+3:0, idx2) : "";
                        url = idx2>0 ? url.substring(idx2) : url;
                        // Empty or missing format, SRS and box settings fall back to PNG,
                        // EPSG:4326 and DEFAULT_BBOX.
                        String format = sourceLayer.getFormat();
                        if (format == null || format.length() == 0) {
                            format = "image/png";
                        }
                        String srs = sourceLayer.getSrs();
                        if (srs == null || srs.length() == 0) {
                            srs = "EPSG:4326";
                        }
                        String bbox = sourceLayer.getBboxString();
                        if (bbox == null || bbox.length() == 0) {
                            bbox = Utils.getRect2DString(DEFAULT_BBOX);
                        }
                        String version = sourceLayer.getVersion();
                        String title = (sourceLayer.getTitle() != null && sourceLayer.getTitle().length() > 0) ?
                                sourceLayer.getTitle() : sourceLayer.getName();
                        // Configuration-based sources also pass colorConstraintArr and the
                        // selectedLayers script variable written above.
                        out.println("var tmpSource = new WmsSource('" + 
                                sourceLayer.getName() + "', '" +
                                title + "', '" +
                                url + "', '" +
                                srs + "','" +
                                version + "','" +
                                format + "', '" +
                                bbox + "', " + 
                                "layerArr, totalDateArr, totalElevationArr, stylesArr, featuresArr, colorConstraintArr, selectedLayers);");
                        out.println("tmpSource.transparent = " + ml.getTransparent() + ";");
                        out.println("tmpSource.dynamic = " + ml.getDynamic() + ";");
                        out.println("tmpSource.userCredentials = '" + userCred + "';");
                        out.println("wmsSourceList[wmsSourceList.length] = tmpSource;");
                    } // end if
                }
            } // end for k
        } // end if null
    }

    /**
     * Returns the session's map configuration, or builds a new one from the default configuration
     * file when no configuration map is in the servlet context, the session holds no map, or
     * ConfigUtil reports that the configuration needs an update. The new map is not stored here;
     * the map-target handler puts it into the session.
     */
    protected WMSmapConfig getWMSmapConfig(HttpServletRequest aHttpServletRequest) throws ServletException {
        WMSmapConfig wmsMap = (WMSmapConfig) aHttpServletRequest.
            getSession().getAttribute(WMSmapConfig.ATT);

        Map configMap = (Map) getServletContext().getAttribute(ConfigUtil.CONFIG_MAP_ATT);
        if (configMap == null || wmsMap == null || ConfigUtil.needsUpdate(getServletConfig(), ConfigUtil.CONFIG_MAP_ATT)) {
            configMap = ConfigUtil.getConfigMap(getServletConfig(), ConfigUtil.DEFAULT_CONFIG_FILE);
            wmsMap = getNewWMSmap(aHttpServletRequest, configMap);
        }
        return wmsMap;
    }

	/**
	 * Builds the map sent to the page. It takes the session or new configuration, lets the
	 * subclass fill its sources, asks calculateLongLatBBox for a box (DEFAULT_BBOX if it returns
	 * null) and picks the SRS of the first source of the first map layer. It then has WMSservlet
	 * fit the box to the map's pixel size, and records the result as the map's SRS and box and as
	 * the Default named area in both the session and the map's area map.
	 */
	protected WMSmapConfig getWMSmap(HttpServletRequest aHttpServletRequest, RequestMapTargets req)
            throws Exception {


        WMSmapConfig wmsMap = getWMSmapConfig(aHttpServletRequest);

        if (wmsMap == null) {
            throw new ServletException("Incomplete configuration.");
        }

        // Fill in sources
        fillSources(wmsMap, aHttpServletRequest);

		Rectangle2D latLongBbox = calculateLongLatBBox(aHttpServletRequest, req, wmsMap.getLongLatBBox());
		Rectangle2D srcRect = (latLongBbox != null ? latLongBbox : DEFAULT_BBOX);

        // A source SRS is used only when it contains a colon, as in "EPSG:4326"; anything else
        // keeps the default.
        String srs = "EPSG:4326";
        MapLayerConfig[] mapLayers = wmsMap.getMapLayers();
        if (mapLayers != null && mapLayers.length > 0) {
            MapLayerSourceConfig[] layerSources = mapLayers[0].getSources();
            if (layerSources != null && layerSources.length > 0) {
                String firstSrs = layerSources[0].getSrs();
                if (firstSrs != null && (firstSrs.indexOf(":") != -1 )) {
                    srs = firstSrs;
                }
            }
        }

        BBoxRespons bboxRes = WMSservlet.calcSRSandBBox(srcRect, wmsMap.getPixelWidth(), wmsMap.getPixelHeight(), srs, true);

        NamedBBox defaulBBox = new NamedBBox("Default", bboxRes.getBBox());
        // Stored in the session so the area save and delete handlers can put it back after
        // reloading the areas from disk.
        aHttpServletRequest.getSession().setAttribute(DEFAULT_NAMED_BBOX, defaulBBox);
        Map bboxmap = wmsMap.getBBoxMap();
        // Putting under the name Default replaces any earlier Default entry, so repeated calls
        // keep exactly one default area.
        if (bboxmap == null) {
            bboxmap = new HashMap();
            wmsMap.setBBoxMap(bboxmap);
        }
        bboxmap.put(defaulBBox.getName(), defaulBBox);
        wmsMap.setSrs(bboxRes.getSRS());
        wmsMap.setBbox(bboxRes.getBBox());

        return wmsMap;
    }

    /**
     * Dummy method, Override in subclasses
     *
     * @param aHttpServletRequest http servlet request
     * @param req
     * @param defaultLongLatBBox
     * @return the calculated longitude/latitude BBox
     */
    protected Rectangle2D calculateLongLatBBox(HttpServletRequest aHttpServletRequest, RequestMapTargets req,
           Rectangle2D defaultLongLatBBox) throws Exception {
        return defaultLongLatBBox;
    }

	/**
	 * Reads the first wmsmap entry of the parsed configuration, throwing ServletException when the
	 * configuration or that entry is missing. It then turns the scripting servlet mapping held in
	 * the servlet context, when present, into an absolute URL for the map, and rewrites the
	 * feature URLs the same way through checkFeatures.
	 */
	protected WMSmapConfig getNewWMSmap(HttpServletRequest request, Map configMap) throws ServletException {
		if (configMap == null) {
			throw new ServletException("Missing configuration.");
		}

        List mapList = ConfigParser.getAsList(configMap, WMSmapConfig.ATT, new WMSmapConfig());
        if (mapList == null || mapList.size() == 0) {
            throw new ServletException("Missing configuration 'wmsmap'.");
        }
        WMSmapConfig wmsMapConfig = (WMSmapConfig) mapList.get(0);
		if (wmsMapConfig == null) {
			throw new ServletException("Missing configuration 'wmsmap'.");
        }
        // The scripting servlet URL is set only when the context holds a non-empty mapping;
        // otherwise the map keeps the value from the configuration.
        String scriptUrl = (String) getServletContext().
            getAttribute(RemoteScriptingServletWrapper.SCRIPTING_SERVLET_MAPPING);
        if(scriptUrl != null && scriptUrl.length() > 0) {
            wmsMapConfig.setScriptingServletUrl(getValidUrl(request, scriptUrl));
        }
        checkFeatures(wmsMapConfig, request);
		return wmsMapConfig;
	}    
    
    /**
	 * Load areas from disk
     *
     * @param path - the directory containing XML-files with named areas
     * @return a Map of NamedBBox objects, or null if no path is given
	 */
	public Map loadBBoxes(String path)
   {
		// No folder gives null rather than an empty map. Callers that add the Default area create
		// a map in that case.
		if(path == null || path.length() == 0) {
			return null;
		}
		List fileList = XmlUtilities.listXMLfiles(path);
		HashMap bboxes = new HashMap();
		// Each listed file must hold one encoded NamedBBox. A file that cannot be read, or decodes
		// to another type, is printed and skipped, so the remaining areas still load.
		for(int i=0; i<fileList.size(); i++) {
			try {
				String filename = (String)fileList.get(i);
				XMLDecoder decoder =
				new XMLDecoder(new BufferedInputStream(new FileInputStream(filename)));
				NamedBBox namedBBox = (NamedBBox)decoder.readObject();
				decoder.close();
				// Keyed by the area's own name rather than the file name; when two files hold the
				// same name, the later one in the list wins.
				bboxes.put(namedBBox.getName(), namedBBox);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bboxes;
	}

    /**
     * Method for filling sources in a WMS Map
     * prior to sending it to application
     *
     * @param wmsMapConfig the WMS Map
     */
	abstract protected void fillSources(WMSmapConfig wmsMapConfig, HttpServletRequest aHttpServletRequest);

    /**
     * A text of a capabilities document as the inside of a single-quoted script string in a page.
     */
    private static String js(String aText) {
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. For example, it's becomes it\'s, and '<' becomes \x3c so the text cannot close
        // the surrounding script element. Line breaks become \n and \r escapes so the string stays
        // on one line.
        return aText == null ? null : aText.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Check if request text matches source layer or if source layer matches pattern in request text. '*' characters can be used to pattern match beginning or end string.
     *
     * @param layerPatterns list defining allowed layer names, format [xxx]*,*[xxx],[xxx]
     * @param layer for selection
     * @return true if layer should be selected
     */
    protected static boolean acceptLayer(String[] layerPatterns, String layer)  {
        String value;
        boolean accept = false;
        // A layer with no name, and an empty or missing pattern list, are both accepted.
        if (layer == null || layer.length() == 0) {
            return true;
        }
        if (layerPatterns == null || layerPatterns.length == 0 || layerPatterns[0].length() == 0) {
            return true; // if accept parameters not set, accept all
        }
        // Matching is case-insensitive because the name and each pattern are upper-cased.
        value = layer.toUpperCase();
        for (int i=0; i<layerPatterns.length; i++) {
            String layerPattern = layerPatterns[i].toUpperCase();
            boolean endsWithStar = layerPattern.endsWith("*");
            boolean startsWithStar = layerPattern.startsWith("*");
            // Star placement selects the test. For example, "*WIND*" accepts any name containing
            // WIND, "TEMP*" accepts "temp_2m" as a prefix match, "*_2M" accepts it as a suffix
            // match, and a pattern without stars must equal the whole name.
            if (startsWithStar && endsWithStar) {
                layerPattern = layerPattern.substring(1, layerPattern.length() - 1);
                accept = (value.indexOf(layerPattern) != -1);
            } else if (endsWithStar) {
                layerPattern = layerPattern.substring(0, layerPattern.length() - 1);
                accept = value.startsWith(layerPattern);
            } else if (startsWithStar) {
                layerPattern = layerPattern.substring(1, layerPattern.length());
                accept = value.endsWith(layerPattern);
            } else {
                accept = value.equals(layerPattern);
            }
            // The first matching pattern ends the loop; when none matches, the last comparison
            // leaves accept false.
            if (accept) {
                break;
            }
        }
        return accept;
    }

    /**
     * Modify url of the features according to current host address.
     *
     * @param wmsMapConfig map config object containing the features
     */
	protected void checkFeatures(WMSmapConfig wmsMapConfig, HttpServletRequest request) {
        // Rewrites each feature's URL in place through getValidUrl, so relative feature URLs
        // become absolute for the current host. A map without features is left untouched.
        WMSfeature[] features = wmsMapConfig.getFeatures();
        if(features == null || features.length == 0) {
            return;
        }
        for (int i=0; i<features.length; i++) {
            String url = features[i].getUrl();
            features[i].setUrl(getValidUrl(request, url));
        }
    }

    /**
	 * Change a relative URL to an absolute path. If the path already is an absolute path,
	 * no changes will be done.
	 * @param aHttpServletRequest the request
	 * @param urlStr a relative or absolute url.
	 * @return String the valid url.
	 */
    public static String getValidUrl(HttpServletRequest aHttpServletRequest, String urlStr)
    {
		// Resolves relative URLs against the current request URL: protocol, host, port and context
		// path.
		return getValidUrl(aHttpServletRequest, urlStr, true);
	 }

   /**
	 * @return String the valid url
	 */
    public static String getValidInternalUrl(HttpServletRequest aHttpServletRequest, String urlStr)
    {
		// Resolves relative URLs against the server name and port with the fixed protocol, instead
		// of the request URL.
		return getValidUrl(aHttpServletRequest, urlStr, false);
	 }

   /**
     * Change a relative URL to an absolute path. If the path already is an absolute path, no changes will be done.
     * @param useRequestURL if <code>true</code> the request URL is used to build the absolute URL. If <code>false</code>, the server name and port is used.
     * @return String the valid url
     */
    public static String getValidUrl(HttpServletRequest aHttpServletRequest, String urlStr, boolean useRequestURL)  {
		// Null stays null and the empty string stays empty.
		if (urlStr == null) {
            return null;
        }
		if (urlStr.length() == 0) {
            return "";
        }
        
        String userCred=null;
        String newUrl = urlStr;
        // Without a leading slash; this is what is returned when parsing below throws.
        newUrl = newUrl.startsWith("/") ? newUrl.substring(1) : newUrl;
        URL oldUrl;
    	URL url = null;
    	try {
            url = new URL((urlStr.indexOf("://") != -1) ? urlStr : protocol + "://" + urlStr);
            userCred = url.getUserInfo();
            // A URL with a host counts as absolute and is returned in its parsed form.
            if (url.getHost() != null && url.getHost().length() > 0) {
                newUrl = url.toString();
            } else {
                if (useRequestURL) {
                    oldUrl = new URL(aHttpServletRequest.getRequestURL().toString());
                    newUrl = oldUrl.getProtocol() + "://" +
                        ((userCred != null) ? userCred + "@" : "" )+
                        oldUrl.getHost() +
                        ((oldUrl.getPort() != -1) ? ":" + oldUrl.getPort() : "" ) +
                        aHttpServletRequest.getContextPath() +
                        url.getFile();
                } else {
                    // Same result shape, but built from getServerName and getServerPort and
                    // appending the original input, leading slash included.
                    newUrl = protocol + "://" + ((userCred != null) ? userCred + "@" : "") +
                        aHttpServletRequest.getServerName() +
                        ((aHttpServletRequest.getServerPort() != -1) ? ":" + aHttpServletRequest.getServerPort() : "" ) +
                        aHttpServletRequest.getContextPath() + urlStr;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newUrl.toString();
    }

    /**
     * Fetch a WMS capabilities document from a WMS server
     *
     * @param urlStr the request URL
     * @param encoding encoding of the XML file
     * @return a WMS capabilities object or <code>null</code> if failed to read capabilities
     */
    public static WMSCapabilities getCapabilities(String urlStr, String encoding){
		URL url = null;
		InputStream is = null;
		try {
			// Opens the URL, sends any user info from it as an HTTP Basic Authorization header,
			// and parses the response as XML into WMSCapabilities. Any failure prints the
			// exception and returns null, and the stream is closed in either case.
			url = new URL(urlStr);
			URLConnection conn = url.openConnection();
            if (url.getUserInfo() != null) {
			// The user info is Base64-encoded as sent, so "u:p" in the URL becomes the header
			// value "Basic dTpw".
			String enc = java.util.Base64.getEncoder().encodeToString(url.getUserInfo().getBytes());
			conn.setRequestProperty("Authorization", "Basic " + enc);
            }
			conn.connect();
			is = conn.getInputStream();
			// Without an explicit encoding the XML is read as UTF-8.
			String xmlEncoding = (encoding != null && encoding.length() > 0 ? encoding : "UTF-8");
			XmlPullParser parser = XmlUtilities.startXmlRead(is, xmlEncoding);
			// Advances past the document start so that fromXML begins on the first element.
			parser.next(); // move to the first event after the document start
			return WMSCapabilities.fromXML(parser);
		} catch (Exception e) {
			e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String makeServletMappingName() {
        // Looks up this servlet's name in the servlet mapping list kept in the servlet context
        // under WMSservlet.SERVLET_MAPPING_CONFIG.
        String servletName = getServletConfig().getServletName();
        List mappings =
            (List)getServletConfig().getServletContext().getAttribute(WMSservlet.SERVLET_MAPPING_CONFIG);
        return ServletMappingConfig.getMapping(mappings, servletName);
    }

    /**
     * Builds the map configuration for the requested targets, stores it, and forwards to MAP_PAGE.
     * Any exception is logged and sent to replyError.
     */
    public void handleSubRequest(HttpServletRequest aHttpServletRequest,
                                 HttpServletResponse aHttpServletResponse, RequestMapTargets req)
            throws IOException, ServletException {
        try {
			System.out.println("handleSubRequest RequestMapTargets");
            WMSmapConfig map = getWMSmap(aHttpServletRequest, req);
            // The servlet context is shared by every session, so this attribute holds the map from
            // the most recent request of any user, while the session copy belongs to this user.
            getServletContext().setAttribute("defaulWMSmap", map);
            // The session copy is what getWMSmapConfig reuses on later requests until the
            // configuration needs an update.
            aHttpServletRequest.getSession().setAttribute(WMSmapConfig.ATT, map);
            RequestDispatcher dispatch = aHttpServletRequest.
                    getRequestDispatcher(MAP_PAGE);
            log.debug("MetocMapServlet.dispatch.forward");
            dispatch.forward(aHttpServletRequest, aHttpServletResponse);
        } catch (Exception e) {
            log.error(e);
            replyError(aHttpServletRequest, aHttpServletResponse, e);
        }
    }

    // Deletes a stored area and forwards to the area edit page.
    public void handleSubRequest(HttpServletRequest aHttpServletRequest,
                                 HttpServletResponse aHttpServletResponse, RequestDeleteBBox req) throws IOException, ServletException {
        // Deletes the area file named in the request from the session's bboxPath folder. After a
        // successful delete it reloads all areas into the session map, and then forwards to
        // AREA_EDIT_PAGE.
        HttpSession session = aHttpServletRequest.getSession();
        String name = req.getName().getString();
        String extension = ".xml";
        String bboxpath = (String) session.getAttribute("bboxPath");
        // The area name becomes the file name, so an area called north is stored as north.xml in
        // the folder.
        String fullName = bboxpath + File.separator + name + extension;
        // The file is deleted only when its canonical path lies inside the folder and it exists;
        // otherwise the Not found message is set.
        File file = new File(fullName);

        // Check if file exists
        if (isInFolder(bboxpath, file) && file.exists()) {
            boolean ok = file.delete();
            if (ok) {
                aHttpServletRequest.setAttribute("message",
                                                 "Area '" + name + "' deleted.");

                // Flag to appl
                WMSmapConfig mapConfig =
                        (WMSmapConfig) session.getAttribute(WMSmapConfig.ATT);
                if(mapConfig != null) {
                    // Reloading from disk rebuilds the area map without the deleted file; the
                    // Default area lives only in the session, so it is added back.
                    Map bboxes = loadBBoxes(bboxpath);

                    NamedBBox defaultBBox = (NamedBBox) aHttpServletRequest.getSession().
                                            getAttribute(DEFAULT_NAMED_BBOX);

                    if(defaultBBox != null) {
						if(bboxes == null) {
							bboxes = new HashMap();
                        }
                        bboxes.put(defaultBBox.getName(), defaultBBox);
                    }
                    mapConfig.setBBoxMap(bboxes);
				}
            } else {
                aHttpServletRequest.setAttribute(ERROR_MSG_ATT,
                                                 "Unable to delete area '" + name + "'.");
            }
        } else {
            aHttpServletRequest.setAttribute(ERROR_MSG_ATT,
                                             "Unable to delete area '" + name + "'. Not found.");
        }
        // Flag to appl
        aHttpServletRequest.setAttribute("update", "true");

        // Both outcomes set update to true before forwarding, so the edit page sees the request as
        // a change.
        RequestDispatcher dispatch = aHttpServletRequest.
                                     getRequestDispatcher(AREA_EDIT_PAGE);
        dispatch.forward(aHttpServletRequest, aHttpServletResponse);

    }

    // Stores a posted area and forwards to the area edit page.
    public void handleSubRequest(HttpServletRequest aHttpServletRequest,
                                 HttpServletResponse aHttpServletResponse, RequestSaveBBox req) throws IOException, ServletException {
        // Computes a box from the request parameters, writes it as an XML-encoded NamedBBox to
        // name.xml in the session's bboxPath folder, reloads all areas into the session map, and
        // forwards to AREA_EDIT_PAGE.
        HttpSession session = aHttpServletRequest.getSession();

        BaseParameters parameters = new BaseParameters();
        BBoxRespons bBoxRespons = null;
        try {
            // A WMSException while reading parameters or computing the box leaves bBoxRespons
            // null. Nothing is then saved and no message is set, but the page is still shown with
            // update set to true.
            WMSservlet.getParameters(req, parameters);
            bBoxRespons = WMSservlet.calcSRSandBBox(parameters, "EPSG:4326");
        } catch (WMSException e) {
            e.printStackTrace();
        }

        if (bBoxRespons != null) {
            // Without a name parameter, the area is named after the string form of the requested
            // rectangle.
            String name = (req.getName() != null) ? req.getName().getString() :
                          req.getBBoxRectangle2D().toString();
            String extension = ".xml";
            NamedBBox namedBBox = new NamedBBox(name, bBoxRespons.getBBox());

            String bboxpath = (String) session.getAttribute("bboxPath");
            File file = new File(bboxpath + File.separator + name + extension);
            // Saving happens only when the target file's canonical path lies inside the area
            // folder. An existing file of the same name is overwritten.
            if (isInFolder(bboxpath, file)) {
                XMLEncoder encoder =
                        new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));
                encoder.writeObject(namedBBox);
                encoder.close();

                // Flag to appl
                WMSmapConfig mapConfig =
                        (WMSmapConfig) session.getAttribute(WMSmapConfig.ATT);
                if(mapConfig != null) {
                    // Same refresh as after a delete: every area is reloaded from disk, including
                    // the file just written, and the session's Default area is put back.
                    Map bboxes = loadBBoxes(bboxpath);

                    NamedBBox defaultBBox = (NamedBBox) aHttpServletRequest.getSession().
                                            getAttribute(DEFAULT_NAMED_BBOX);

                    if(defaultBBox != null) {
                        if(bboxes == null) {
                            bboxes = new HashMap();
                        }
                        bboxes.put(defaultBBox.getName(), defaultBBox);
                    }
                    mapConfig.setBBoxMap(bboxes);
                }

                aHttpServletRequest.setAttribute("message", "Area '" + name + "' saved.");
            } else {
                aHttpServletRequest.setAttribute(ERROR_MSG_ATT,
                                                 "Unable to save area '" + name + "'.");
            }
        }

        // Flag to appl
        aHttpServletRequest.setAttribute("update", "true");

        RequestDispatcher dispatch = aHttpServletRequest.
                                     getRequestDispatcher(AREA_EDIT_PAGE);
        dispatch.forward(aHttpServletRequest, aHttpServletResponse);
	}

    // Tells whether the file lies within the given area folder.
    private static boolean isInFolder(String folder, File file) throws IOException {
        // Compares canonical paths, with ".." segments resolved, against the folder path plus a
        // trailing separator. For example, with folder "/data/areas", "/data/areas/../x.xml"
        // resolves to "/data/x.xml" and is rejected. "/data/areas2/y.xml" is also rejected because
        // of the separator, while "/data/areas/y.xml" is accepted.
        String base = new File(folder + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
