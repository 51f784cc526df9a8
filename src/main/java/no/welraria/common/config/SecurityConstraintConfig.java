package no.welraria.common.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the configuration for web resources that requires a specific 
 * role authentication.
 */
public class SecurityConstraintConfig implements ConfigHolder {
	
	/**
	 * Inner class for holding the web-resource-collections to be accessed 
	 * by the security roles.
	 */
	public class WebResourceCollection {
		
		/**
		 * The resource name.
		 */
		String name; 
		/**
		 * The description.
		 */
		String desc; 
		/**
		 * The pattern to be used.
		 */
		String pattern; 
		
		/**
		 * Full constructor for instantiating a new WebResourceCollection instance.
		 * @param name the resource name
		 * @param desc the description
		 * @param pattern the pattern to be used
		 */
		public WebResourceCollection(String name, String desc, String pattern) {
			this.name = name;
			this.desc = desc;
			this.pattern = pattern;
		}

		/**
		 * Gets the resource name.
		 * @return the name string
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the resource name.
		 * @param name the name string
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Gets the description string.
		 * @return the description string
		 */
		public String getDesc() {
			return desc;
		}

		/**
		 * Sets the description string.
		 * @param desc the description string
		 */
		public void setDesc(String desc) {
			this.desc = desc;
		}

		/**
		 * Gets the resource pattern.
		 * @return the pattern for the resource
		 */
		public String getPattern() {
			return pattern;
		}

		/**
		 * Sets the resource pattern.
		 * @param pattern the resource pattern to set
		 */
		public void setPattern(String pattern) {
			this.pattern = pattern;
		}
		
	}
	
	/**
	 * This is null until set; createNew always supplies an array, which may be empty.
	 */
	WebResourceCollection[] webResourceCollections = null;
	String securityRole = "";
	
	/**
	 * Empty constructor, needed by for bean structure.
	 */
	public SecurityConstraintConfig() {
		
		// Empty constructor, needed by for bean structure.
		
	}
	
	/**
	 * Constructs a new SecurityConstraintConfig instance with the given parameters.
	 * @param webRC the web resources collections
	 * @param securityRole the security roles to be used
	 */
	public SecurityConstraintConfig(WebResourceCollection[] webRC, String securityRole) {
		this.webResourceCollections = webRC;
		this.securityRole = securityRole;
	}

	/**
	 * Gets the web resource collections.
	 * @return the web resource collections
	 */
	public WebResourceCollection[] getWebResourceCollections() {
		return webResourceCollections;
	}

	/**
	 * Sets the web resources collections.
	 * @param webResourceCollections the web resources collections
	 */
	public void setWebResourceCollections(
			WebResourceCollection[] webResourceCollections) {
		this.webResourceCollections = webResourceCollections;
	}

	/**
	 * Gets the security role.
	 * @return the security role
	 */
	public String getSecurityRole() {
		return securityRole;
	}

	/**
	 * Sets a new security role.
	 * @param securityRole the security role to set
	 */
	public void setSecurityRole(String securityRole) {
		this.securityRole = securityRole;
	}

	/* (non-Javadoc)
	 * @see no.welraria.common.config.ConfigHolder#createNew(java.util.Map)
	 */
	public Object createNew(Map m) {
		ArrayList wrcList = new ArrayList();
		// A repeated element arrives as a List of Maps, a single one as a Map. Any other value
		// gives no collections.
		Object obj = m.get("web-resource-collection");
		if (obj instanceof List) {
			List list = (List)obj;
			for (int i = 0; i < list.size(); i++) {
				// Every list entry must be a Map or the cast throws.
				Map tmp = (Map) list.get(i);
				String n = (tmp.get("web-resource-name")!=null? (String) tmp.get("web-resource-name"):"");
				String d = (tmp.get("description")!=null? (String) tmp.get("description"):"");
				String p = (tmp.get("url-pattern")!=null? (String) tmp.get("url-pattern"):"");
				// WebResourceCollection is a non-static inner class, so each one is bound to the
				// prototype instance this method runs on.
				wrcList.add(new WebResourceCollection(n, d, p));
			}
		}
		else if (obj instanceof Map) {
			Map tmp = (Map) obj;
			String n = (tmp.get("web-resource-name")!=null? (String) tmp.get("web-resource-name"):"");
			String d = (tmp.get("description")!=null? (String) tmp.get("description"):"");
			String p = (tmp.get("url-pattern")!=null? (String) tmp.get("url-pattern"):"");
			wrcList.add(new WebResourceCollection(n, d, p));
		}
		// Only a single auth-constraint given as a Map is read. With a List, or with none, the
		// role stays "".
		obj = m.get("auth-constraint");
		String role = "";
		if (obj instanceof Map) {
			Map tmp = (Map) obj;
			role = (tmp.get("role-name")!=null? (String) tmp.get("role-name"):"");
		}
		// When no collections are found the array is empty, never null.
		return new SecurityConstraintConfig((WebResourceCollection[]) wrcList.toArray(new WebResourceCollection[wrcList.size()]),
				role);
	}
}
