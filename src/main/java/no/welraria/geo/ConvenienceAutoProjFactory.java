/*
 * Maps SRS names such as "EPSG:4326" or "AUTO42001,60,-71,10" to Projection objects. The private
 * constructor fills two registries: AUTO factories keyed by their SRS prefix, and fixed EPSG
 * projections keyed by their full code, with EPSG:4326 also becoming the default SRS.
 * getProjectionFromSRS dispatches on the first four characters. An EPSG name is looked up
 * directly, while an AUTO name is split at its first comma: the prefix picks a factory, and the
 * parameters after the comma build a projection that is kept in a 20-entry cache ordered by
 * access. The static getProjection treats null or EPSG:4326 as needing no projection and turns a
 * failed lookup into a WMSException.
 */
package no.welraria.geo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.welraria.common.exception.WMSException;
import no.welraria.geo.projection.DummyLatLonProjection;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

/**Registry of the supported AUTO and EPSG projections, looked up by SRS name.
 * Projections made from AUTO SRS strings are cached by their full name.
 **/
public class ConvenienceAutoProjFactory {
    /**
     * Handed to toArray only for its runtime type; with a zero-length argument, toArray allocates
     * a new String[] of the list's size.
     */
    private static String[] NO_STR_ARR = new String[0];

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static ConvenienceAutoProjFactory factory = null;
    /**
     * AUTO factories keyed by getAutoSrsName, which getProjectionFromAutoSrs matches against the
     * text before the first comma of a requested name.
     */
    private Map mAutoProj = new HashMap();
    /**
     * In access order, so the AUTO string used longest ago goes when more than 20 are cached.
     */
    private LinkedHashMap mLruAutoProjMap = new LinkedHashMap(20, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // LinkedHashMap calls this after every put; when a put brings the size to 21, this
            // returns true and the least recently accessed entry is dropped.
            return size() > 20;
        }
    };

    /**
     * Registration order of the AUTO names; all listing methods put these before the EPSG names.
     */
    private List mAutoNames = new ArrayList();
    private Map mEpsgProj = new HashMap();
    private List mEpsgNames = new ArrayList();
    /**
     * Built on the first listSRSNames call and then reused. Registration happens only from the
     * constructor, so the array is complete by then.
     */
    private String [] mAllNames;
    private String mDefaultSRS;

    public static ConvenienceAutoProjFactory getInstance() {
        if (factory == null) {
            factory = new ConvenienceAutoProjFactory();
        }
        return factory;
    }

    /**
     * Registering the same name twice replaces the map entry but leaves the name twice in
     * mAutoNames.
     */
    private void saveAutoFactory(AutoProjectionFactory aProj) {
        mAutoProj.put(aProj.getAutoSrsName(), aProj);
        mAutoNames.add(aProj.getAutoSrsName());
    }

    /**
     * Only the cache is touched, so built projections never appear in the name listings.
     */
    private void saveAuto(String autoSrs, Projection aProj) {
        mLruAutoProjMap.put(autoSrs, aProj);
    }

    private void saveEpsg(String aSRS, Projection aProjection) {
        mEpsgProj.put(aSRS, aProjection);
        mEpsgNames.add(aSRS);
    }

    private AutoProjectionFactory getAutoProjByName(String name) {
        return (AutoProjectionFactory) mAutoProj.get(name);
    }

    /**
     * Every call returns the same array instance.
     */
    public String[] listSRSNames() {
        if (mAllNames == null) {
            String[] autoNames = (String[]) mAutoNames.toArray(NO_STR_ARR);
            String[] epsgNames = (String[]) mEpsgNames.toArray(NO_STR_ARR);
            mAllNames = new String[autoNames.length + epsgNames.length];
            System.arraycopy(autoNames, 0, mAllNames, 0, autoNames.length);
            System.arraycopy(epsgNames, 0, mAllNames, autoNames.length, epsgNames.length);
        }
        return mAllNames;
    }

    public String getDefaultSRS() {
        return mDefaultSRS;
    }

    public Projection getProjectionFromSRS(String aSRS) {

        // aSRS must be non-null, or this line throws. An unknown or short prefix is only printed
        // and gives null.
        String nameSpace = aSRS.substring(0,Math.min(4,aSRS.length()));

        // The prefix test ignores case, but the EPSG lookup is an exact HashMap match, so the rest
        // of the name must equal the registered key.
        if (nameSpace.equalsIgnoreCase("EPSG")) {
            return getProjectionFromEpsgSrs(aSRS);
        }
        else if (nameSpace.equalsIgnoreCase("AUTO")){
            return getProjectionFromAutoSrs(aSRS);
        }
        else {
            System.err.println("Invalid SRS name space; " + nameSpace);
        }
        return null;
    }

    public static Projection getProjection(String srs) throws WMSException {
        // A null projection stands for plain lon/lat, as in Graticule's constructor.
        if(srs == null || srs.equalsIgnoreCase("EPSG:4326")) {
            return null;
        } else {
            Projection proj = getInstance().getProjectionFromSRS(srs);
            if(proj == null) {
                throw new WMSException("SRS not found : " + srs);
            }
            return proj;
        }
    }

    private Projection getProjectionFromEpsgSrs(String epsgSRS) {
        return (Projection) mEpsgProj.get(epsgSRS);
    }

    /**
     * Synchronized so the lookup, build and put run as one step; get on an access-ordered
     * LinkedHashMap also reorders entries.
     */
    private synchronized Projection getProjectionFromAutoSrs(String autoSrs) {

        // first = check the map for the full name
        // - if found, return
        Projection proj = (Projection) mLruAutoProjMap.get(autoSrs);
        if (proj != null) {
            return proj;
        }

        // not found in map
        // else - must be taken from the auto.
        // e.g. AUTO41002,60,-71,10
        int ind = autoSrs.indexOf(',');
        // A bare prefix with no parameters, such as "AUTO42001", gives null.
        if (ind < 0) {
            return null;
        }
        String autoStr = autoSrs.substring(0, ind);
        AutoProjectionFactory autoProjection = getAutoProjByName(autoStr);
        if (autoProjection == null) {
            return null;
        }

        // For "AUTO41002,60,-71,10", ind is 9, autoStr is "AUTO41002" and the factory receives
        // "60,-71,10"; the full name becomes the cache key.
        proj = autoProjection.getProjection(autoSrs.substring(ind + 1));
        saveAuto(autoSrs,proj);
        return proj;
    }

    // *** *** Construction *** ***

    private ConvenienceAutoProjFactory() {
        // The call order fixes the order of names in the listings: the three AUTO factories first,
        // then EPSG:4326, then the UTM zones.
        addAuto42001();
        addAuto42400();
        addAuto42401();
        addEPSG4326();
        addEPSGutm();
    }

    private void addEPSG4326() {
        Projection projection = new DummyLatLonProjection();
        String SRS = "EPSG:4326";
        saveEpsg(SRS, projection);
        mDefaultSRS = SRS; 
    }

    private void addEPSGutm() {
        // Four UTM zones, 32 to 35, each registered under the code its own getEPSG returns.
        UTM projection = new UTM(32, true);
        saveEpsg(projection.getEPSG(), projection);
        projection = new UTM(33, true);
        saveEpsg(projection.getEPSG(), projection);
        projection = new UTM(34, true);
        saveEpsg(projection.getEPSG(), projection);
        projection = new UTM(35, true);
        saveEpsg(projection.getEPSG(), projection);
    }

    private void addAuto42401() {
        AutoProjectionFactory autoProjectionFactory = new AutoARC();
        saveAutoFactory(autoProjectionFactory);
    }

    private void addAuto42400() {
        AutoProjectionFactory autoProjectionFactory = new AutoMercator();
        saveAutoFactory(autoProjectionFactory);
    }

    private void addAuto42001() {
        AutoProjectionFactory autoProjectionFactory = new AutoUTM();
        saveAutoFactory(autoProjectionFactory);
    }

    /**
     * Builds a fresh array on every call, unlike listSRSNames.
     */
    public String[] getAutoSrsNames() {
        return (String[])mAutoNames.toArray(new String[mAutoNames.size()]);
    }
    public String[] getEpsgSrsNames() {
        return (String[])mEpsgNames.toArray(new String[mEpsgNames.size()]);
    }
    /**
     * Holds the same names in the same order as listSRSNames, but in a new array each time.
     */
    public String[] getSrsNames() {
        String[] autoNames = getAutoSrsNames();
        String[] epsgNames = getEpsgSrsNames();
        String[] srsNames = new String[autoNames.length+epsgNames.length];
        System.arraycopy(autoNames, 0, srsNames, 0, autoNames.length);
        System.arraycopy(epsgNames, 0, srsNames, autoNames.length, epsgNames.length);
        return srsNames;
    }
}
