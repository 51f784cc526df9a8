/*
 * Passes a request on either to another servlet in this web application or to an explicit URL. It
 * reads the whole reply as text and forwards it to a JSP page as a request attribute. At startup
 * it looks up its own URL mapping, from a context attribute or else from web.xml, and publishes it
 * in the servlet context. GET and POST share one handler. The target is chosen by the SERVLETNAME
 * and CALL_URL parameters, and CALL_URL takes precedence when both are present.
 */
package no.welraria.wms;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import no.welraria.common.config.ConfigParser;
import no.welraria.common.config.ServletMappingConfig;


/**
 * A servlet to wrap the remote scripting mechanism:
 * it forwards the request to another servlet or url and
 * passes the response on to a JSP page.
 */
public class RemoteScriptingServletWrapper extends HttpServlet {

	public static final String CALL_URL = "CALL_URL";
	public static final String JSP_PAGE = "remoteScriptingResponse.jsp";
	public static final String SERVLET_RESPONSE = "SERVLET_RESPONSE";
	public static final String SCRIPTING_SERVLET_MAPPING = "SCRIPTING_SERVLET_MAPPING";
	public static final String SERVLET_MAPPING_CONFIG = WMSservlet.SERVLET_MAPPING_CONFIG;
	public static final String SERVLETNAME = "SERVLETNAME";

	public void init(ServletConfig aServletConfig) throws ServletException {
		super.init(aServletConfig);
		String servletName = aServletConfig.getServletName();
		List mappings = null;
		// A mapping list already stored in the context under WMSservlet's key is preferred. A
		// failed lookup or cast is only printed and then treated as absent.
		try {
			mappings = (List)(aServletConfig.getServletContext().getAttribute(SERVLET_MAPPING_CONFIG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mappings==null) {
				// fall back to reading the mappings from web.xml
			String path = aServletConfig.getServletContext().getRealPath(File.separator +"WEB-INF" + File.separator + "web.xml");
			Map webXml = ConfigParser.readConfig(path);
			mappings = ConfigParser.getAsList(webXml,"servlet-mapping",new ServletMappingConfig());
		}
		String mappingName = ServletMappingConfig.getMapping(mappings,servletName);
		// Stored in the context so any component of the application can read this servlet's
		// mapping.
		aServletConfig.getServletContext().setAttribute(SCRIPTING_SERVLET_MAPPING,mappingName);
	}


	public RemoteScriptingServletWrapper() {
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
			handleRequest(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
			handleRequest(request,response);

	}

	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String newRequest = request.getQueryString();
		if (newRequest==null) {	// a POST, or a GET without query: forward the parameters
			StringBuffer query = new StringBuffer();
			// Each key and every value of a multi-valued parameter is URL-encoded in UTF-8 and
			// joined with ampersands. For example, a=1, a=2 and b=x y give a=1&a=2&b=x+y.
			// SERVLETNAME and CALL_URL are passed along as well.
			for (Map.Entry<String,String[]> e : request.getParameterMap().entrySet())
				for (String value : e.getValue())
					query.append(query.length()>0 ? "&" : "").append(URLEncoder.encode(e.getKey(),"UTF-8")).append("=").append(URLEncoder.encode(value,"UTF-8"));
			newRequest = query.toString();
		}
		String servletName = request.getParameter(SERVLETNAME);
		String callUrl = request.getParameter(CALL_URL);
		Cookie[] cookies = request.getCookies();



		StringBuffer newUrl = new StringBuffer();
		StringBuffer resBuffer = new StringBuffer();

		if (servletName!=null && callUrl==null) {
			newUrl.append("http://");
			newUrl.append(request.getServerName());
			newUrl.append(":");
			newUrl.append(request.getServerPort());

			newUrl.append(request.getContextPath());
			newUrl.append("/"+servletName);

		} else if (callUrl!=null) {
			newUrl.append(callUrl);
		}
		// With neither parameter set, nothing is fetched and the JSP receives an empty string.
		if (servletName!=null || callUrl!=null) {
			try {
				// The query is always appended after a question mark, so an empty query yields a
				// URL ending in '?'.
				URL url = new URL(newUrl.toString()+"?"+newRequest);
				if (callUrl!=null) {
					// The check runs before any connection is opened; if it throws, the catch
					// below leaves the reply empty.
					WMSservlet.checkAllowedUrl(request, callUrl);
				}

				URLConnection c = url.openConnection();
				// Credentials embedded in the URL are sent as a Basic Authorization header,
				// encoded from the platform-charset bytes of the user info.
				if (url.getUserInfo()!=null) {
					String encoding = java.util.Base64.getEncoder().encodeToString(url.getUserInfo().getBytes());
					c.setRequestProperty ("Authorization", "Basic " + encoding);
				}
				if (cookies != null && cookies.length>0 && WMSservlet.isOwnServer(request, url)) {	// the caller's cookies are this server's
					String cookieStr = "";
					// Cookies are rejoined as name=value pairs separated by ';', as in a=1;b=2,
					// without attributes such as path or domain.
					for (int i=0; i<cookies.length; i++) {
						if (i>0) {cookieStr+=";";} // add separator between key pair values
						cookieStr+=cookies[i].getName();
						cookieStr+="=";
						cookieStr+=cookies[i].getValue();
					}
					c.setRequestProperty ("Cookie", cookieStr);
				}

				c.connect();
				InputStream is = c.getInputStream();
				if ( is != null) {
					// InputStreamReader decodes with the platform default charset, not with a
					// charset the target declares.
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					String inputLine;
					// Lines are joined with #NEWLINE# instead of real line breaks, the same marker
					// OutputHandler uses for script replies. The original line terminators are
					// dropped.
					while ((inputLine = in.readLine()) != null) {
						if (resBuffer.length()>0) {
							resBuffer.append("#NEWLINE#");
						}
						resBuffer.append(inputLine);
					}
					in.close();
				}
			} catch (Exception e) {
				// Any exception from building, checking, connecting or reading is only printed.
				// The JSP then gets whatever was read before the failure.
				e.printStackTrace();
			}
		}

		// The reply is always forwarded, even when empty. The JSP path is resolved relative to the
		// current request.
		request.setAttribute(SERVLET_RESPONSE,resBuffer.toString());
		RequestDispatcher dispatcher = request.getRequestDispatcher(JSP_PAGE);
		dispatcher.forward(request,response);
	}
}
