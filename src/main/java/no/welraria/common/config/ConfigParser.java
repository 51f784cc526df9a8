package no.welraria.common.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads XML configuration files into nested maps.
 * 
 * 
 */
public class ConfigParser {

	public static Pattern validTextPattern = Pattern.compile("[^\\s]+");

	public static final String FILENAME_KEY = "CONFIG_PARSER_FILENAME_KEY";
	public static final String LAST_MODIFIED_KEY = "CONFIG_PARSER_LAST_MODIFIED_KEY";
	public static final String CONFIG_MAP_ATT = "configMap";
	
	/**
	 * Five minutes in milliseconds (5 × 60 × 1000).
	 */
	public static final long UPDATE_INTERVAL = 300000;
	
	/**
	 * Stores the path and modification time so isModified can detect edits. Returns null when the
	 * file cannot be opened or parsed.
	 */
	public static Map readConfig(String filePath) {
		try (InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
			XmlPullParser xpp = XmlUtilities.startXmlRead(is);
			
			Map configMap = processDocument(xpp);
			
			// store filename and last modified for later modification tests
			File file = new File(filePath);
			configMap.put(FILENAME_KEY, filePath);
			configMap.put(LAST_MODIFIED_KEY, new Long(file.lastModified()));
			
			return configMap;
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		}
		return null;

	}

	public static Map processDocument(XmlPullParser xpp)
			throws XmlPullParserException, IOException {
		Map map = new HashMap();
		int eventType = xpp.getEventType();
		do {
			processElement(xpp, map);
		
			eventType = xpp.getEventType();

		} while (eventType != XmlPullParser.END_DOCUMENT);
		
		// if only one root element in document without a map, then return this map.
		 /* This is needed to get rid of the root wrapper around list of elements in the document. If we would not do this, the sub maps should be retrieved
		  * like this:  appConfig.get("configuration").get(0).get("serverlist")... instead of appConfig.get("serverlist").get(0). */
		ArrayList mapslist = new ArrayList(map.values());
		// Example: <configuration><serverlist>...</serverlist></configuration> yields
		// {configuration={serverlist=...}}, which is unwrapped to {serverlist=...}. A root holding
		// only text, or nothing, stays wrapped because its value is a String.
		if (mapslist.size() == 1 && (mapslist.get(0) instanceof Map)) {
			map = (Map) mapslist.get(0);
		}
		
		return map;
	}

	/**
	 * Consumes events until the END_TAG closing the current element, or END_DOCUMENT, and leaves
	 * the parser on that event. Attributes are ignored. Returns map once a child element is read,
	 * the last non-whitespace text if there is only text, or null for an empty element. In mixed
	 * content, whichever of text and child element comes last decides the result. A parse error
	 * is thrown as an IOException.
	 */
	public static Object processElement(XmlPullParser xpp, Map map)
			throws IOException {
		Object retObject = null;
		
		try {
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_TAG
					&& eventType != XmlPullParser.END_DOCUMENT) {
				
				if (eventType == XmlPullParser.START_TAG) {
					String startName = xpp.getName();
					eventType = xpp.next();
					
					HashMap childMap = new HashMap();
					
					Object v = processElement(xpp, childMap);
					// no child text, insert empty string
					if (v == null) {
						v = "";
					}
					// The recursive call stops on the child's END_TAG; this steps past it to the
					// next sibling.
					eventType = xpp.next();

					// insert into map, take care of same key for several
					// elements
					Object mapItem = map.get(startName);
					// The first occurrence of a name is stored as a plain value. The second turns
					// it into the list [first, second], and later ones are appended. Parsed values
					// are only maps and strings, so a List here was built by this branch.
					if (mapItem != null && mapItem instanceof List) {
						((List) mapItem).add(v);
					} else if (mapItem != null) {
						ArrayList list = new ArrayList();
						list.add(mapItem);
						list.add(v);
						map.put(startName, list);
					} else {
						map.put(startName, v);
					}

					retObject = map;

				} else if (eventType == XmlPullParser.TEXT 
						&& !xpp.isWhitespace()) {
					String stext = xpp.getText();
					retObject = stext;
					eventType = xpp.next();
					
				} else {
					eventType = xpp.next();
				}

			}
		} catch (XmlPullParserException xppe) {
			throw new IOException(xppe);
		}
		return retObject;

	}
	
	/**
	 * Rereads only when the file changed on disk. A failed reread gives null, not the old map.
	 */
	public static Map getUpToDateMap(Map configMap) {
		if (isModified(configMap)) {
			return readConfig(configMap);
		} else {
			return configMap;
		}
	}
	
	public static Map readConfig(Map configMap) {
		try {
			if (configMap == null) {
				return null;
			}
			String filename = (String) configMap.get(FILENAME_KEY);
			if (filename == null || filename.length() == 0) {
				return configMap;
			}
			return readConfig(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configMap;
	}
	
	/**
	 * True only when the file is strictly newer than the stored time. A map without a stored name
	 * or time never counts as modified.
	 */
	public static boolean isModified(Map configMap) {
		if (configMap == null) {
			return false;
		}
		String filename = (String) configMap.get(FILENAME_KEY);
		if (filename == null || filename.length() == 0) {
			return false;
		}
		Long lastModified = (Long) configMap.get(LAST_MODIFIED_KEY);
		if (lastModified == null) {
			return false;
		}

		// compare
		File tmpFile = new File(filename);
		if (tmpFile.lastModified() > lastModified) {
			return true;
		}

		return false;
	}
	
	/**
	 * The value must be a single String, since a repeated element is stored as a List. An empty or
	 * unparsable value yields defaultVal.
	 */
	public static int getInt(Map configMap, String att, int defaultVal) {
		
		int val = defaultVal;
		String str = (String) configMap.get(att);
		if (str != null && str.length() > 0) {
			try {
				val = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		return val;
		
	}
	
	/**
	 * Returns null when key is absent, and an empty list when its value is text such as "" from an
	 * empty element. If an entry is not a map, the elements built so far are returned.
	 */
	public static List getAsList(Map configMap, String key, ConfigHolder configHolder) {
		
		ArrayList chMap = new ArrayList();
		
		try {
			Object obj = configMap.get(key);
			if (obj == null) {
				return null;
			}
			if (obj instanceof List) {
				List list = (List) obj;
				for (int i = 0; i < list.size(); i++) {
					Map m = (Map) list.get(i);
					chMap.add(configHolder.createNew(m));
				}
			} else if (obj instanceof Map) {
				Map m = (Map) obj;
				chMap.add(configHolder.createNew(m));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chMap;
	}
	
	/**
	 * @param parent  Value of current node parent.
	 * @param child Value of current child node being checked for updates with latest defaults. If null then no value for child exist.
	 */
	public static void inheritValues(Object parent, Object child) {
		// Break down cases for parent and check for children in current level. Call parent and child elements check /
		// update on sub-levels.
		// Case: parent is list
		if (parent instanceof List) {
			// Every parent element is applied to every child element in turn. Only missing keys
			// are filled, so the first parent element holding a key supplies it.
			for (int i = 0; i < ((List)parent).size(); i++) {
				Object parentValue = ((List)parent).get(i);
				// if child is a list, check value and update on sub level.
				if (child instanceof List) {
					for (int j = 0; j < ((List)child).size(); j++) {
						Object childValue =((List)child).get(j);
						inheritValues(parentValue, childValue);
					}
				}
				// if child is an map with (no list), check values on level below
				else if (child instanceof Map) {
					inheritValues(parentValue, child);	
				}
			}
		}
		// Case: parent is map
		else if (parent instanceof Map) {
				// List of all parent attributes in current level
				Set keys = ((Map)parent).keySet();
			
				// if child is a list with elements of current level, check each element against the parent
				if (child instanceof List) {
					for (int j = 0; j < ((List)child).size(); j++) {
						Object childValue = ((List)child).get(j);
						inheritValues(parent, childValue);
					}
				}
				// child is map 
				else if (child instanceof Map) {
					// check if each parent key has a value in the child. If not copy the parent value.
					for (Iterator it1 = keys.iterator(); it1.hasNext(); ) {
						// Only top-level keys are filled, and child is changed in place. Nested
						// maps are not merged, and the child receives the parent's own value
						// objects.
						String key = (String)it1.next();
						Object parentValue = ((Map)parent).get(key);
						Object childValue = ((Map)child).get(key);
						if (childValue == null) {
							((Map)child).put(key, parentValue);
						}
					}
				}
			}
		}
	
	/**
	 * Copies an existing list. Any other value, null included, becomes a one-element list.
	 */
	public static ArrayList getAsList(Object obj) {
		ArrayList list = new ArrayList();
		if (obj instanceof List) {
			list.addAll((List)obj);
		} else {
			list.add(obj);
		}
		return list;
	}

	public static void addToList(List list, Object obj) {
		if (obj instanceof List) {
			list.addAll((List)obj);
		} else {
			list.add(obj);
		}
	}
	
	public static final void addNameToList(List list, Object obj) {
		if (obj instanceof List) {
			for (int i = 0; i < ((List)obj).size(); i++) {
				Object el = ((List)obj).get(i);
				list.add(getName(el));
			}
		} else {
			list.add(getName(obj));
		}		
	}

	public static String getName(Object obj) {
		if (obj instanceof Map) {
			Object name = ((Map)obj).get("name");
			if (name instanceof String) {
				return (String)name;
			}
		}
		return null;
	}
	
	/**
	 * Merges child over parent into new lists and maps without changing either input, though
	 * unmerged values are shared. Two maps merge only when both hold the same String "name",
	 * compared case-sensitively: child scalars win and missing keys come from either side.
	 * Example: {name=s1, url=a, port=80} with {name=s1, url=b} gives {name=s1, url=b, port=80}.
	 * Other map pairs give null when compareOnly is set, otherwise the list [parent, child].
	 */
	public static Object inheritValues2(Object parent, Object child, boolean compareOnly) {
		
		if (parent == null) {
			return child;
		}
		if (child == null) {
			return parent;
		}
		
		// at least one of them is a list
		if (parent instanceof List || child instanceof List) {
			ArrayList parentElements = getAsList(parent);
			ArrayList childElements = getAsList(child);
			ArrayList list = new ArrayList();
			ArrayList namesAdded = new ArrayList();
			Object obj = null;
			// Each parent element is compared with every child element. A non-null result counts
			// as a match and is kept. A parent element with no match is kept unchanged. A pair
			// that is not two maps always yields the child element, so it always matches.
			for (int i = 0; i < parentElements.size(); i++) {
				boolean parentUsed = false;
				Object parentValue = parentElements.get(i);
				for (int j = 0; j < childElements.size(); j++) {
					Object childValue = childElements.get(j);
					
					obj = inheritValues2(parentValue, childValue, true);
					if (obj != null) {
						addToList(list, obj);
						addNameToList(namesAdded, obj);
						parentUsed = true;
					}
				}
				if (!parentUsed) {
					addToList(list, parentValue);
				}
			}
			// Child elements are appended unless a merged element already has their name, compared
			// ignoring case. Elements without a name are always appended here.
			for (int i = 0; i < childElements.size(); i++) {
				Object childValue = childElements.get(i);
				String childName = getName(childValue);
				if (childName != null) {
					boolean alreadyInList = false;
					for (int j = 0; j < namesAdded.size(); j++) {
						String name = (String)namesAdded.get(j);
						if (childName.equalsIgnoreCase(name)) {
							alreadyInList = true;
							break;
						}
					}
					if (!alreadyInList) {
						addToList(list, childValue);
					}
				} else {
					addToList(list, childValue);
				}				
			}
			return list;
		}
		else if (parent instanceof Map && child instanceof Map) {
			Object parentName = ((Map)parent).get("name");
			Object childName = ((Map)child).get("name");
			if (parentName != null && childName != null
				&& parentName instanceof String && childName instanceof String 
				&& ((String)parentName).equals((String)childName)) {

				HashMap map = new HashMap();

				Set parentKeys = ((Map)parent).keySet();
				for (Iterator it1 = parentKeys.iterator(); it1.hasNext(); ) {
					String key = (String)it1.next();
					Object parentValue = ((Map)parent).get(key);
					Object childValue = ((Map)child).get(key);
					
					map.put(key, inheritValues2(parentValue, childValue, false));
				}

				// add missing child keys to map
				Set childKeys = new HashSet(((Map)child).keySet());
				childKeys.removeAll(parentKeys);
				for (Iterator it1 = childKeys.iterator(); it1.hasNext(); ) {
					String key = (String)it1.next();
					Object childValue = ((Map)child).get(key);
					map.put(key, childValue);
				}				
				return map;
			} else {
				// different childs
				if (compareOnly) {
					return null;
				} else {
					ArrayList list = new ArrayList();
					list.add(parent);
					list.add(child);
					return list;
				}
			}
		}
		// new child
		return child;
	}
	
	/**
	 * Only String, Map and List values print; others, such as the Long under LAST_MODIFIED_KEY,
	 * are skipped. List items must be maps.
	 */
	public static void printMap(Map map, int numTabs) {
		String prefix = "";
		for (int i = 0; i < numTabs; i++) {
			prefix += "\t";
		}
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			Object o = map.get(name);
			if (o instanceof String) {
				System.out.println(prefix + name + " = " + o);
			} else if (o instanceof Map) {
				System.out.println(prefix + name + " = ");
				printMap((Map)o, numTabs + 1);
			} else if (o instanceof List) {
				System.out.println(prefix + name + " = ");
				for (int i = 0; i < ((List)o).size(); i++) {
					System.out.println(prefix + "---- item " + i + " ----");
					printMap((Map) ((List)o).get(i), numTabs + 1);
				}
			}
		}		
	}
	
	public static void main(String[] args) {
		try {
			Map parentMap = ConfigParser.readConfig("C:\\ais\\test\\appConfig.xml");
			Map childMap = ConfigParser.readConfig("C:\\ais\\test\\userConfig.xml");
			Map newMap = (Map) ConfigParser.inheritValues2(parentMap, childMap, false);
			printMap(newMap, 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
