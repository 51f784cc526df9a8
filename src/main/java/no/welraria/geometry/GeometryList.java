/*
 * Keeps one shared in-memory map from name to geometry, loaded from the .GEO files in a single
 * directory. makeInstance must run first; getInstance returns null until it has. On each
 * getInstance call the map is rebuilt from disk once the refresh interval has passed. Additions
 * and updates go into the map and are written as files to the same directory.
 */
package no.welraria.geometry;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class GeometryList {
	/**
	 * Replaced as a whole on refresh rather than edited, so code still holding the old map does
	 * not see a half-filled one.
	 */
	private Map mGeoMap;
	private long mLastRead;
	private String mDir;

	private static GeometryList GEO_LIST;
	public static Logger log = Logger.getLogger(GeometryList.class);
	/**
	 * Ten minutes in milliseconds.
	 */
	private static long REFRESH_INTERVAL = 10 * 60 * 1000L;

	public static GeometryList getInstance() {
		if (GEO_LIST != null) {
			try {
				// Read errors are only logged; the caller still gets the instance with its
				// previous map.
				GEO_LIST.reReadGeometry();
			} catch (IOException e) {
				e.printStackTrace();
				log.error("getInstance", e);
			} catch (GeoException e) {
				log.error("getInstance", e);
				e.printStackTrace();
			}
			return GEO_LIST;
		} else {
			return null;
		}
	}

	public static GeometryList makeInstance(String aDir) throws IOException, GeoException {
		// Only the first call creates the list; later calls return it and ignore aDir.
		if (GEO_LIST == null) {
			GEO_LIST = new GeometryList(aDir);
		}
		return GEO_LIST;
	}

	private GeometryList(String aDir) throws IOException, GeoException {
		mDir = aDir;
		mGeoMap = new HashMap();
		readGeometry(mDir, mGeoMap);
	}
	
	private void reReadGeometry() throws IOException, GeoException {
		long now = System.currentTimeMillis();
		// Math.abs also postpones the refresh if the clock moved back by less than the interval.
		if (Math.abs(now - mLastRead) < REFRESH_INTERVAL) {
			return;
		}
		Map newMap = new HashMap(mGeoMap.size());
		readGeometry(mDir, newMap);
		mGeoMap = newMap;
	}	
	
	private void readGeometry(String aDir, Map aMap) throws IOException, GeoException {
		// Set before the directory check, so a missing directory is only tried again after the
		// next interval.
		mLastRead = System.currentTimeMillis();
		File path = new File(aDir);
		if (!path.isDirectory()) {
			log.error("Dir not found: " + aDir);
			return;
		}
		File[] fileList = path.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Upper-casing makes the .GEO match ignore case.
				name = name.toUpperCase();
				return name.endsWith(".GEO");
			}});
		for (int i=0;i<fileList.length;i++) {
			File file = fileList[i];
			BaseGeometry geometry = null;
			try {
				geometry = BaseGeometry.readGeometry(file);
			} catch (Exception e) {
				e.printStackTrace();
				// A file that fails to parse is skipped, and the rest still load.
				continue;
			}
			addGeo(geometry, aMap);
		}
	}
	
	private void addGeo(BaseGeometry aGeometry, Map aMap) {
		// Keyed by name, so a later file with a duplicate name replaces the earlier one.
		aMap.put(aGeometry.getName(), aGeometry);
	}
	
	
	public String[] getGeometryNames(int aGeometryType) {
		// Types 1 to 5 are accepted; the geometry classes here use 1 for polyline, 2 for polygon,
		// 3 for corridor and 4 for rectangle.
		if (aGeometryType < 1 || aGeometryType > 5) {
			throw new RuntimeException("Invalid type: " + aGeometryType);
		} else {
			return getNameList(aGeometryType);
		}
	}

	private String[] getNameList(int aGeometryType) {
		ArrayList list = new ArrayList();
		Collection geometries = mGeoMap.values();
		for (Iterator iterator = geometries.iterator(); iterator.hasNext();) {
			BaseGeometry geometry = (BaseGeometry) iterator.next();
			if (geometry.getType() == aGeometryType) {
				list.add(geometry.getName());
			}
		}
		String[] names = (String[]) list.toArray(new String[list.size()]);
		// The names are sorted so callers get a stable order, whatever the map's order.
		Arrays.sort(names);
		return names;
	}
	
	public void addAndWriteGeometry(BaseGeometry aGeometry) throws GeoException, IOException {
		if (mGeoMap.containsKey(aGeometry.getName())) {
			throw new GeoException("Name: " + aGeometry.getName() + " already in use");
		}
		// The map changes before the write, so if the write fails the entry stays in memory.
		addGeo(aGeometry, mGeoMap);
		aGeometry.writeGeometry(mDir);
	}

	public void updateAndWriteGeometry(BaseGeometry aGeometry) throws GeoException, IOException {
		if (!mGeoMap.containsKey(aGeometry.getName())) {
			throw new GeoException("Geometry: " + aGeometry.getName() + " not added");
		}
		addGeo(aGeometry, mGeoMap);
		aGeometry.writeGeometry(mDir);
	}
	public boolean nameExist(String aName) {
		return mGeoMap.containsKey(aName);
	}
	
	public BaseGeometry getGeometry(String aName) {
		return (BaseGeometry) mGeoMap.get(aName);
	}

}
