/*
 * Resolves the application root directory for a servlet and loads XML config files from its
 * "config" subfolder. When such a file is missing, a default of the same name is copied in from
 * the parent of the directory getApplicationDir returns. getConfigMap caches each parsed map as a
 * servlet-context attribute and reloads it when needsUpdate finds no load time, or one older than
 * ConfigParser.UPDATE_INTERVAL (300000 ms). setConfigUpdated records that time after each reload.
 * readConfigMap reads a file with no copying or caching, and getConfigValue reads one string from
 * the session's map, falling back to the context's.
 */
package no.welraria.common.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helpers for locating and loading the application configuration in a servlet context.
 * 
 */
public class ConfigUtil {

	public static final String CONFIG_MAP_ATT = "configMap";
	public static final String CONFIG_FILE_ATT = "configfile";
	public static final String DEFAULT_CONFIG_DIR = "config";
	public static final String DEFAULT_CONFIG_FILE = "appConfig.xml";
	public static final String APPCONFIG_CAMMEO_TAG = "CammeoWMS";
	public static final String APPCONFIG_SEAIT_TAG = "SeaitWMS";

	/**
	 * Appended to a cache attribute name to form the attribute that holds its last load time in
	 * milliseconds.
	 */
	private static final String LAST_UPDATE = "LastUpdate";

	public static final String APP_ROOT_ATT = "approot";
		
	public static String getApplicationDir(ServletConfig aServletConfig) {
		return getApplicationDir(aServletConfig, true);
	}

	/**
	 * With no "approot" context attribute, the "approot" init parameter is used, and the context
	 * folder name is appended when applyContextName is true. For example, init parameter
	 * "/data/apps" and deployed folder "webapps/wms" give "/data/apps/wms". Without either, the
	 * web app's real path is used.
	 */
	public static String getApplicationDir(ServletConfig aServletConfig, boolean applyContextName) {
		
		String path = aServletConfig.getServletContext().getRealPath("");
		File f = new File(path);			
		String contextName = f.getName();

		// check if the application root is set
		String approot = (String) aServletConfig.getServletContext()
				.getAttribute(APP_ROOT_ATT);

		// The directory is checked and created only on this branch; a non-empty context attribute
		// is returned unchanged.
		if (approot == null || approot.length() == 0) {
			approot = aServletConfig.getInitParameter(APP_ROOT_ATT);
			if (approot == null) {
				approot = path;
			} else {
				if (applyContextName) {
					approot += File.separator + contextName;
				}
			}
			
			// check if the folder exists
			// if not create
			File appRootDir = new File(approot);
			if (!appRootDir.exists()) {
				appRootDir.mkdirs();
			}
		}

		return approot;
	}
	
	/**
	 * The file is looked for at root/config/filename; any ServletException leaves nothing created
	 * beyond the config directory.
	 */
	public static Map getAppConfigMap(ServletConfig aServletConfig, String root, String filename) 
	throws ServletException {
		// Get the web apps root dir

		String appDir = ConfigUtil.getApplicationDir(aServletConfig);
		File f = new File(appDir);
		// go to parent dir to be able to locate the common config files
		// for all plugins
		String appRoot = f.getParent();
		
		String configroot = root + File.separator
				+ ConfigUtil.DEFAULT_CONFIG_DIR;

		File configFile = new File(configroot + File.separator + filename);
		String errorMsg = "";
		if (!configFile.exists()) {

			// create it from the default file

			File defaultFile = new File(appRoot + File.separator + filename);
			if (defaultFile.exists() && defaultFile.canRead()) {
				File configDir = new File(configroot);
				configDir.mkdirs();
				// copyFile rewrites the text line by line, so line endings become the platform's.
				boolean copyOk = copyFile(defaultFile, configFile);
				if (!copyOk) {
					errorMsg = "Unable to create config file '" 
						+ configFile.getAbsolutePath() 
						+ "'.";
				}
			} else {
				if (defaultFile.exists()) {
					errorMsg = "Unable to read config file '" 
						+ defaultFile.getAbsolutePath() 
						+ "'.";
				} else {
					errorMsg = "Config file '" 
						+ defaultFile.getAbsolutePath() 
						+  "' does not exist.";
				}
			}

		}

		// An existing config file never sets errorMsg, so only a failed seed aborts the load here.
		if (errorMsg.length() > 0) {
			System.out.println(errorMsg);
			throw new ServletException(errorMsg);
		}

		// Now we have the path to the local config file,
		// read the configuration :
		Map configMap = ConfigParser.readConfig(configFile.getAbsolutePath());
		return configMap;
	}

	/**
	 * Returns the directory for dirname, or the one for defaultDir when that fails, or null if
	 * neither gives a directory.
	 */
	public static File getValidFileDir(String dirname, String defaultDir, String applicationRoot) {
		File fileDir = getValidFileDir(dirname, applicationRoot);
		if (fileDir == null) {
			fileDir = getValidFileDir(defaultDir, applicationRoot);
		}
		return fileDir;
	}
	
    /**
     * A relative name is resolved against applicationRoot, so "logs" with root "/data/apps/wms"
     * gives "/data/apps/wms/logs". Null comes back for a null name, for a path that is a regular
     * file or could not be created, and on an exception.
     */
    public static File getValidFileDir(String dirname, String applicationRoot) {
        File fileDir = null;
        try {
            if (dirname == null) {
                return fileDir;
            }
            fileDir = new File(dirname);
            if (!fileDir.isAbsolute()) {
                fileDir = new File(applicationRoot, dirname);
            }
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (fileDir.isDirectory()) {
                return fileDir;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }	
	
	/**
	 * A scope that is neither a ServletConfig nor an HttpSession leaves lastTime null, so the
	 * result is true. Example: last load at 1000000 ms and now 1300001 gives a difference of
	 * 300001, which is over 300000, so true; a difference of exactly 300000 gives false.
	 */
	public static boolean needsUpdate(Object scope, String att) {
		Long lastTime = null;
		// ServletConfig
		if (scope instanceof ServletConfig) {
			lastTime = (Long) ((ServletConfig)scope).getServletContext()
				.getAttribute(att + LAST_UPDATE);
		}
		// HttpSession
		else if (scope instanceof HttpSession) {
			lastTime = (Long) ((HttpSession)scope).getAttribute(att + LAST_UPDATE);
		}

		long timeNow = new Date().getTime();
		long timeDiff = 0L;
		if (lastTime != null) {
			timeDiff = timeNow - lastTime.longValue();
		}
		
		return (lastTime == null || timeDiff > ConfigParser.UPDATE_INTERVAL);
	}
	
	/**
	 * Any other scope type stores nothing, so needsUpdate keeps returning true for it.
	 */
	public static void setConfigUpdated(Object scope, String att) {

		long timeNow = new Date().getTime();

		// ServletConfig
		if (scope instanceof ServletConfig) {
			((ServletConfig)scope).getServletContext()
				.setAttribute(att + LAST_UPDATE, new Long(timeNow));
		}
		// HttpSession
		else if (scope instanceof HttpSession) {
			((HttpSession)scope).setAttribute(att + LAST_UPDATE, new Long(timeNow));
		}
	}	

	public static Map getConfigMap(ServletConfig aServletConfig, 
			String filename) throws ServletException {

		Map map = null;		
		// the default file is cached under CONFIG_MAP_ATT, where the servlets look for it
		String att = filename.equals(DEFAULT_CONFIG_FILE) ? CONFIG_MAP_ATT : CONFIG_MAP_ATT + "." + filename;
		map = (Map) aServletConfig.getServletContext().getAttribute(att);
		// If getAppConfigMap throws, the old map and timestamp stay in place and the next call
		// tries again. A null result is cached but also reloaded next time, because map is null.
		if (map == null || ConfigUtil.needsUpdate(aServletConfig, att)) {
			// Get the application root dir
			String applicationRoot = (String) aServletConfig.getServletContext()
					.getAttribute(ConfigUtil.APP_ROOT_ATT);
	        map = ConfigUtil.getAppConfigMap(aServletConfig, 
	        			applicationRoot,
	        			filename);
	        // The timestamp is written only after a load that did not throw.
	        ConfigUtil.setConfigUpdated(aServletConfig, att);
	        aServletConfig.getServletContext().setAttribute(att, map);
		}
		return map;
	}
	
	/**
	 * Unlike getAppConfigMap, nothing is copied from a default. A null or empty filename means
	 * appConfig.xml, and a missing approot or file throws.
	 */
	public static Map readConfigMap(String approot, String filename) 
	throws ServletException {
		
		if (approot == null) {
			String msg = "No application root given.";
			System.out.println(msg);
			throw new ServletException(msg);
		}
		
		String configroot = approot + File.separator
			+ ConfigUtil.DEFAULT_CONFIG_DIR;
		
		if (filename == null || filename.length() == 0) {
			filename = DEFAULT_CONFIG_FILE;
		}
		
		File configFile = new File(configroot + File.separator + filename);
		if (!configFile.exists()) {
			String msg = "Config file '" 
				+ configFile.getAbsolutePath() 
				+ "'does not exist";
			System.out.println(msg);
			throw new ServletException(msg);
		}
 
        // Now we have the path to the local config file,
        // read the configuration :
        Map configMap = ConfigParser.readConfig(configFile.getAbsolutePath());
		return configMap;		
	}
	
	/**
	 * Copies as text through readers and writers using the default charset. Returns false if
	 * reading, writing or closing fails.
	 */
	public static boolean copyFile(File inFile, File outFile) {
		boolean ok = true;
		BufferedReader in = null;
		BufferedWriter out = null;
		try {
			in = new BufferedReader(
					new FileReader(inFile));
			out = new BufferedWriter(
					new FileWriter(outFile));
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				out.write(inputLine);
				out.newLine();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ok = false;
		} finally {
			try {
				if (in != null) 
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				ok = false;
			}		
		}
		return ok;
	}	
	
	/**
	 * request.getSession() creates a session if none exists. A missing key yields defaultValue.
	 * With no map in either scope, null is returned and nothing is stored. storeBack writes the
	 * value under key itself, into the scope the map came from.
	 */
	public static String getConfigValue(ServletConfig servletConfig, HttpServletRequest request, String key, String defaultValue, boolean storeBack) {
		
		// try session first, pick it up, if available. If not available, get from servlet
		Map configMap = (Map) request.getSession().getAttribute(CONFIG_MAP_ATT);
		boolean inSession = true;
		
		if (configMap == null) {
			configMap = (Map) servletConfig.getServletContext().getAttribute(CONFIG_MAP_ATT);
			inSession = false;
		}
		
		String value = null;
		if (configMap != null) {
			value = (String) configMap.get(key);
			if (value == null) {
				value = defaultValue;
			}
			if (storeBack) {
				if (inSession) {
					request.getSession().setAttribute(key, value);
				} else {
					servletConfig.getServletContext().setAttribute(key, value);
				}
			}
		}
		
		return value;
	}

}
