/*
 * Turns WMS-style query parameters into rendered map images, print composites, feature-info
 * records, computed bounding boxes and capability documents. doGet and doPost both go through
 * handleRequest, which builds a Request from the parameter map; the private handleSubRequest then
 * dispatches on its concrete type to a handler, and sends types it does not match by reflection to
 * a public handleSubRequest overload. Handlers derive a projection, a source box, a pixel
 * rectangle and a 72-dpi inverse scale, then call overridable hooks that subclasses supply.
 * Failures become a WMSException, answered as XML or, for map requests, as an image chosen by the
 * request's EXCEPTIONS value. init must run before any request, since it creates the connection
 * manager, the factories and the logo, and stores the servlet mappings in the context.
 */
package no.welraria.wms;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;

import no.welraria.common.config.ConfigParser;
import no.welraria.common.config.NamedBBox;
import no.welraria.common.config.ServletMappingConfig;
import no.welraria.common.config.WMSmapConfig;
import no.welraria.common.exception.BadParameterException;
import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.exception.WMSException;
import no.welraria.common.exception.WMSExceptionFormats;
import no.welraria.common.render.Halo;
import no.welraria.common.render.LabelDisplayElement;
import no.welraria.common.request.PlotInterface;
import no.welraria.common.request.Request;
import no.welraria.common.request.RequestAddPoint;
import no.welraria.common.request.RequestCalcBBox;
import no.welraria.common.request.RequestDataExport;
import no.welraria.common.request.RequestGetCapabilities;
import no.welraria.common.request.RequestGetDates;
import no.welraria.common.request.RequestGetFeatureInfo;
import no.welraria.common.request.RequestGetLybinWave;
import no.welraria.common.request.RequestGetLybinWind;
import no.welraria.common.request.RequestGetMap;
import no.welraria.common.request.RequestGetNearestObject;
import no.welraria.common.request.RequestMapBase;
import no.welraria.common.request.RequestObjectPosition;
import no.welraria.common.request.RequestPrintMap;
import no.welraria.common.request.RequestSetPosition;
import no.welraria.common.request.RequestUseNamedBBox;
import no.welraria.common.util.NiceNumber;
import no.welraria.common.util.URLDownload;
import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.capabilities.Capability;
import no.welraria.common.wms.capabilities.DCPType;
import no.welraria.common.wms.capabilities.Format;
import no.welraria.common.wms.capabilities.LatLonBoundingBox;
import no.welraria.common.wms.capabilities.Layer;
import no.welraria.common.wms.capabilities.OnlineResource;
import no.welraria.common.wms.capabilities.Operation;
import no.welraria.common.wms.capabilities.SRSBoundingBox;
import no.welraria.common.wms.capabilities.Service;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.common.wms.capabilities.XMLWriter;
import no.welraria.common.wms.feature.FeatureInfo;
import no.welraria.common.wms.feature.FeatureInfoRecord;
import no.welraria.geo.ConvenienceAutoProjFactory;
import no.welraria.geo.Graticule;
import no.welraria.geo.WorldToScreenTransform;
import no.welraria.geo.projection.Ellipsoid;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.geometry.BaseGeometry;
import no.welraria.geometry.Corridor;
import no.welraria.geometry.Polygon;
import no.welraria.geometry.Polyline;
import no.welraria.raster.ConvenienceImageWriterFactory;
import no.welraria.raster.ImageWriterWrap;
import no.welraria.raster.RasterUtil;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Subclasses must supply getCapabilities, renderImage and addFeatureInfo. The protected methods
 * with empty bodies or null returns are optional hooks, and while one is not overridden its
 * request gets no reply body, or a reply without the hook's data.
 */
public abstract class WMSservlet extends HttpServlet {
	/**
	 * The default exception reply format. handleMapFeatureException compares it case-insensitively
	 * with the request's EXCEPTIONS value to choose between an XML reply and an image reply.
	 */
	public final static String XML_EXCEPTION_FORMAT = "application/vnd.ogc.se_xml";
	private final static String IN_IMAGE_EXCEPTION_FORMAT = "application/vnd.ogc.se_inimage";
	private final static String BLANK_IMAGE_EXCEPTION_FORMAT = "application/vnd.ogc.se_blank";

	/**
	 * These three formats are published in the capability document by updateCapabilities through
	 * getResponseFormats.
	 */
	private WMSExceptionFormats mWMSExceptionFormats = new WMSExceptionFormats(
			new String[] {
			XML_EXCEPTION_FORMAT,
			IN_IMAGE_EXCEPTION_FORMAT,
			BLANK_IMAGE_EXCEPTION_FORMAT
			}
	);
	
	public static Logger log = Logger.getLogger(WMSservlet.class);

	/**
	 * Public, static and not final, so assigning it changes the GetFeatureInfo search area for
	 * every request. getSearchRect uses three times this value as the half-size of the search
	 * square, so 25 gives a square 150 pixels wide.
	 */
	public static int MAX_WIDTH_HEIGHT = 25;

	public static final int MAP_MIN_WIDTH_METERS = 25000;
	public static final int MAP_MIN_HEIGHT_METERS = 25000;
	public static final double MAP_MARGIN_PART = 0.05d;
	/**
	 * A lon/lat box narrower than this many degrees is widened to a fixed ground size by the
	 * lon/lat overload of calcSRSandBBox.
	 */
	public static final double SINGLE_POINT_WIDTH = 0.05;

	/**
	 * init stores the list of servlet mappings read from web.xml under this context attribute key,
	 * and makeServletMappingName reads it back.
	 */
	public static final String SERVLET_MAPPING_CONFIG = "sevletMappingConfig";

	/**
	 * Used as the SRS of named boxes, as the default output SRS, and as the only SRS in the
	 * bounding box of a layer that is nearly world-wide.
	 */
	public static final String LONLAT_SRS = "EPSG:4326";

	/** The context parameter that lists, comma separated, the hosts besides this server that a client may have this server fetch from. */
	public static final String ALLOWED_HOSTS = "allowedHosts";

	public static final String REQ_RPC = "REQ_RPC";
	public static final String REQ_RPC_ECHOTXT = "echotxt";
	public static final String REQ_RPC_ECHOBIN = "echobin";
	public static final String REQ_RPC_GRIBSEARCH = "gribsearch";

	/**
	 * Each thread gets its own buffer with a starting capacity of 50000 bytes, created on that
	 * thread's first get, so concurrent requests never share one.
	 */
	private static ThreadLocal localHttpOut = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new HttpByteArrayOutputStream(50000);
		}
	};
	
	/**
	 * Empties the calling thread's buffer before handing it out, so a caller must finish with any
	 * earlier content before calling again on the same thread.
	 */
	public static HttpByteArrayOutputStream getResetLocalStream() {
		HttpByteArrayOutputStream stream = (HttpByteArrayOutputStream)localHttpOut.get();
		stream.reset();
		return stream;
	}

	private static boolean doPrint = true;

	/**
	 * INCH is metres per inch. With DPI at 72, dpiToPixPrMeter gives 72 / 0.0254, about 2834.6
	 * pixels per metre, and every scale computed here uses that value.
	 */
	public static final double INCH = 0.0254;
	public static final int DPI = 72;

	private ConvenienceAutoProjFactory mAutoProjFactory;
	private ConvenienceImageWriterFactory mImageWriterFactory;

	/**
	 * One pooling connection manager, created in init, is shared by every download this servlet
	 * makes for print layers and foreground feature-info URLs.
	 */
	private MultiThreadedHttpConnectionManager mConnectionManager;

	/**
	 * Loaded once in init and drawn in the lower right corner of every print map by renderLogo.
	 */
	protected ImageIcon CmrLogo;
	
	/**
	 * The order matters for later requests: the connection manager and the two factories must
	 * exist before any handler runs, and the mapping list must be in the context before
	 * makeServletMappingName is called.
	 */
	public void init() throws ServletException {
		super.init();
	
		mConnectionManager = new MultiThreadedHttpConnectionManager();

		mAutoProjFactory = ConvenienceAutoProjFactory.getInstance();
		mImageWriterFactory = ConvenienceImageWriterFactory.getInstance();
		// getResource resolves the file name relative to the package of WMSservlet on the class
		// path.
		CmrLogo = new ImageIcon(WMSservlet.class.getResource("CMR3-logo.png"));
		
		//Read servlet mappings
		
		String webXmlPath = getServletContext().getRealPath(File.separator+"WEB-INF"+File.separator+"web.xml");
		Map webXml = ConfigParser.readConfig(webXmlPath);
		List mappings = ConfigParser.getAsList(webXml,"servlet-mapping",new ServletMappingConfig());
		getServletContext().setAttribute(SERVLET_MAPPING_CONFIG,mappings);
	}

	/**
	 * GET and POST are answered alike, so a client may send the same parameters either way.
	 */
	protected void doGet(HttpServletRequest aHttpServletRequest, HttpServletResponse aHttpServletResponse)
	throws ServletException, IOException {
		handleRequest(aHttpServletRequest, aHttpServletResponse);
	}

	protected void doPost(HttpServletRequest aHttpServletRequest, HttpServletResponse aHttpServletResponse)
	throws ServletException, IOException {
		handleRequest(aHttpServletRequest, aHttpServletResponse);
	}

	protected void handleRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse) throws IOException {
		log.debug("WMSservlet.handleRequest");
		// The encoding has to be set before getParameterMap, because the container decodes
		// parameters on first access and ignores a later encoding.
		aHttpServletRequest.setCharacterEncoding("UTF-8");
		//only support for Hashtable requests
		Map map =  aHttpServletRequest.getParameterMap();
		// The parameter map is copied into a Hashtable of name to String[] because Request.make
		// takes that type.
		Hashtable requests = new Hashtable(map);
		Request req = null;
		try {
			// Request.make picks the request type from the parameters, and a null result means no
			// known type matched, which is answered with the same XML exception as a bad
			// parameter.
			req = Request.make(requests);
		} catch (BadParameterException e) {
			replyWMSException(e, aHttpServletResponse);
			return;
		} catch (ParameterNotSetException e) {
			replyWMSException(e, aHttpServletResponse);
			return;
		}
		if (req == null) {
			WMSException wmsException = new WMSException("Request not found");
			replyWMSException(wmsException, aHttpServletResponse);
			return;
		}
		// Every failure from a handler, including runtime exceptions, is turned into a
		// WMSException and answered as XML. A handler that has already written part of its reply
		// may therefore have more text appended after it.
		try {
			handleSubRequest(aHttpServletRequest, aHttpServletResponse, req);
		} catch (IOException e) {
			e.printStackTrace();
			WMSException wmsException = new WMSException(e);
			replyWMSException(wmsException, aHttpServletResponse);
		} catch (WMSException e) {
			replyWMSException(e, aHttpServletResponse);
		} catch (Exception e) {
			e.printStackTrace();
			WMSException wmsException = new WMSException(e);
			replyWMSException(wmsException, aHttpServletResponse);
		}
	}

	/**
	 * The instanceof checks run from top to bottom and the first match wins, so a request type
	 * that is a subtype of another checked type must stay above its supertype.
	 */
	private void handleSubRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse, Request req) 
		throws IOException,WMSException, ServletException, Exception {
		
		if (req instanceof RequestGetFeatureInfo) {
			handleGetFeatureInfoRequest(aHttpServletRequest, aHttpServletResponse,(RequestGetFeatureInfo) req);
		} 
		else if (req instanceof RequestPrintMap) {
			RectParameters parameters = new RectParameters();
			getParameters((RequestPrintMap)req,parameters);
			handlePrintMapRequest(aHttpServletRequest, aHttpServletResponse,(RequestPrintMap) req,parameters);
		} 
		else if (req instanceof RequestAddPoint) {
			// The cast selects the public RequestAddPoint overload at compile time instead of
			// recursing into this method.
			handleSubRequest(aHttpServletRequest, aHttpServletResponse,(RequestAddPoint) req);
		} 
		else if (req instanceof RequestGetMap) {
			//draw map
			handleGetMapRequest(aHttpServletRequest, aHttpServletResponse,(RequestGetMap) req);
		}
		else if (req instanceof RequestSetPosition) {
			handleSetPositionRequest(aHttpServletRequest, aHttpServletResponse,(RequestSetPosition) req);
		}
		else if (req instanceof RequestGetCapabilities) {
			//Reply with capabilities
			handleGetCapabilitiesRequest(aHttpServletRequest, aHttpServletResponse,(RequestGetCapabilities) req);
		}
		else if (req instanceof RequestCalcBBox) {
			BaseParameters parameters = new BaseParameters();
			getParameters((RequestCalcBBox)req,parameters);
			handleRequestCalcBBox(aHttpServletRequest, aHttpServletResponse,(RequestCalcBBox) req,parameters);
		}
		else if (req instanceof RequestGetNearestObject) {
			// getParameters fills the point fields of a PointRectParameters by casting the request
			// to RequestGetFeatureInfo, so this branch depends on that cast holding at run time.
			PointRectParameters parameters = new PointRectParameters();
			getParameters((RequestGetNearestObject)req,parameters);
			handleRequestGetNearestObject(aHttpServletRequest, aHttpServletResponse, (RequestGetNearestObject) req,parameters);
		}
		else if (req instanceof RequestObjectPosition) {
			BaseParameters parameters = new BaseParameters();
			getParameters((RequestObjectPosition)req,parameters);
			handleRequestObjectPosition(aHttpServletRequest, aHttpServletResponse, (RequestObjectPosition) req,parameters);
		}//end RequestObjectPosition
		else if (req instanceof PlotInterface)
		{
			if (req instanceof RequestGetLybinWave){
				log.warn("RequestGetLybinWave not handled in WMSservlet");
			}
			else if (req instanceof RequestGetLybinWind){
				log.warn("RequestGetLybinWind not handled in WMSservlet");
			}
			else {
				handleRequestPlot(aHttpServletRequest,aHttpServletResponse,(RequestDataExport) req,null);
			}
			
		}
		else if (req instanceof RequestGetDates){
			handleRequestGetDates(aHttpServletRequest, aHttpServletResponse, (RequestGetDates)req);
		}
		else {
			// Look up a public handleSubRequest overload for the concrete request type
			try {
			    // getMethod finds only public methods whose declared parameter types equal these
			    // classes exactly, so an overload must name the request's concrete runtime class.
			    // Any failure, including an exception thrown inside the invoked handler, is
			    // answered as "Request not found".
			    Class[] sign = {javax.servlet.http.HttpServletRequest.class,javax.servlet.http.HttpServletResponse.class,req.getClass()};
				Object[] args = {aHttpServletRequest,aHttpServletResponse,req};
				Method m = this.getClass().getMethod("handleSubRequest", sign);
				m.invoke(this, args);
			}
			catch (Exception e) {
				WMSException wmsException = new WMSException("Request not found");
				replyWMSException(wmsException, aHttpServletResponse);
			}
		}
	}
	
	/**
	 * The dispatcher passes null for the parameters, so an override must compute its own
	 * projection and boxes if it needs them.
	 */
	protected void handleRequestPlot(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse, RequestDataExport plotInterface, BaseParameters parameters) throws WMSException, IOException{
		// implement in children
	}
	
	protected void handleRequestGetDates(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse, RequestGetDates req) throws WMSException, IOException{
		// implement in children
	}
	

	/**
	 * Looks up a named lon/lat box in the session's WMSmapConfig and answers as a CalcBBox request
	 * for that box at the requested pixel size and output SRS. A missing config, box map or name
	 * returns with no reply body.
	 */
	public void handleSubRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse,
            RequestUseNamedBBox req) throws WMSException, IOException{
		WMSmapConfig wmsMap = (WMSmapConfig)aHttpServletRequest.getSession().getAttribute(WMSmapConfig.ATT);
		if (wmsMap==null)
			return;
		Map bboxMap = wmsMap.getBBoxMap();
		if (bboxMap==null)
			return;
		String name = req.getName()!=null?req.getName().getString():"";
		NamedBBox namedBBox = (NamedBBox)bboxMap.get(name);
		if (namedBBox==null)
			return;
        // The synthetic request states version 1.1.1 and the lon/lat SRS, takes the named box as
        // its coordinates, and carries over width, height, output SRS and info format from the
        // incoming request.
        RequestCalcBBox reqCalc = new RequestCalcBBox("1.1.1",
                                                      LONLAT_SRS,
                                                      Utils.getFloats(namedBBox.getBbox()),
                                                      req.getWidth().getWidth(),req.getHeight().getHeight(),
                                                      null,req.getOutSRS().getSRSName(),req.getInfoFormat().getInfoFormat());
		BaseParameters parameters = new BaseParameters();
		getParameters(reqCalc,parameters);
		handleRequestCalcBBox(aHttpServletRequest, aHttpServletResponse,reqCalc,parameters);
	}

	/**
	 * Decodes downloaded bytes into an image with a reader chosen by aMimeType. A null buffer
	 * gives null. Fewer than 100 bytes throws, so a failed download, which loadImageData turns
	 * into an empty array, ends here as "Not enough data: 0".
	 */
	private static BufferedImage makeBufferedImage(String aMimeType, byte[] buf) throws WMSException {
		if (buf == null) {
			log.error("No image data");
			return null;
		}
		InputStream is = getInputStream(buf);
		if (is == null) {
			return null;
		}
		try {
			// On a ByteArrayInputStream, available() is the count of bytes not yet read, which at
			// this point is the whole buffer length.
			if (is.available() < 100) {
				System.err.println("Not enough data: "+is.available());
				throw new WMSException("Not enough data: "+is.available());
			}
		} catch (IOException e) {
			log.error(e);
			throw new WMSException(e);
		}
		ImageReader reader = getImageReader(aMimeType);
		if (reader == null) {
			log.error("No reader found for format: "+aMimeType);
			throw new WMSException("No reader found for format: "+aMimeType);
		}
		BufferedImage im = null;
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(is);
			// The stream is opened for forward seeking only with metadata ignored, and only image
			// index 0 is read, so later frames of a multi-image file are dropped.
			reader.setInput(iis, true, true);
			im = reader.read(0);
			reader.dispose();
			iis.close();
			iis = null;
			is.close();
			is = null;
			return im;
		} catch (IOException e) {
			log.error(e);
			throw new WMSException(e);
		}
	}

	/**
	 * The type is lowercased, then tried as a MIME type, then as a format name, then as a file
	 * suffix, and the first reader of the first lookup that finds any is returned. For example,
	 * getImageFormat yields "IMAGE/PNG", which becomes "image/png" and matches the MIME lookup.
	 */
	private static ImageReader getImageReader(String aMimeType) {
		ImageReader reader = null;
		aMimeType = aMimeType.toLowerCase();
		Iterator readers = ImageIO.getImageReadersByMIMEType(aMimeType);
		if (!readers.hasNext()) {
			readers = ImageIO.getImageReadersByFormatName(aMimeType);
			if (!readers.hasNext()) {
				readers = ImageIO.getImageReadersBySuffix(aMimeType);
				if (!readers.hasNext()) {
								//No readers found
					return null;
				}
				reader = (ImageReader)readers.next();
			} else {
				reader = (ImageReader)readers.next();
			}
		} else {
			reader = (ImageReader)readers.next();
		}
		return reader;
	}

	private static InputStream getInputStream(byte[] aBuf) {
		return new ByteArrayInputStream(aBuf);
	}

	/**
	 * Builds a print image: downloads the background and foreground layers, draws them in order,
	 * lets renderImage draw over them, adds a UTC timestamp if the request had no time, adds the
	 * logo, then writes the result in the requested format.
	 */
	private void handlePrintMapRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse,
			RequestPrintMap aRequestPrintMap, RectParameters aParameters) throws IOException {
		long stTime = System.currentTimeMillis();
		String bestQuality = "";
		String backGroundUrlString = aRequestPrintMap.getBgGetMap();
		System.out.println("Bacground: "+backGroundUrlString);
		backGroundUrlString += bestQuality;
		String[] foreGroundUrls = getForeground(aRequestPrintMap,bestQuality);
		Rectangle2D pixRect = aParameters.getPixRect();
		// The canvas is ARGB at the request's pixel size. Downloaded layers are drawn unscaled at
		// the origin, so they line up only if they were requested at the same size.
		BufferedImage baseImage = new BufferedImage((int)pixRect.getWidth(),(int)pixRect.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = baseImage.createGraphics();
		ImageWriterWrap imageWriterWrap = null;
		try {
			// Every URL is checked before any download, so one refused URL rejects the whole print
			// without fetching anything.
			checkAllowedUrl(aHttpServletRequest, backGroundUrlString);
			for (int i=0;foreGroundUrls!=null && i<foreGroundUrls.length;i++)
				checkAllowedUrl(aHttpServletRequest, foreGroundUrls[i]);
			addImage(backGroundUrlString, graphics2D);
			addForeground(foreGroundUrls, graphics2D);
			
			// The quality hints are set after the layers are drawn, so they affect only what
			// renderImage, the timestamp and the logo draw.
			graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			
			renderImage(aHttpServletRequest,graphics2D,aRequestPrintMap, aParameters.getPixRect(), aParameters.getGeoRect(), aParameters.getMapRect(), aParameters.getProjection(), aParameters.getToScreenTransform(), aParameters.getScale());
			//Add time if not set in parameters:
			Date time = aRequestPrintMap.getTime();
			if (time==null)
				drawTime(new Date(),pixRect,graphics2D,Color.black,new Font("Serif",Font.BOLD,14));
			//add logo
			renderLogo(graphics2D,aParameters.getPixRect(),CmrLogo);
			// The writer is looked up only after drawing, so an unsupported format discards the
			// finished image and takes the exception path.
			imageWriterWrap = getImageWriter(aRequestPrintMap, aHttpServletResponse);
		} catch (WMSException e) {
			// After an exception reply has been written, the method returns so that writeImage
			// does not write a second body.
			handleMapFeatureException(e, aHttpServletResponse, aRequestPrintMap);
			log.error(e);
			return;
		}
		writeImage(aHttpServletResponse, baseImage, imageWriterWrap);
		long stopTime = System.currentTimeMillis();
		int dT = (int)(stopTime-stTime);
		System.out.println("PrintMap, Time (ms) Total: " + dT);
	}

	/**
	 * Layers are drawn in array order, so a later URL covers an earlier one wherever it is opaque.
	 */
	private void addForeground(String[] aForeGroundUrls, Graphics2D aGraphics2D) throws WMSException{
		if (aForeGroundUrls!=null) {
			for (int i=0;i<aForeGroundUrls.length;i++) {
				String foreGroundUrl = aForeGroundUrls[i];
				addImage(foreGroundUrl, aGraphics2D);
			}
		}
	}

	/**
	 * Appends aBestQuality to each entry of the array that getFgGetMaps returns and hands back
	 * that same array.
	 */
	private String[] getForeground(RequestPrintMap aRequestPrintMap, String aBestQuality) {
		String[] foreGroundUrls = aRequestPrintMap.getFgGetMaps();
		if (foreGroundUrls!=null)
			for (int i=0;i<foreGroundUrls.length;i++)
				foreGroundUrls[i]+=aBestQuality;
		return foreGroundUrls;
	}

	protected void renderGraticule(Rectangle2D aDevRect, Rectangle2D aMapRect, Projection aProj, Graphics2D g2d) {
		g2d.setColor(Color.black);
		// The graticule is sized in whole pixels from the device rectangle and uses the map box
		// and projection to place its lines.
		Graticule gr = new Graticule((int) aDevRect.getWidth(),(int) aDevRect.getHeight(),
				new MapBox(aMapRect),
				aProj);
		gr.draw(g2d);
	}

	/**
	 * Draws a scale bar about a quarter of the image wide at the lower right. For an 800-pixel
	 * image at inverse scale 100000: checkWidth is 200, and a metre per pixel is 0.0254 / 72,
	 * about 0.000352778, so meterLen is about 7055.6. If niceNum returns 5000, drawWidth is 5000 /
	 * 35.28, about 141 px, xPos1 is 800 - 141 - 5 = 654, and the label reads "5 km".
	 */
	protected void drawScale(Rectangle2D aDevRect, float aInvScale, Graphics2D aGraphics2D, Color aColor, Font aFont) {
		double checkWidth = aDevRect.getWidth() / 4d;
		double meterPrPixel = 1/dpiToPixPrMeter(DPI);
		double meterLen = checkWidth * meterPrPixel * aInvScale;
		meterLen = NiceNumber.niceNum(meterLen,true);
		int drawWidth = (int)(meterLen/(meterPrPixel*aInvScale));
		aGraphics2D.setColor(aColor);
		int xPos1 = (int)(aDevRect.getWidth()-drawWidth-5d);
		int xPos2 = xPos1+drawWidth;
		int yLinePos = (int)(aDevRect.getHeight()-5d);
		// mLen is the half-length in pixels of the end ticks, drawn across the bar at both ends.
		int mLen = 2;
		aGraphics2D.drawLine(xPos1,yLinePos,xPos2,yLinePos);
		aGraphics2D.drawLine(xPos1,yLinePos+mLen,xPos1,yLinePos-mLen);
		aGraphics2D.drawLine(xPos2,yLinePos+mLen,xPos2,yLinePos-mLen);
		String drawString = getMeterText((float)meterLen);
		drawHaloText(aColor, aDevRect, aGraphics2D, aFont, drawString,xPos1+5,false);
	}

	/**
	 * Below 1 m the float is printed as is, below 1000 m it is cut to whole metres, and otherwise
	 * it is cut to whole kilometres, so 0.5 gives "0.5 m", 750.9 gives "750 m" and 2500 gives "2
	 * km".
	 */
	private static String getMeterText(float aMeterLen) {
		if (aMeterLen<1f) {
			return Float.toString(aMeterLen)+" m";
		} else if (aMeterLen<1000f) {
			return Integer.toString((int)aMeterLen)+" m";
		} else
			return Integer.toString((int)(aMeterLen/1000f))+" km";
	}

	/**
	 * Places a label with a white halo at 0.8 alpha near the top or bottom edge. For a font 14 px
	 * high on a 600 px image, a top label sits at y = 7 + 5 = 12, and a bottom label at 600 - (10
	 * + 7) = 583.
	 */
	private static void drawHaloText(Color aColor, Rectangle2D aDevRect,
			Graphics2D aGraphics2D, Font aFont, String aDrawString, int aXPos, boolean aTop) {
		Halo halo = new Halo(aColor, 1,1, Color.white, 0.8f);
		int height = (int)aDevRect.getHeight();
		FontRenderContext frc = aGraphics2D.getFontRenderContext();
		Rectangle2D bounds = aFont.getStringBounds(aDrawString,frc);
		double fontHeight = bounds.getHeight();
		double delta = 10d+fontHeight/2d;
		int yPos = 0;
		if (aTop)
			yPos = (int)(fontHeight/2d+5d);
		else
			yPos = height-(int)(delta);
		LabelDisplayElement labelDisplayElement = new LabelDisplayElement(aXPos,yPos,0f,0f,aDrawString,aColor,aFont,halo);
		labelDisplayElement.paint(aGraphics2D);
	}

	/**
	 * The time is formatted in UTC with English day and month names, so the text does not depend
	 * on the server's locale or zone, and it is drawn at the top left with x = 5.
	 */
	protected void drawTime(Date time, Rectangle2D aDevRect, Graphics2D aGraphics2D, Color aColor, Font aFont) {
		DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm:ss z",Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateTimeString = dateFormat.format(time);
		drawHaloText(aColor, aDevRect, aGraphics2D, aFont, dateTimeString,5,true);
	}

	/**
	 * The image format comes from the URL's FORMAT parameter and must be known before the download
	 * is decoded. A decode that yields null draws nothing.
	 */
	protected void addImage(String aBackGroundUrlString, Graphics2D aGraphics2D) throws WMSException {
		String imageFormat = getImageFormat(aBackGroundUrlString);
		byte[] imageData = loadImageData(aBackGroundUrlString);
		BufferedImage image = makeBufferedImage(imageFormat, imageData);
		if (image!=null)
			aGraphics2D.drawImage(image,null,0,0);
	}

	/**
	 * The query is uppercased, and the first occurrence of FORMAT anywhere in it is taken, even
	 * inside a longer key. The value runs from the next '=' up to the next '&' after that key, so
	 * "LAYERS=a&FORMAT=image/png&WIDTH=10" gives "IMAGE/PNG". getQuery returns the query with
	 * percent escapes decoded.
	 */
	private static String getImageFormat(String aBackUrl) throws WMSException {
		URI uri = null;
		try {
			uri = new URI(aBackUrl);
		} catch (URISyntaxException e) {
			throw new WMSException(e);
		}
		String query = uri.getQuery().toUpperCase();
		int formInd = query.indexOf("FORMAT");
		if (formInd < 0) {
			throw new WMSException("FORMAT not found in " + query);
		}
		int eqInd = query.indexOf("=",formInd);
		if (eqInd < 0) {
			throw new WMSException("= not found in " + query.substring(formInd));
		}
		int andInd = query.indexOf("&",formInd);
		if (andInd < 0) {
			return query.substring(eqInd+1).trim();
		} else {
			return query.substring(eqInd+1,andInd).trim();
		}
	}

	/**
	 * Downloads through the shared connection manager with a timeout of 60000. Any IOException,
	 * including a malformed URL, yields an empty array, which makeBufferedImage then rejects.
	 */
	private byte[] loadImageData(String aBackGroundUrlString) {
		try {
			URL url = new URL(aBackGroundUrlString);
			return URLDownload.downloadBytes(url, mConnectionManager, 60000);
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * Answers with one ObjectPosition record holding the object id. Pixel, map and lon/lat
	 * coordinates are added only when the hook returns a position, so with the default hook the
	 * record carries only the id.
	 */
	private void handleRequestObjectPosition(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse,
			RequestObjectPosition aRequestObjectPosition, BaseParameters aParameters) throws IOException {
		String objectId = aRequestObjectPosition.getObjectId();
		PositionRespons positionRespons = null;
		try {
			Date date = aRequestObjectPosition.getTime();
			positionRespons = handleObjectPositionRequest(aHttpServletRequest,objectId, aParameters.getProjection(), aParameters.getToScreenTransform(),date);
		} catch (WMSException e) {
			handleMapFeatureException(e, aHttpServletResponse, aRequestObjectPosition);
			return;
		}
		String format = aRequestObjectPosition.getInfoFormat();
		FeatureInfo featureInfo = new FeatureInfo();
		FeatureInfoRecord featureInfoRecord = new FeatureInfoRecord("ObjectPosition",objectId);
		featureInfo.addFeature(featureInfoRecord);
		if (positionRespons!=null) {
			featureInfoRecord.addItem("x", Double.toString(positionRespons.getPixelPoint().getX()));
			featureInfoRecord.addItem("y", Double.toString(positionRespons.getPixelPoint().getY()));
			featureInfoRecord.addItem("east", Double.toString(positionRespons.getMapPoint().getX()));
			featureInfoRecord.addItem("north", Double.toString(positionRespons.getMapPoint().getY()));
			featureInfoRecord.addItem("longitude", Double.toString(positionRespons.getGeoPoint().getX()));
			featureInfoRecord.addItem("latitude", Double.toString(positionRespons.getGeoPoint().getY()));
		}
		OutputHandler.writeOutput(aHttpServletResponse,format,featureInfo);
	}

	/**
	 * With the default null result, the ObjectPosition record carries no coordinates.
	 */
	protected PositionRespons handleObjectPositionRequest(HttpServletRequest aHttpServletRequest,String aObjectId,Projection aProjection,WorldToScreenTransform aToScreenTransform, Date date) throws WMSException{
		return null;//implement in children
	}

	/**
	 * With the default null result, handleRequestGetNearestObject writes no reply body.
	 */
	protected ObjectIdRespons handleObjectIdRequest(HttpServletRequest aHttpServletRequest, RequestGetNearestObject aRequest, Point2D aScreenPoint,
			Point2D aMapPoint, Point2D aGeoPoint, Projection aProj, WorldToScreenTransform worldToScreen, Rectangle2D aScreenRect, Rectangle2D aMapRect,
			Rectangle2D aGeoRect, float aScale, Date aDate) throws WMSException{
		return null; //implement in children
	}

	/**
	 * If the hook throws, the exception reply is written and the result stays null, so no second
	 * body follows. A null result without an exception leaves the response empty.
	 */
	private void handleRequestGetNearestObject(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse,
            RequestGetNearestObject aRequestGetNearestObject, PointRectParameters aParameters) throws ServletException, IOException {
		ObjectIdRespons objectIdRespons = null;
		Date time = aRequestGetNearestObject.getTime();
		try {
			objectIdRespons = handleObjectIdRequest(aHttpServletRequest,aRequestGetNearestObject,aParameters.getScreenPoint(),aParameters.getMapPoint(),aParameters.getGeoPoint(),aParameters.getProjection(), aParameters.getToScreenTransform(),aParameters.getPixRect(), aParameters.getMapRect(), aParameters.getGeoRect(), aParameters.getScale(),time);
		} catch (WMSException e) {
			handleMapFeatureException(e, aHttpServletResponse, aRequestGetNearestObject);
		}
		if (objectIdRespons!=null) {
			String format = aRequestGetNearestObject.getInfoFormat();
			// The record's value is the click position joined by an underscore, for example
			// "10.0_20.0".
			String value = Double.toString(aParameters.getScreenPoint().getX())+"_"+Double.toString(aParameters.getScreenPoint().getY());
			FeatureInfo featureInfo = new FeatureInfo();
			FeatureInfoRecord featureInfoRecord = new FeatureInfoRecord("GetNearestObject",value);
			featureInfo.addFeature(featureInfoRecord);
			featureInfoRecord.addItem("objectId",objectIdRespons.getObjectId());
			featureInfoRecord.addItem("name",objectIdRespons.getName());
			featureInfoRecord.addItem("distance", Double.toString(objectIdRespons.getDistance()));
			OutputHandler.writeOutput(aHttpServletResponse,format,featureInfo);
		}
	}
	/**
	 * Answers with one BBox record whose SRS and box fit the request's pixel size at the request's
	 * scale. The output SRS defaults to the input SRS when OUTSRS is absent.
	 */
	protected void handleRequestCalcBBox(HttpServletRequest aHttpServletRequest, HttpServletResponse aHttpServletResponse, RequestCalcBBox aRequestCalcBBox, BaseParameters aParameters) throws IOException{
		String inSRS = aRequestCalcBBox.getSRS().trim();
		String outSRS = inSRS;
		if(aRequestCalcBBox.getOutSRS()!=null)
			outSRS = aRequestCalcBBox.getOutSRS().trim();
		BBoxRespons bBoxRespons = null;
		try{
		    // This overload passes checkWidth as false, so the scale comes from the box height
		    // alone.
		    bBoxRespons = calcSRSandBBox(aParameters, outSRS);
        }
		catch (WMSException e){
		    handleMapFeatureException(e,aHttpServletResponse,aRequestCalcBBox);
        }

		if (bBoxRespons!=null){
			String format = aRequestCalcBBox.getInfoFormat();
			FeatureInfo featureInfo = new FeatureInfo();
			FeatureInfoRecord featureInfoRecord = new FeatureInfoRecord("BBox",outSRS);
			featureInfo.addFeature(featureInfoRecord);
			featureInfoRecord.addItem("SRS",bBoxRespons.getSRS());
			featureInfoRecord.addItem("minX",Double.toString(bBoxRespons.getBBox().getMinX()));
			featureInfoRecord.addItem("minY",Double.toString(bBoxRespons.getBBox().getMinY()));
			featureInfoRecord.addItem("maxX",Double.toString(bBoxRespons.getBBox().getMaxX()));
			featureInfoRecord.addItem("maxY",Double.toString(bBoxRespons.getBBox().getMaxY()));
			OutputHandler.writeOutput(aHttpServletResponse,format,featureInfo);
		}
	}



	/**
	 * The two-argument form uses the height-only scale.
	 */
	public static BBoxRespons calcSRSandBBox(BaseParameters aParameters, String aOutSRS) throws WMSException {
		Projection projection = aParameters.getProjection();
		Rectangle2D srcRect = aParameters.getSrcRect();
		Rectangle2D destRect = aParameters.getDestRect();
		return calcSRSandBBox(srcRect,destRect,projection,aOutSRS, false);
	}
	public static BBoxRespons calcSRSandBBox(BaseParameters aParameters, String aOutSRS, boolean checkWidth) throws WMSException {
		Projection projection = aParameters.getProjection();
		Rectangle2D srcRect = aParameters.getSrcRect();
		Rectangle2D destRect = aParameters.getDestRect();
		return calcSRSandBBox(srcRect,destRect,projection,aOutSRS,checkWidth);
	}

    /**
     * Keeps the input scale and centre while changing SRS. The inverse scale comes from the
     * height, or with checkWidth the larger of the height and width scales, so the new box covers
     * both dimensions. For a source 10000 m high on 500 px, invScale is 10000 * 2834.6 / 500,
     * about 56693, and calcMapBox then gives an 800 x 500 output 16000 m by 10000 m.
     */
    public static BBoxRespons calcSRSandBBox(Rectangle2D srcRect, Rectangle2D destRect, Projection projection, String aOutSRS, boolean checkWidth) throws WMSException {
		float invScale = calcInverseScaleUseHeight(srcRect, destRect, projection);
        if (checkWidth){
            float invScaleW = calcInverseScaleUseWidth(srcRect, destRect, projection);
            invScale = Math.max(invScale,invScaleW);
        }
		Point2D centerMap = new Point2D.Double(srcRect.getCenterX(),srcRect.getCenterY());
		Point2D centerGeo = centerMap;
		// Without a projection the source is already lon/lat, so its centre is used unchanged as
		// the geographic centre.
		if (projection!=null) {
			//Point2D point,Point2D result
			projection.inv(centerMap, centerGeo);
		}
		String newOutSrs = makeOutSrs(aOutSRS, centerGeo);
		Projection outProjection = ConvenienceAutoProjFactory.getProjection(newOutSrs);
		Rectangle2D outRect = calcMapBox(destRect, centerGeo, invScale, outProjection);
		BBoxRespons bBoxRespons = new BBoxRespons(newOutSrs,outRect);
		return bBoxRespons;
	}

	/**
	 * The lon/lat overloads take a box in degrees and answer in outSrs, or in lon/lat when outSrs
	 * is null.
	 */
	public static BBoxRespons calcSRSandBBox(Rectangle2D latlongBBox, int width, int height, String outSrs){
	    return calcSRSandBBox(latlongBBox,width,height,outSrs,false);
    }

	/**
	 * The caller's rectangle is changed in place when it is widened. A WMSException is printed and
	 * null is returned instead of being thrown.
	 */
	public static BBoxRespons calcSRSandBBox(Rectangle2D latlongBBox, int width, int height, String outSrs, boolean checkWidth){
	    double mtolong = Math.abs(Ellipsoid.getMeterToLongitude(latlongBBox.getCenterY()));
	    double mtolat = Math.abs(Ellipsoid.getMeterToLatitude(latlongBBox.getCenterY()));
		// A box narrower than 0.05 degrees becomes 25 km tall, with its width scaled by the pixel
		// aspect and centred on the old minimum corner, which for a single point is the point
		// itself. At 800 x 400 px, xd is 25 km and yd 12.5 km in degrees, giving about 50 km by 25
		// km.
		if ( latlongBBox.getWidth()<SINGLE_POINT_WIDTH ){
			double xd = 12500*mtolong*width/height;
			double yd = 12500*mtolat;
			latlongBBox.setRect(latlongBBox.getMinX()-xd,latlongBBox.getMinY()-yd,xd*2,yd*2);
		}
		String srs = LONLAT_SRS;
		Rectangle2D mapBBox = latlongBBox;

		BaseParameters baseParameters = new BaseParameters(null,mapBBox,width,height);
        String outSRS = outSrs==null?srs:outSrs;
        BBoxRespons bBoxRespons = null;
        try{
		    bBoxRespons = calcSRSandBBox(baseParameters, outSRS,checkWidth);
        }
        catch(WMSException e){
            e.printStackTrace();
        }
		return bBoxRespons;
	}

	/**
	 * EPSG names come back unchanged. An AUTO name keeps its text up to the first comma and gets
	 * ",9001," and the centre's longitude and latitude appended, so "AUTO:42001,9001,10,60" with
	 * centre (5.3, 60.4) becomes "AUTO:42001,9001,5.3,60.4". Any other four-character prefix
	 * throws, and a name shorter than four characters fails in substring.
	 */
	public static String makeOutSrs(String outSrs, Point2D aCenterGeo) throws WMSException {
		String nameSpace = outSrs.substring(0,4); //EPSG, AUTO
		if (nameSpace.equalsIgnoreCase("EPSG"))
			return outSrs;
		if (nameSpace.equalsIgnoreCase("AUTO")) {
			int comIndex = outSrs.indexOf(",");
			String prefix = null;
			if (comIndex<0)
				prefix = outSrs.substring(0);
			else
				prefix = outSrs.substring(0,comIndex);
			return prefix+",9001,"+aCenterGeo.getX()+","+aCenterGeo.getY();
		}
		throw new WMSException("Invalid SRS name space; "+nameSpace);
	}

	/**
	 * Writes the exception as XML with the OGC exception content type. If writeToXML reports
	 * failure, printError sends status 400, unless the response is already committed.
	 */
	protected void replyWMSException(WMSException e,
			HttpServletResponse aHttpServletResponse) throws IOException {
		OutputStream os = aHttpServletResponse.getOutputStream();
		aHttpServletResponse.setContentType(XML_EXCEPTION_FORMAT);
		log.error("replyWMSException", e);
		boolean writeok = e.writeToXML(os);
		if (!writeok) {
			printError("WMSException: " + e.toString(),400,aHttpServletResponse);
		}
	}

	/**
	 * Fills the capability document with this servlet's live details. The request URL, which the
	 * servlet API gives without its query string, becomes the online resource of the service and
	 * of all three operations. Feature formats come from OutputHandler and map formats from the
	 * writer factory's transparent MIME names, and the request section is replaced rather than
	 * merged.
	 */
	private void updateCapabilities(HttpServletRequest aHttpServletRequest, WMSCapabilities capabilities) {
		if (capabilities==null)
			return;
		StringBuffer sb = aHttpServletRequest.getRequestURL();
		String url = sb.toString();
		Capability cap =  capabilities.getCapability();
		no.welraria.common.wms.capabilities.Request req = new no.welraria.common.wms.capabilities.Request();
		OnlineResource[] online = {new OnlineResource(url)};
		DCPType[] dcpTypes = {new DCPType(online,null)};
		Service serv = capabilities.getService();
		serv.setOnlineResource(url);

		req.addOperation(new Operation("GetCapabilities",
										new Format[] {new Format("application/vnd.ogc.wms_xml")},
										dcpTypes));

		//Feature.
		String[] featureFormatsStrings = OutputHandler.getFormats();
		Format[] featureFormats = new Format[featureFormatsStrings.length];
		for(int i=0;i<featureFormatsStrings.length;i++){
			featureFormats[i] = new Format(featureFormatsStrings[i]);
		}
		req.addOperation(new Operation("GetFeatureInfo",featureFormats,dcpTypes));

		//Image.
		String[] mapFormatStrings =  mImageWriterFactory.listTransparentMimeNames();
		Format[] mapFormats = new Format[mapFormatStrings.length];
		for(int i=0;i<mapFormatStrings.length;i++){
			mapFormats[i] = new Format(mapFormatStrings[i]);
		}
		req.addOperation(new Operation("GetMap",mapFormats,dcpTypes));

		cap.setRequest(req);
		cap.setExceptions(mWMSExceptionFormats.getResponseFormats());

		String[] srsList = mAutoProjFactory.getSrsNames();
		String[] epsgList = mAutoProjFactory.getEpsgSrsNames();
		addSRS(cap, srsList, epsgList);
	}

	/**
	 * The root layer lists every SRS name, and bounding boxes are then set on the nested layers
	 * only.
	 */
	private void addSRS(Capability aCap, String[] aSrsList, String[] aEpsgList) {
		Layer layer = aCap.getLayer();
		layer.setSrs(aSrsList);
		setSRS(layer,aSrsList,aEpsgList);
	}

	/**
	 * A child that has a lat/lon box gets SRS boxes and its own children are not visited, while a
	 * child without one is searched recursively. A box under 320 degrees wide gets one box per
	 * EPSG code, and a wider one, such as a 360-degree world layer, gets only the lon/lat box.
	 */
	private void setSRS(Layer aLayer, String[] aSrsList, String[] aEpsgList) {
		Layer[] layers = aLayer.getLayers();
		if (layers!=null && layers.length>0) {
			for (int i=0;i<layers.length;i++) {
				Layer lay = layers[i];
				LatLonBoundingBox latLonBoundingBox = lay.getLatLonBoundingBox();
				if (latLonBoundingBox!=null) {
					GeoBox geoBox = new GeoBox(latLonBoundingBox.getRectangle2D());
					SRSBoundingBox[] srsBoundingBoxes = null;
					if (geoBox.getWidth()<320) {
						srsBoundingBoxes = makeSrsBoxes(geoBox,aEpsgList);
					} else {
						srsBoundingBoxes = new SRSBoundingBox[1];
						srsBoundingBoxes[0] = new SRSBoundingBox(LONLAT_SRS,geoBox.getBBox());
					}
					lay.setBoundingBox(srsBoundingBoxes);
				} else {
					setSRS(lay,aSrsList,aEpsgList);
				}
			}
		}
	}

	/**
	 * Returns one box per EPSG code, in list order. The lon/lat code copies the geographic box,
	 * and every other code forward-projects it through that code's projection.
	 */
	private SRSBoundingBox[] makeSrsBoxes(GeoBox aGeoBox, String[] aEpsgList) {
		SRSBoundingBox[] srsBoundingBoxes = new SRSBoundingBox[aEpsgList.length];
		for(int i=0;i<aEpsgList.length;i++){
			String epsg = aEpsgList[i];
			if (epsg.equalsIgnoreCase(LONLAT_SRS)) {
				srsBoundingBoxes[i] = new SRSBoundingBox(epsg,aGeoBox.getBBox());
			} else {
				Projection projection = mAutoProjFactory.getProjectionFromSRS(epsg);
				MapBox mapBox = projection.fwd(aGeoBox);
				srsBoundingBoxes[i] = new SRSBoundingBox(epsg,mapBox.getBBox());
			}
		}
		return srsBoundingBoxes;
	}

	/**
	 * A null capability document from the subclass ends the request with no reply body.
	 */
	private void handleGetCapabilitiesRequest(HttpServletRequest aHttpServletRequest,			
			HttpServletResponse aHttpServletResponse,
			RequestGetCapabilities aRequest) throws IOException, WMSException {
		long stTime = System.currentTimeMillis();
		WMSCapabilities capabilities = getCapabilities(aHttpServletRequest, aRequest);
		//Update
		if (capabilities==null)
			return;
		updateCapabilities(aHttpServletRequest, capabilities);
		try {
			handleXml(aHttpServletResponse, capabilities);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new WMSException(e);
		}
		long stopTime = System.currentTimeMillis();
		int dT = (int)(stopTime-stTime);
		System.out.println("GetCapabilities, Time used: " + dT + " milliSec");
	}

	/**
	 * The whole document is serialized into memory before sendData writes it, so a serialization
	 * error leaves the response untouched for the exception reply.
	 */
	private void handleXml(HttpServletResponse aHttpServletResponse, WMSCapabilities aCapabilities)
	throws XmlPullParserException, IOException {
		aHttpServletResponse.setContentType("text/xml");

		HttpByteArrayOutputStream outputStream = new HttpByteArrayOutputStream(5000);

	    XmlSerializer serializer = XmlUtilities.startXmlWrite(outputStream);
        XMLWriter xmlWriter = new 	XMLWriter(serializer);
        aCapabilities.writeToXML(xmlWriter);
        serializer.endDocument();

        outputStream.sendData(aHttpServletResponse);
	}

	/**
	 * Fills the projection, screen transform, source rectangle and pixel rectangle shared by every
	 * request, then the point or box fields for the parameter subclass. The subclass branches cast
	 * the request, so a mismatched request and parameter type throws ClassCastException.
	 */
	public static void getParameters(RequestMapBase aRequest, BaseParameters aParameters)		throws WMSException {
		Projection proj = getProjection(aRequest, null);
		Rectangle2D srcRect = getBoundingBox(aRequest);
		int width = aRequest.getWidth();
		int height = aRequest.getHeight();

		// The pixel rectangle starts at the origin, so pixel coordinates run from 0 to width and
		// from 0 to height.
		Rectangle2D destRect = new Rectangle2D.Double(0,0,width,height);
		WorldToScreenTransform screenTransform = new WorldToScreenTransform(srcRect, destRect);

		aParameters.setProjection(proj);
		aParameters.setToScreenTransform(screenTransform);
		aParameters.setSrcRect(srcRect);
		aParameters.setDestRect(destRect);
		if (aParameters instanceof PointParameters){
			RequestSetPosition setPosition = (RequestSetPosition)aRequest;
			getPointParameters(setPosition, (PointParameters)aParameters);
		}
		else if(aParameters instanceof RectParameters){
			RequestGetMap getMap = (RequestGetMap)aRequest;
			getRectParameters(getMap,(RectParameters)aParameters);
		}
		else if (aParameters instanceof PointRectParameters){
			RequestGetFeatureInfo getFeatureInfo = (RequestGetFeatureInfo)aRequest;
			getPointRectParameters(getFeatureInfo,(PointRectParameters)aParameters);
		}
	}

	/**
	 * Maps a 150 x 150 pixel search square around the click, clipped to the image, back to map and
	 * lon/lat rectangles. The scale compares the search square's map height with the whole image
	 * height in pixels.
	 */
	private static void getPointRectParameters(RequestGetFeatureInfo aRequest, PointRectParameters aParameters) {
		int x = aRequest.getX();
		int y = aRequest.getY();
		Point2D screenPoint = new Point2D.Double(x,y);
		Rectangle2D destSearchRect = getSearchRect(x, y, aParameters.getDestRect());
		Rectangle2D srcSearchRect = aParameters.getToScreenTransform().destSource(destSearchRect);
		Point2D mapPoint = aParameters.getToScreenTransform().getSourcePoint(screenPoint);
		Point2D geoPoint = getLongLatPoint(aParameters.getProjection(), mapPoint);
		Rectangle2D mapRect = new Rectangle2D.Double();
		Rectangle2D geoRect = new Rectangle2D.Double();
		invProjMap2geo(aParameters.getProjection(),srcSearchRect, geoRect);
		mapRect.setRect(srcSearchRect);
		float scale = calcInverseScaleUseHeight(mapRect,aParameters.getDestRect(),aParameters.getProjection());
		aParameters.setScreenPoint(screenPoint);
		aParameters.setMapPoint(mapPoint);
		aParameters.setGeoPoint(geoPoint);
		aParameters.setPixRect(aParameters.getDestRect());
		aParameters.setMapRect(mapRect);
		aParameters.setGeoRect(geoRect);
		aParameters.setScale(scale);
	}

	/**
	 * Throws from checkGeoRect when the inverse-projected box is degenerate, before any scale is
	 * computed.
	 */
	private static void getRectParameters(RequestGetMap aGetMap, RectParameters aParameters) throws WMSException {
		Rectangle2D mapRect = new Rectangle2D.Double();
		Rectangle2D geoRect = new Rectangle2D.Double();
		invProjMap2geo(aParameters.getProjection(),aParameters.getSrcRect(), geoRect);
		mapRect.setRect(aParameters.getSrcRect());
		checkGeoRect(geoRect);
		float scale = calcInverseScaleUseHeight(mapRect,aParameters.getDestRect(),aParameters.getProjection());
		aParameters.setPixRect(aParameters.getDestRect());
		aParameters.setMapRect(mapRect);
		aParameters.setGeoRect(geoRect);
		aParameters.setScale(scale);
	}

	/**
	 * Converts the clicked pixel to map and lon/lat coordinates through the transform set by
	 * getParameters.
	 */
	private static void getPointParameters(RequestSetPosition aSetPosition, PointParameters aParameters) {
		int x = aSetPosition.getX();
		int y = aSetPosition.getY();
		Point2D screenPoint = new Point2D.Double(x,y);
		Point2D mapPoint = aParameters.getToScreenTransform().getSourcePoint(screenPoint);
		Point2D geoPoint = getLongLatPoint(aParameters.getProjection(), mapPoint);
		aParameters.setScreenPoint(screenPoint);
		aParameters.setMapPoint(mapPoint);
		aParameters.setGeoPoint(geoPoint);
	}

	/**
	 * Builds feature info at a clicked pixel: the subclass adds records for the search square,
	 * then each foreground URL is checked, downloaded, parsed as simple XML, and its records are
	 * appended. A refused URL replaces the whole reply with an exception, while an XML parse error
	 * only skips that URL's records.
	 */
	private void handleGetFeatureInfoRequest(HttpServletRequest aHttpServletRequest,HttpServletResponse aHttpServletResponse,
			RequestGetFeatureInfo aRequest) throws IOException, ServletException {
		long stTime = System.currentTimeMillis();
		FeatureInfo featureInfo = null;
		try {
			Projection proj = getProjection(aRequest, aHttpServletResponse);
			Rectangle2D srcRect = getBoundingBox(aRequest);
			int width = aRequest.getWidth();
			int height = aRequest.getHeight();
			
			Rectangle2D destRect = new Rectangle2D.Double(0,0,width,height);
			WorldToScreenTransform screenTransform = new WorldToScreenTransform(srcRect, destRect);
			
			int x = aRequest.getX();
			int y = aRequest.getY();
			Point2D screenPoint = new Point2D.Double(x,y);
			Rectangle2D destSearchRect = getSearchRect(x, y, destRect);
			Rectangle2D srcSearchRect = screenTransform.destSource(destSearchRect);
			Point2D mapPoint = screenTransform.getSourcePoint(screenPoint);
			Point2D geoPoint = getLongLatPoint(proj, mapPoint);
			Rectangle2D mapRect = new Rectangle2D.Double();
			Rectangle2D geoRect = new Rectangle2D.Double();
			invProjMap2geo(proj,srcSearchRect, geoRect);
			mapRect.setRect(srcSearchRect);
			// This scale compares diagonals of the search square. For 150 x 150 px covering 3000 x
			// 3000 m, 4242.6 m over 212.1 px gives about 56693, the same as 3000 m over 150 px.
			float scale = calcInverseScale(mapRect,destSearchRect,proj);
			featureInfo = new FeatureInfo();
			addFeatureInfo(aHttpServletRequest, featureInfo, aRequest, screenPoint, mapPoint, geoPoint, proj,screenTransform,destRect, mapRect, geoRect, scale);
		} catch (WMSException e) {
			handleMapFeatureException(e, aHttpServletResponse, aRequest);
			return;
		}

		String format = aRequest.getInfoFormat();
		String[] foregroundUrls = aRequest.getFgGetInfos();
		if (foregroundUrls!=null && foregroundUrls.length!=0) {
			for (int i=0;i<foregroundUrls.length;i++) {
				String foregroundUrl = foregroundUrls[i];
				try {
					checkAllowedUrl(aHttpServletRequest, foregroundUrl);
				} catch (WMSException e) {
					handleMapFeatureException(e, aHttpServletResponse, aRequest);
					return;
				}
				// The downloaded bytes are decoded with the platform's default charset, and a
				// failed download yields an empty string.
				String htmlResponse = getResponseString(foregroundUrl);
				XmlPullParser parser = null;
				XmlPullParserFactory factory = null;
				try {
					factory = XmlPullParserFactory.newInstance();
					parser = factory.newPullParser();
					parser.setInput(new StringReader(htmlResponse));
					FeatureInfo fi = FeatureInfo.parseSimpleXML(parser);
					if (fi!=null) {
						FeatureInfoRecord[] recs = fi.getFeatures();
						for (int j=0;j<recs.length;j++) {
							FeatureInfoRecord rec = recs[j];
							featureInfo.addFeature(rec);
						}
					}
				}catch(XmlPullParserException e) {
					e.printStackTrace();
				}

			}
		}

		// The records from the subclass come first, followed by those from each foreground URL in
		// array order.
		OutputHandler.writeOutput(aHttpServletResponse,format,featureInfo);
		long stopTime = System.currentTimeMillis();
		int dT = (int)(stopTime-stTime);
		System.out.println("GetFeatureInfo, Time used: " + dT + " milliSec");
	}

	/**
	 * Refuses a URL that a client asks this server to fetch, unless it is http or https on this server,
	 * or on a host that the context parameter ALLOWED_HOSTS lists. A malformed URL is left to its caller.
	 */
	static void checkAllowedUrl(HttpServletRequest aRequest, String aUrl) throws WMSException {
		try {
			URL url = new URL(aUrl);
			String hosts = aRequest.getServletContext().getInitParameter(ALLOWED_HOSTS);
			// Host names in the list are split at commas with the surrounding blanks dropped and
			// compared case-insensitively, so "maps1 , MAPS2" allows maps2. A listed host is
			// accepted on any port, while this server's own host must also match its port.
			if ((url.getProtocol().equals("http") || url.getProtocol().equals("https")) && (isOwnServer(aRequest, url)
					|| hosts!=null && Arrays.asList(hosts.toLowerCase().split("\\s*,\\s*")).contains(url.getHost().toLowerCase())))
				return;
		} catch (MalformedURLException e) {
			return;
		}
		throw new WMSException("The server may not fetch " + aUrl);
	}

	/** True when the URL names the host and port that the request came to. */
	static boolean isOwnServer(HttpServletRequest aRequest, URL aUrl) {
		int port = aUrl.getPort()<0 ? aUrl.getDefaultPort() : aUrl.getPort();
		return aUrl.getHost().equalsIgnoreCase(aRequest.getServerName()) && port==aRequest.getServerPort();
	}

	private String getResponseString(String urlString) {
		try {
			URL url = new URL(urlString);
			byte[] bytes = URLDownload.downloadBytes(url, mConnectionManager,60000);
			return (bytes != null ? new String(bytes) : "");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Converts the clicked pixel to map and lon/lat coordinates and leaves the whole reply to the
	 * handleSetPosition hook, so the default hook writes nothing.
	 */
	private void handleSetPositionRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse,
			RequestSetPosition aRequest) throws Exception {
			long stTime = System.currentTimeMillis();
		try {
			Projection proj = getProjection(aRequest, aHttpServletResponse);
			Rectangle2D srcRect = getBoundingBox(aRequest);
			int width = aRequest.getWidth();
			int height = aRequest.getHeight();
			
			Rectangle2D destRect = new Rectangle2D.Double(0,0,width,height);
			WorldToScreenTransform screenTransform = new WorldToScreenTransform(srcRect, destRect);
			
			int x = aRequest.getX();
			int y = aRequest.getY();
			Point2D screenPoint = new Point2D.Double(x,y);
			Point2D mapPoint = screenTransform.getSourcePoint(screenPoint);
			Point2D geoPoint = getLongLatPoint(proj, mapPoint);
			String objId = aRequest.getObjectId();
			handleSetPosition(aHttpServletRequest, aHttpServletResponse, objId,
					screenPoint, mapPoint, geoPoint);
		} catch (WMSException e) {
			handleMapFeatureException(e, aHttpServletResponse, aRequest);
			return;
		}
		long stopTime = System.currentTimeMillis();
		int dT = (int)(stopTime-stTime);
		System.out.println("GetFeatureInfo, Time used: " + dT + " milliSec");
	}

	protected void handleSetPosition(HttpServletRequest aHttpServletRequest, HttpServletResponse aHttpServletResponse,
			String aObjId, Point2D aScreenPoint, Point2D aMapPoint, Point2D aGeoPoint) throws Exception {
		// implement in children
	}

	/**
	 * A box narrower or lower than 0.00001 in either dimension is rejected.
	 */
	private static void checkGeoRect(Rectangle2D aGeoRect) throws WMSException {
		double minWH = 0.00001d;
		if (Math.abs(aGeoRect.getWidth())<minWH || Math.abs(aGeoRect.getHeight())<minWH)		{
			throw new WMSException("Error in projection, witdth or height too small");
		}
	}

	/**
	 * setFrameFromCenter mirrors the given corner around the click, so with the value 25 the
	 * square runs 75 px each way. A click at (10, 10) on 800 x 600 gives -65..85, clipped to 0..85
	 * on both axes.
	 */
	private static Rectangle2D getSearchRect(int aX, int aY, Rectangle2D aDestRect) {
		Rectangle2D searchRect = new Rectangle2D.Double();
		searchRect.setFrameFromCenter(aX,aY,aX+MAX_WIDTH_HEIGHT*3,aY+MAX_WIDTH_HEIGHT*3);
		return searchRect.createIntersection(aDestRect);
	}

	/**
	 * Without a projection the same point object is returned, so map coordinates are treated as
	 * lon/lat.
	 */
	private static Point2D getLongLatPoint(Projection aProj, Point2D aMapPoint) {
		Point2D longLatPoint;
		if (aProj!=null) {
			longLatPoint = new Point2D.Double();
			aProj.inv(aMapPoint,longLatPoint);
		} else
			longLatPoint = aMapPoint;
		return longLatPoint;
	}

	/**
	 * Adds one point to a geometry kept in the session under "BaseGeometry" and answers with all
	 * points so far. A new geometry replaces the old one when there is none, when its name differs
	 * ignoring case, or when the new-geometry flag is true. Any exception is only logged, leaving
	 * no reply body.
	 */
	public void handleSubRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse, RequestAddPoint req) throws IOException {
		try{

			// Only the first two values of the point array are used, as x and y in the request's
			// SRS.
			float x = req.getPoint().getArray()[0];
			float y = req.getPoint().getArray()[1];

			String shapeName = req.getName().getString();
			BaseGeometry geom = (BaseGeometry)aHttpServletRequest.getSession().getAttribute("BaseGeometry");
			if (	geom==null ||
					(geom!=null && (
							geom.getName()==null ||
							!geom.getName().equalsIgnoreCase(shapeName)) )||
							(req.getNewGeometry()!=null && req.getNewGeometry().getBool()))
			{
				geom = getNewGeometry(req);
				geom.setName(shapeName);
			}

			geom.addPoint(req.getSRS(),x,y);
			// The geometry is stored again after each point, so a newly created geometry replaces
			// the previous one in the session.
			aHttpServletRequest.getSession().setAttribute("BaseGeometry",geom);
			//Lage feature info record

			FeatureInfoRecord fir = new FeatureInfoRecord("Points","",null);
			double[] points = geom.getDoubleValues();
			// Keys step by two over the flat coordinate array, so [1, 2, 3, 4] gives Point0 =
			// "1.0,2.0" and Point2 = "3.0,4.0". A trailing odd value is left out.
			for(int i=0;i<points.length-1;i+=2){
				fir.addItem("Point"+i,String.valueOf(points[i])+","+String.valueOf(points[i+1]));
			}
			FeatureInfo fi = new FeatureInfo();
			fi.addFeature(fir);
			OutputHandler.writeOutput(aHttpServletResponse,req.getInfoFormat().getInfoFormat(),fi);
		}
		catch (Exception e){
			log.error(e);
		}
	}

	private BaseGeometry getNewGeometry(RequestAddPoint req) {
		// Without a type the shape is a polyline, and an unknown type also becomes a polyline. A
		// corridor uses the requested draw width, or 1 when none is given.
		String type = req.getType()!=null?req.getType().getString():"POLYLINE";
		if (type.equalsIgnoreCase("CORRIDOR"))
			return new Corridor(req.getDrawWidth()!=null && req.getDrawWidth().getFloat()!=null?req.getDrawWidth().getFloat().floatValue():1f);
		else if (type.equalsIgnoreCase("POLYGON"))
			return new Polygon();
		else
			return new Polyline();
	}

	/**
	 * Use the following methods to implement:
	 * protected abstract void renderImage(HttpServletRequest aHttpServletRequest, Graphics2D aGraphics2D, RequestGetMap aRequest, Rectangle2D aDevRect, Rectangle2D aGeoRect, Rectangle2D aMapRect, Projection aProj, WorldToScreenTransform worldToScreen, float aScale) throws WMSException {
	 *
	 * @param aHttpServletRequest
	 * @param aHttpServletResponse
	 * @param aRequest
	 * @throws IOException
	 */

	protected void handleGetMapRequest(HttpServletRequest aHttpServletRequest,
			HttpServletResponse aHttpServletResponse, RequestGetMap aRequest) throws IOException {
		// Projects the requested box to lon/lat and checks it, builds an image of the requested
		// size, lets renderImage draw it, then encodes it in the requested format. The timing
		// values are only printed.
		long stTime = System.currentTimeMillis();

		ImageWriterWrap imageWriterWrap = null;
		int width = 0;
		int height = 0;
		BufferedImage image = null;
		long renderStart = 0;
		int dRend;
		int dWrite;
		int imgSetUp = 0;
		try {
			Projection proj = getProjection(aRequest, aHttpServletResponse);
			// The writer is looked up before drawing, so an unsupported format fails before any
			// rendering work is done.
			imageWriterWrap = getImageWriter(aRequest, aHttpServletResponse);
				//check that box is OK
			Rectangle2D mapRect = getBoundingBox(aRequest);
			width = aRequest.getWidth();
			height = aRequest.getHeight();
			Rectangle2D destRect = new Rectangle2D.Double(0,0,width,height);
			WorldToScreenTransform screenTransform = new WorldToScreenTransform(mapRect, destRect);
			Rectangle2D geoRect = new Rectangle2D.Double();
			invProjMap2geo(proj,mapRect, geoRect);
			checkGeoRect(geoRect);
			
			float scale = calcInverseScaleUseHeight(mapRect,destRect,proj);
			long imgHandleStart = System.currentTimeMillis();
			Color backIm = handleBackColor(aRequest);
			String quality = aRequest.getQuality();
			// BEST gives an antialiased ARGB image, while any other value gives an 8-bit indexed
			// image first cleared to the palette's transparent index.
			boolean hi_quality = quality != null && quality.equalsIgnoreCase("BEST");
			GraphImage gi = new GraphImage(hi_quality, width, height, backIm);
			Graphics2D graphics2D = gi.getGraphics2D();
			image = gi.getImage();
			// Only an opaque request is filled with the background colour. A transparent one keeps
			// the cleared pixels, or the zero-alpha pixels a new ARGB image starts with.
			if (!aRequest.isTransparent()) {
				graphics2D.setColor(backIm);
				graphics2D.fillRect(0, 0, width, height);
			}
			
			renderStart = System.currentTimeMillis();
			imgSetUp = (int)(renderStart-imgHandleStart);
			
			renderImage(aHttpServletRequest,graphics2D,aRequest, destRect, geoRect,mapRect, proj, screenTransform, scale);
		} catch (WMSException e) {
			handleMapFeatureException(e, aHttpServletResponse, aRequest);
			log.error(e);
			return;
		}
		long stopTime = System.currentTimeMillis();
		dRend = (int)(stopTime - renderStart);
		
		//Writes the image to the response stream
		
		writeImage(aHttpServletResponse, image, imageWriterWrap);
		dWrite = (int)(System.currentTimeMillis()-stopTime);
		
		stopTime = System.currentTimeMillis();
		int dT = (int)(stopTime-stTime);
		System.out.println("GetMap, Time (ms) Total: " + dT + " Img Setup: "+imgSetUp+" Rendering: " + dRend + " Img write: "+dWrite+" Size: "+width+"X"+height);
	} //End handleGetMapRequest

	/**
	 * Draws the logo 7 px in from the lower right corner, so a 100 x 40 logo on 800 x 600 lands at
	 * (693, 553). A null icon draws nothing.
	 */
	public static void renderLogo(Graphics2D aGraphics2D, Rectangle2D aDestRect, ImageIcon aCmrLogo) {
		if (aCmrLogo==null)
			return;
		Image im = aCmrLogo.getImage();
		int imWidth = im.getWidth(null);
		int imHeight = im.getHeight(null);
		int xOff = 7;
		int yOff = 7;
		int xPos =(int)(aDestRect.getWidth())-xOff-imWidth;
		int yPos = (int)(aDestRect.getHeight())-yOff-imHeight;
		aGraphics2D.drawImage(im, xPos, yPos,null);
	}

	/**
	 * Cuts the text into pieces of len characters without looking for word breaks, so "abcde" with
	 * 2 gives "ab", "cd", "e". Null or empty text gives an empty array.
	 */
	static String[] wrap(String s, int len) {
		if (s==null)
			return new String[]{};
		if (s.length() == 0)
			return new String[]{};
		List l = new ArrayList();
		for (int a = 0; a < s.length(); a += len) {
			int b = Math.min(s.length(), a + len);
			l.add(s.substring(a, b));
		}
		return (String[]) l.toArray(new String[l.size()]);
	}

	/**
	 * With any EXCEPTIONS value other than the XML format, the reply is an image of the request's
	 * size in its background colour. For the in-image format the message is drawn in blue, 80
	 * characters a line, 20 px apart from y = 20, and for any other value the image is left blank.
	 * If no writer exists for the request's format, XML is sent instead.
	 */
	private void handleMapFeatureException(WMSException e, HttpServletResponse aHttpServletResponse, RequestMapBase aRequest) throws IOException {
		//Get exception type
		String format = aRequest.getExceptions();
		if (!format.equalsIgnoreCase(XML_EXCEPTION_FORMAT)) {
			BufferedImage bufferedImage = getBufferedImage(aRequest);
			ImageWriterWrap imageWriterWrap = null;
			try{
				imageWriterWrap = getImageWriter(aRequest, aHttpServletResponse);
			}
			catch(WMSException e1){
			}
			
			if (imageWriterWrap==null)
				replyWMSException(e,aHttpServletResponse);
			else {
				log.error("handleMapFeatureException", e);
				if (IN_IMAGE_EXCEPTION_FORMAT.equalsIgnoreCase(format)) {
					//write to image
					Graphics g = bufferedImage.getGraphics();
					g.setColor(java.awt.Color.BLUE);
					String msg = e.toString();
					String[] msgs = wrap(msg, 80);
					int y = 20;
					for (int i=0;i<msgs.length;i++) {
						String s = msgs[i];
						g.drawString(s, 5, y);
						y += 20;
					}
				}
				writeImage(aHttpServletResponse, bufferedImage, imageWriterWrap);
			}
		}
		else {
				replyWMSException(e,aHttpServletResponse);
		}
	}

	/**
	 * The error image takes the request's width, height and background colour, so it matches the
	 * map the client asked for.
	 */
	private BufferedImage getBufferedImage(RequestMapBase aRequest) {
		int width = aRequest.getWidth();
		int height = aRequest.getHeight();
		Color backIm = handleBackColor(aRequest);
		BufferedImage bufferedImage = getBufferedImage(backIm, width, height);
		return bufferedImage;
	}

	/**
	 * Without a projection the geographic point is copied unchanged into the destination point.
	 */
	protected static void fwdProjGeo2Map(Projection aProj, Point2D srcGeo, Point2D dstMap) {
		//aProj may be null
		if (aProj!=null) {
			//Point2D point,Point2D result
			aProj.fwd(srcGeo, dstMap);
		} else {
			dstMap.setLocation(srcGeo);
		}
	}
	
	/**
	 * Fills aGeoRect with the bounds of the inverse-projected box and returns it. When aGeoRect is
	 * null a new rectangle is created, and only the return value holds the result. Without a
	 * projection the map box is taken as geographic already.
	 */
	protected static Rectangle2D invProjMap2geo(Projection aProj, Rectangle2D aMapRect, Rectangle2D aGeoRect) {
		if (aGeoRect==null)
			aGeoRect = new Rectangle2D.Double();
		//aProj may be null
		if (aProj==null) {
			GeoBox gb = new GeoBox(aMapRect);
			aGeoRect.setRect(gb.getBounds2D());
			return aGeoRect;
		}
		
		GeoBox geoBox = aProj.inv(new MapBox(aMapRect));
		aGeoRect.setRect(geoBox.getBounds2D());
		return aGeoRect;
	}

	/**
	 * Fills mapRect with the source bounds and geoRect with the inverse-projected box, or with the
	 * source bounds when there is no projection.
	 */
	private static void makeBoundingBoxes(Projection aProj, Rectangle2D aSrcRect, Rectangle2D mapRect, Rectangle2D geoRect) {
		MapBox mapBox = null;
		MapBox geoBox;
		if (aProj==null) {
			geoBox = new MapBox(aSrcRect);
			mapRect.setRect(aSrcRect.getBounds2D());
		}
		else {
			mapBox = new MapBox(aSrcRect);
			mapRect.setRect(mapBox.getBounds2D());
			geoBox = aProj.inv(mapBox);
		}
		geoRect.setRect(geoBox.getBounds2D());
	}
	

	//Implement methods in children
	protected abstract WMSCapabilities getCapabilities(HttpServletRequest aHttpServletRequest, RequestGetCapabilities aRequest) throws WMSException;

	/**
	 * Draws the map onto aGraphics2D. It gets the pixel rectangle, the lon/lat box, the map box in
	 * SRS units, the projection, the world-to-screen transform and the 72-dpi inverse scale.
	 */
	protected abstract void renderImage(HttpServletRequest aHttpServletRequest, Graphics2D aGraphics2D, RequestGetMap aRequest, Rectangle2D aDevRect, Rectangle2D aGeoRect, Rectangle2D aMapRect,
			Projection aProj, WorldToScreenTransform worldToScreen, float aScale) throws WMSException;

	/**
	 * Adds records for the click to aFeatureInfo. The rectangles describe the 150-pixel search
	 * square, while aDestRect is the whole image.
	 */
	protected abstract void addFeatureInfo(HttpServletRequest aHttpServletRequest, FeatureInfo aFeatureInfo, RequestGetFeatureInfo aRequest, Point2D aScreenPoint, Point2D aMapPoint, Point2D aGeoPoint,
			Projection aProj,WorldToScreenTransform aToScreenTransform, Rectangle2D aDestRect, Rectangle2D aMapRect, Rectangle2D aGeoRect, float aScale) throws WMSException;

	/**
	 * A request without a colour gets white.
	 */
	private Color handleBackColor(RequestMapBase aRequest) {
		Color bckColor = aRequest.getColor();
		Color backIm = Color.white;
		if (bckColor != null)
			backIm = bckColor;
		return backIm;
	}

	/**
	 * Builds a one-byte-per-pixel indexed image whose palette RasterUtil derives from the
	 * background colour. The comment below notes that ImageIO writers do not need a
	 * screen-compatible image.
	 */
	private static BufferedImage getBufferedImage(Color aBackIm, int aWidth, int aHeight) {
		//Create new, This one is not a compatible image
		//and no compatibility is required if writing with ImageIO/ImageWriter
		IndexColorModel indexColorModel = RasterUtil.defaultBIxColorModel(aBackIm);
		BufferedImage image =new BufferedImage(aWidth,aHeight,BufferedImage.TYPE_BYTE_INDEXED, indexColorModel);
		return image;
	}

	/**
	 * Sets every byte of the raster to the palette's transparent index, which works because the
	 * indexed image stores one byte per pixel. If the palette has no transparent entry,
	 * getTransparentPixel returns -1, and every byte becomes index 255.
	 */
	private static void clear8bitImage(IndexColorModel aIndexColorModel, BufferedImage aImage, int aWidth, int aHeight) {
		int transInd = aIndexColorModel.getTransparentPixel();
		byte indexByte = (byte)transInd;
		WritableRaster raster = aImage.getRaster();
		DataBufferByte db = (DataBufferByte)raster.getDataBuffer();
		byte[] bytes = db.getData();
		for(int i=bytes.length;i-->0;){
			bytes[i] = indexByte;
		}
	}

	private static Rectangle2D getBoundingBox(RequestMapBase aRequest) {
		float[] arr = aRequest.getBBox();
		Rectangle2D srcRect = new Rectangle2D.Double();
		// setFrameFromDiagonal orders the corners itself, so the box [10, 60, 5, 55] gives x from
		// 5 to 10 and y from 55 to 60.
		srcRect.setFrameFromDiagonal(arr[0],arr[1],arr[2],arr[3]);
		return srcRect;
	}

	/**
	 * Looks for a writer by exact MIME type first, then falls back to a transparent-capable writer
	 * matched by format. Throws when neither exists.
	 */
	private ImageWriterWrap getImageWriter(RequestMapBase aRequest, HttpServletResponse aHttpServletResponse) throws WMSException {
		String format = aRequest.getFormatString();
		ImageWriterWrap imageWriterWrap = mImageWriterFactory.getWrapByMime(format);
		if (imageWriterWrap==null) {
			imageWriterWrap = mImageWriterFactory.getTransparentWrapsByFormat(format);
		}
		if (imageWriterWrap==null) {
			throw new WMSException("Image format not found: "+format);
		}
		return imageWriterWrap;
	}

	/**
	 * The SRS text alone chooses the projection. Callers throughout this class treat a null
	 * projection as plain lon/lat coordinates.
	 */
	public static Projection getProjection(RequestMapBase aRequest, HttpServletResponse aHttpServletResponse) throws WMSException {
		String srs = aRequest.getSRS();
		Projection proj = ConvenienceAutoProjFactory.getProjection(srs);
		return proj;
	}

	/**
	 * Scales degrees to metres using the metres per degree at the box's centre latitude.
	 */
	private static Rectangle2D createDummyMap(Rectangle2D aSrcRect) {		
		double latCent = aSrcRect.getCenterY();
		double scaleLat = Ellipsoid.getLatitudeToMeter(latCent);
		double scaleLong = Ellipsoid.getLongitudeToMeter(latCent);
		double x1 = aSrcRect.getMinX()*scaleLong;
		double x2 = aSrcRect.getMaxX()*scaleLong;
		double y1 = aSrcRect.getMinY()*scaleLat;
		double y2 = aSrcRect.getMaxY()*scaleLat;
		Rectangle2D rectangle2D = new Rectangle2D.Double();
		rectangle2D.setFrameFromDiagonal(x1,y1,x2,y2);
		return rectangle2D;
	}

	/**
	 * Without a projection the height is in degrees, and it is turned into metres with the metres
	 * per degree of latitude at the centre latitude before it is compared with the pixel height.
	 */
	private static float calcInverseScaleUseHeight(Rectangle2D meterRect, Rectangle2D pixelRect, Projection aProj) {
		double heightMeter;
		if (aProj==null) {
			double latCent = meterRect.getCenterY();
			heightMeter = meterRect.getHeight()*Ellipsoid.getLatitudeToMeter(latCent);
		}
		else
			heightMeter = meterRect.getHeight();
		double heightPixel = pixelRect.getHeight();
		return (float)sizeDpiToInvScale(heightMeter,heightPixel,DPI);
	}

	/**
	 * Like the height form, but a lon/lat width uses the metres per degree of longitude at the
	 * centre latitude, which shrinks towards the poles.
	 */
	private static float calcInverseScaleUseWidth(Rectangle2D meterRect, Rectangle2D pixelRect, Projection aProj) {
		double widthMeter;
		if (aProj==null){
			double latCent = meterRect.getCenterY();
			widthMeter = meterRect.getWidth()*Ellipsoid.getLongitudeToMeter(latCent);
		}
		else
			widthMeter = meterRect.getWidth();
		double widthPixel = pixelRect.getWidth();
		return (float)sizeDpiToInvScale(widthMeter,widthPixel,DPI);
	}
	
	/**
	 * Compares the diagonal in metres with the pixel diagonal, so the scale reflects both
	 * dimensions at once.
	 */
	private static float calcInverseScale(Rectangle2D meterRect, Rectangle2D pixelRect, Projection aProj) {
		double diagMeter;
		if (aProj==null) {
			double latCent = meterRect.getCenterY();
			double width = meterRect.getWidth()*Ellipsoid.getLongitudeToMeter(latCent);
			double height = meterRect.getHeight()*Ellipsoid.getLatitudeToMeter(latCent);
			diagMeter = Math.sqrt(width*width+height*height);
		}
		else
			diagMeter = Math.sqrt(meterRect.getWidth()*meterRect.getWidth()+meterRect.getHeight()*meterRect.getHeight());
		double diagPixel = Math.sqrt(pixelRect.getWidth()*pixelRect.getWidth()+pixelRect.getHeight()*pixelRect.getHeight());
		return (float)sizeDpiToInvScale(diagMeter,diagPixel,DPI);
	}
	
	/**
	 * Encodes the image into memory first and then sends it as binary with the writer's MIME type.
	 * Requests that get the same ImageWriter object take turns on its lock, because setOutput and
	 * write keep per-call state on the writer.
	 */
	public static void writeImage(HttpServletResponse aHttpServletResponse, BufferedImage aImage, ImageWriterWrap aImageWriterWrap) throws IOException {
		aHttpServletResponse.setContentType(aImageWriterWrap.getMimeName());
		// Skrive til ByteArrayOutputStream
		HttpByteArrayOutputStream outputStream = new HttpByteArrayOutputStream(50000);
		ImageWriter writer = aImageWriterWrap.getImageWriter();
		synchronized( writer ) {
			writeImageInner(outputStream, writer, aImage, aImageWriterWrap);
		}
		//Le fra ByteArrayOutputStream og sende til aHttpServletResponse
		outputStream.setContentBinary(true);
		outputStream.sendData(aHttpServletResponse);
	}

	/**
	 * The metadata is the writer's default for this image's colour and sample models under the
	 * wrap's write parameters. The output stream is closed even when the write fails.
	 */
	private static void writeImageInner(HttpByteArrayOutputStream aOutputStream, ImageWriter aWriter, BufferedImage aImage, ImageWriterWrap aImageWriterWrap)
	throws IOException {
		ImageOutputStream ios = ImageIO.createImageOutputStream(aOutputStream);
		aWriter.setOutput(ios );
		ColorModel cm = aImage.getColorModel();
		IIOMetadata meta = aWriter.getDefaultImageMetadata(new ImageTypeSpecifier(cm,aImage.getSampleModel()), aImageWriterWrap.getImageWriteParam());
		IIOImage iioImage = new IIOImage(aImage,null,meta);
		try {
			aWriter.write(iioImage);
		} finally {
			ios.close();
		}
	}

	/**
	 * Sends the error status only while the response is uncommitted; after that the message is
	 * only logged.
	 */
	private void printError(String aMsg, int status, HttpServletResponse aHttpServletResponse) throws IOException {
		System.out.println(aMsg);
		if (!aHttpServletResponse.isCommitted()) {
			aHttpServletResponse.sendError(status,aMsg);
		}
		else {
			log.error("WMSservlet.printError: Response already committed. Cannot send error message: "+aMsg);
		}
	}

	/**
	 * At 72 dpi this gives 72 / 0.0254, about 2834.6 pixels per metre.
	 */
	public static double dpiToPixPrMeter(int dpi) {
		return ((double)dpi)/INCH;
	}

	/**
	 * Returnerer en rettkantet boks rundt et gitt geografisk senter for en gitt skala og pikselstørrelse
	 * @param pixRect bildets størrelse i piksler
	 * @param geoPoint senterpunkt i geogr. lengde & bredde
	 * @param invScale skala gitt som 1/skala
	 * @param aProjection projeksjon for utboksen, eller null for lengde & bredde
	 * @return
	 */
	public static Rectangle2D calcMapBox(Rectangle2D pixRect, Point2D geoPoint, double invScale, Projection aProjection)
	{
		double[] out2D = new double[2];
		double pixelPrMeter = dpiToPixPrMeter(DPI);
		// Half-extents in metres: an 800 x 500 image at an inverse scale of 56693 gives 800 *
		// 56693 / 2834.6 * 0.5, about 8000 m east, and 5000 m north.
		double sizeEastHalf = pixRect.getWidth()*invScale/pixelPrMeter*0.5d;
		double sizeNorthHalf = pixRect.getHeight()*invScale/pixelPrMeter*0.5d;
		// With a projection, the centre is projected and the metre extents are used as they are.
		// Without one, the extents are turned into degrees at the centre latitude.
		if (aProjection!=null) {
			double[] in2D = new double[2];
			in2D[0] = geoPoint.getX();
			in2D[1] = geoPoint.getY();
			aProjection.fwd(in2D, out2D);
		}
		else {
			out2D[0] = geoPoint.getX();
			out2D[1] = geoPoint.getY();
			//I motsatt rekkefølge av projisering
			sizeEastHalf *= Ellipsoid.getMeterToLongitude(geoPoint.getY());
			sizeNorthHalf  *= Ellipsoid.getMeterToLatitude(geoPoint.getY());
		}
		return new Rectangle2D.Double(out2D[0]-sizeEastHalf,out2D[1]-sizeNorthHalf, sizeEastHalf*2d,sizeNorthHalf*2d);
	}
    /**
     * Returns the mapping of this servlet's name from the list that init stored in the context.
     */
    public String makeServletMappingName()
    {
		String servletName = getServletConfig().getServletName();
		List mappings = (List)getServletConfig().getServletContext().getAttribute(SERVLET_MAPPING_CONFIG);
		return ServletMappingConfig.getMapping(mappings,servletName);
    }

    /**
	 * Regner om en strekning i meter og størrelse i piksler til skala for en gitt oppløsning
	 * @param meterSize Strekning i meter
	 * @param pixelSize Antall piksler for strekningen meterSize
	 * @param dpi Oppløsning, vanligvis 72 dpi
	 * @return Skala gitt som 1/skala
	 */

	public static double sizeDpiToInvScale(double meterSize, double pixelSize, int dpi){
		// metres times pixels per metre, divided by pixels. For 10000 m on 500 px at 72 dpi this
		// gives 10000 * 2834.6 / 500, about 56693, a scale of 1:56693.
		double pixelPrMeter = dpiToPixPrMeter(dpi);
		double invScale = meterSize*pixelPrMeter/pixelSize;
		return invScale;
	}

	/**
	 * Pairs an image with the Graphics2D that draws on it, so the caller draws through one and
	 * encodes the other.
	 */
	public static class GraphImage {
		private BufferedImage image;
		private Graphics2D graphics2D;

		public GraphImage(boolean aHighQuality, int aWidth, int aHeight, Color aBackCol)
		{
			// The background colour only shapes the palette of the indexed image; the ARGB image
			// starts fully transparent.
			if (aBackCol==null) {
				aBackCol = Color.white;
			}
			if (aHighQuality) {
				image = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
				graphics2D = image.createGraphics();
				graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			else {
				// The indexed image is cleared to its transparent index before drawing, so
				// anything not drawn stays transparent unless the caller fills it.
				image = getBufferedImage(aBackCol,aWidth, aHeight);
				IndexColorModel colorModel = (IndexColorModel)image.getColorModel();
				clear8bitImage(colorModel,image,aWidth, aHeight);
				graphics2D = image.createGraphics();
			}
		}

		public BufferedImage getImage() {
			return image;
		}

		public Graphics2D getGraphics2D() {
			return graphics2D;
		}
		
	}

	
}
