package no.welraria.common.config;

import java.util.List;
import java.util.Map;

/**
 * This class holds the data on a particular servlet, to 
 * be used for mapping the servletName to the web resource to use.
 *
 */
public class ServletMappingConfig implements ConfigHolder {
	
	/**
	 * The name of the servlet.
	 */
	String name = "";
	/**
	 * The mapping name, i.e. name used to access the servlet
	 * from the web page.
	 */
	String mapping = "";
	
	/**
	 * Empty constructor, needed by for bean structure.
	 */
	public ServletMappingConfig() {
		
		// Empty constructor, needed by for bean structure.
		
	}
	
	/**
	 * Constructs a new ServletMappingConfig instance with the given parameters.
	 * @param name the name of the servlet
	 * @param mapping the mapping for this servlet, as used in the web page
	 */
	public ServletMappingConfig(String name, String mapping) {
		this.name = name;
		this.mapping = mapping;
	}

	/**
	 * Gets the servlet name, as defined in the WEB.xml file.
	 * @return the servlet name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the servlet.
	 * @param name the servlet name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the mapping name, as defined in the WEB.xml file.
	 * @return the mapping name
	 */
	public String getMapping() {
		return mapping;
	}

	/**
	 * Gets the mapping name for the servlet that has the given name.
	 * @param mappings the list holding all the servlet mappings for this 
	 * application, as defined in the configuration file
	 * @param servletName the servlet name we are looking for
	 * @return the mapping name 
	 */
	public static String getMapping(List mappings, String servletName) {
		// A null list gives null, as does a name that matches no entry.
		if (mappings == null)
			return null;
		String mappingName = null;
		try {
			for (int i = 0; i < mappings.size(); i++) {
				ServletMappingConfig smc = (ServletMappingConfig) mappings.get(i);
				// The match is exact and case-sensitive, unlike the other lookups here, and the
				// first match wins.
				if (smc.getName().equals(servletName)) {
					mappingName = smc.getMapping();
					break;
				}
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return mappingName;
	}
	
	/**
	 * Sets the servlet mapping to use.
	 * @param mapping the servlet mapping to use
	 */
	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	/* (non-Javadoc)
	 * @see no.welraria.common.config.ConfigHolder#createNew(java.util.Map)
	 */
	public Object createNew(Map m) {
		String n = (m.get("servlet-name")!=null? (String) m.get("servlet-name"):"");
		// The mapping value is taken from the url-pattern element.
		String u = (m.get("url-pattern")!=null? (String) m.get("url-pattern"):"");
		return new ServletMappingConfig(n, u);
	}
}
