/*
 * Describes a request to export part of a GRIB file: source and destination, bounding box with
 * SRS, level indices, minimum time step and total duration, grid spacing, and a set of
 * simulations, each with selected variable names. The same state travels three ways. getURLString
 * flattens it into URL parameters, with sims as "simname:varname" entries that setValues reads
 * back. toXML and parseXML write and read one XML element with nested SimLayers elements, and
 * toString gives a readable dump. Sims live in a map keyed by upper-cased name, so names match
 * case-insensitively and adding a sim under an existing name replaces it.
 */
package no.welraria.common.request;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.capabilities.XMLParser;
import no.welraria.common.wms.capabilities.XMLWriter;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RequestGribExport extends Request {

  /**
   * Written into CodeVersion by the full constructor; isVersionValid compares the parsed value
   * against this.
   */
  public static final int VERSION     = 1;

  public static final String REQUEST  = "GRIBEXPORT";
  public final static String XML_TAG  = "RequestGribExport";
  /**
   * Attribute name on each SimLayers element that carries the sim name.
   */
  public final static String XML_SIMTAG  = "SimName";
  public final static String SIMLAYER_TAG  = "SimLayers";

  /**
   * One simulation and its selected variable names. Variable names are stored upper-cased in a
   * set, so names differing only by case collapse to one entry and their order is not kept.
   */
  public static class Sim {
    String mSimname;
    Set mSelectedVars = new HashSet();

    public Sim( String aSimname ) {
      if (aSimname == null)
        throw new NullPointerException("No simname");
      mSimname = aSimname;
    }

    public Sim( String aSimname, String[] aSelectedVars) {
      this(aSimname);
      addVarnames(aSelectedVars);
    }

    /**
     * Appends the name and the comma-separated variables, e.g. sim "a" with T2M gives " SimLayers,
     * a :\n    T2M\n". It returns the same buffer so the outer toString can keep appending.
     */
    public StringBuffer toStringBuf(StringBuffer aSb) {
      aSb.append(" SimLayers, " + mSimname + " :\n    ");
      String[] vars = getSelectedVars();
      for (int i = 0; i < vars.length; i++) {
        String var = vars[i];
        if (i == 0)
          aSb.append(var);
        else
          aSb.append(", " + var);
      }
      aSb.append("\n");
      return aSb;
    }

    public String toString() {
      return toStringBuf(new StringBuffer()).toString();
    }

  /**
   * Writes a SimLayers element with a SimName attribute and one empty child element per variable,
   * using the variable name as the tag name; parseXML below reads this shape back.
   */
  public void toXML(XMLWriter w) throws IOException {
    w.startTag(SIMLAYER_TAG);
    w.attribute(XML_SIMTAG, mSimname);
    for(Iterator it = mSelectedVars.iterator(); it.hasNext();) {
      String lrname = (String) it.next();
      w.startTag(lrname);
      w.endTag(lrname);
    }
    w.endTag(SIMLAYER_TAG);
  }

  /**
   * Returns null without consuming anything when the current tag is not SimLayers, which is how
   * the outer parseXML loop finds the end of the sim list. Each child start tag is taken as a
   * variable name, and the loop stops at the first non-start tag, the closing SimLayers.
   */
  public static Sim parseXML(XMLParser xp) throws XmlPullParserException, IOException {
    if (!xp.isStartTag(SIMLAYER_TAG)) return null;
    String simname  = xp.getAttrVal(XML_SIMTAG);
    Sim sim = new Sim(simname);
    xp.nextTag();
    while(xp.isStartTag()) {
      String var = xp.getName();
      sim.addVarname(var);
      // Steps over the empty child: nextTag moves to its end tag and endTag(var) moves past it.
      xp.nextTag();
      xp.endTag(var);
    }
    xp.endTag(SIMLAYER_TAG);
    return sim;
  }

    public void addVarname(String aVarname) {
      if (aVarname == null) return;
      // Upper-casing here is what makes containsVarname case-insensitive; null is ignored.
      mSelectedVars.add(aVarname.toUpperCase());
    }

    /**
     * aVarname must be non-null.
     */
    public boolean containsVarname(String aVarname) {
      return mSelectedVars.contains(aVarname.toUpperCase());
    }
    public void addVarnames(String[] aVarnames) {
      if (aVarnames == null) return;
      for (int i = 0; i < aVarnames.length; i++)
        addVarname(aVarnames[i]);
    }

    public String getSimname() { return mSimname; }

    public String[] getSelectedVars() {
      return (String[]) mSelectedVars.toArray(new String[0]);
    }

    /**
     * Names compare case-sensitively here, although the outer map keys are upper-cased.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Sim)) return false;
      final Sim sim = (Sim) o;
      if (!mSelectedVars.equals(sim.mSelectedVars)) return false;
      if (!mSimname.equals(sim.mSimname)) return false;
      return true;
    }

    /**
     * Uses only the name, which stays consistent with equals because equal sims share a name.
     */
    public int hashCode() {
      return mSimname.hashCode();
    }
  }

  // parameters
  private Parameter.IntType mVersion        = new Parameter.IntType("CodeVersion");
  private Parameter.StringType mSrcGrib     = new Parameter.StringType("SrcGribFile");
  private Parameter.StringType mDstGrib     = new Parameter.StringType("DstGribFile");
  private Parameter.StringType mDstURL      = new Parameter.StringType("DstURL");
  private Parameter.DateType mTimeStamp     = new Parameter.DateType("TimeStamp");
  private Parameter.BoolType mRepeatRequest = new Parameter.BoolType("RepeatXMLRequest");
  /**
   * Stored as [minX, minY, maxX, maxY]; see rectangle2floats.
   */
  Parameter.FloatArrType mBoundingBox2D     = new Parameter.FloatArrType("BBOX");
  protected ParameterSRS mSRS               = new ParameterSRS();
  Parameter.IntArrType mLevelIdxs           = new Parameter.IntArrType("ZLevels");
  Parameter.DurationType mMinDeltaTime      = new Parameter.DurationType("MinDeltaTime");
  Parameter.DurationType mTotalTime         = new Parameter.DurationType("Duration");
  Parameter.FloatType mDeltaLon             = new Parameter.FloatType("DeltaLon");
  Parameter.FloatType mDeltaLat             = new Parameter.FloatType("DeltaLat");
  /**
   * Keyed by upper-cased sim name; each value keeps the name exactly as the Sim was given it.
   */
  private Map mSelectedSims                 = new HashMap();

  public RequestGribExport() { super(REQUEST); }

  /**
   * Fills the parameters from the arguments; aBoundingBox2D and aSelectedSims may be null. Source
   * file, minimum delta time and total time must end up set, otherwise the
   * ParameterNotSetException is rethrown as IllegalArgumentException. Only checkAllSet requires at
   * least one sim, not this constructor.
   */
  public RequestGribExport(String aSrcGrib, String aDstGrib, Rectangle2D aBoundingBox2D,
      int[] aLevelIdxs, long aMinDeltaTime, long aTotalTime, Sim[] aSelectedSims) {
    super(REQUEST);
    mVersion.setInt(VERSION);
    mSrcGrib.setString(aSrcGrib);
    mDstGrib.setString(aDstGrib);
    mBoundingBox2D.setArray(rectangle2floats(aBoundingBox2D));
    mLevelIdxs.setArray(aLevelIdxs);
    mMinDeltaTime.setDuration(aMinDeltaTime);
    mTotalTime.setDuration(aTotalTime);
    addSims(aSelectedSims);
    try {
      mSrcGrib.checkSet();
      mMinDeltaTime.checkSet();
      mTotalTime.checkSet();
    } catch (ParameterNotSetException ex) {
      throw new IllegalArgumentException(ex.getMessage());
    }
  }

  public String getSRS() { return mSRS.getSRSName();  }

  public void setSRS( String aSRS ) throws BadParameterException {
    mSRS.setValue(aSRS);
  }

  /**
   * Example: a rectangle at x=10, y=50 with width 30 and height 15 becomes [10, 50, 40, 65].
   */
  private static float[] rectangle2floats(Rectangle2D aBoundingBox2D) {
    if (aBoundingBox2D == null) return null;
    return new float[] {
        (float) aBoundingBox2D.getMinX(),
        (float) aBoundingBox2D.getMinY(),
        (float) aBoundingBox2D.getMaxX(),
        (float) aBoundingBox2D.getMaxY() };
  }
  /**
   * Inverse of rectangle2floats: [10, 50, 40, 65] gives width 40-10=30 and height 65-50=15. A null
   * array, or one whose length is not four, yields null.
   */
  private static Rectangle2D floats2rectangle(float[] aBBox) {
    if (aBBox == null || aBBox.length != 4) return null;
    double w = aBBox[2] - aBBox[0];
    double h =  aBBox[3] - aBBox[1];
    return new Rectangle2D.Double(aBBox[0], aBBox[1], w, h);
  }

  public void addSims(Sim[] aSims) {
    if (aSims == null) return;
    for (int i = 0; i < aSims.length; i++) {
      Sim sim = aSims[i];
      addSim(sim);
    }
  }
  /**
   * Merges into an existing sim with the same name in any case, or creates a sim holding just this
   * variable; null arguments are ignored.
   */
  public void addSimVar(String aSimname, String aVarname) {
    if (aSimname == null || aVarname == null) return;
    Sim sim = getSim(aSimname);
    if (sim == null)
      addSim(new Sim(aSimname, new String[] { aVarname }));
    else
      sim.addVarname(aVarname);
  }

  /**
   * A later sim with the same name in any case replaces the earlier one together with its
   * variables, rather than merging with it.
   */
  public void addSim(Sim aSim) {
    if (aSim == null || aSim.getSimname() == null) return;
    mSelectedSims.put(aSim.getSimname().toUpperCase(), aSim);
  }

  public Sim getSim(String aSimname) {
    // aSimname must be non-null.
    return (Sim) mSelectedSims.get(aSimname.toUpperCase());
  }

  /**
   * Same three checks as the constructor, plus a non-empty sim map.
   */
  public void checkAllSet() throws ParameterNotSetException {
    mSrcGrib.checkSet();
    mMinDeltaTime.checkSet();
    mTotalTime.checkSet();
    if (mSelectedSims.keySet().size() == 0) throw
        new ParameterNotSetException("Sim layers not set");
  }

  /**
   * Returns the upper-cased map keys, not the names as stored in each Sim.
   */
  public String[] getSimnames() {
    return (String[]) mSelectedSims.keySet().toArray(new String[0]);
  }

  public String[] getVars(String aSimname) {
    Sim sim = getSim(aSimname);
    if (sim == null) return new String[] {};
    return sim.getSelectedVars();
  }

  public void doRepeatRequest() {
    mRepeatRequest.setBool(true);
  }

  public void setRepeatRequest(boolean aRepeatRequest) {
    mRepeatRequest.setBool(aRepeatRequest);
  }

  public boolean isRepeatRequest() {
    return mRepeatRequest.getBool();
  }

  public int getVersion() { return mVersion.getInt(); }
  public boolean isVersionValid() { return mVersion.getInt() == VERSION; }
  public String getSrcGrib(){ return mSrcGrib.getString(); }
  public String getDstGrib(){ return mDstGrib.getString(); }

  public void setDstGrib(String aDstFile) {
    mDstGrib.setString(aDstFile);
  }

  public void setDstURL(String aDstURL) {
    mDstURL.setString(aDstURL);
  }

  public void setTimeStamp(Date aDate) { mTimeStamp.setDate(aDate); }
  /**
   * An unset timestamp, and likewise an unset DstURL below, comes back as null.
   */
  public Date getTimeStamp() { return mTimeStamp.isSet() ? mTimeStamp.getDate() : null; }
  public String getDstURL() { return mDstURL.isSet() ? mDstURL.getString() : null; }
  public Rectangle2D getMapRect(){ return floats2rectangle(mBoundingBox2D.getArray());}
  public int[] getLevelIdxs(){ return mLevelIdxs.getArray(); }
  public DateUtility.Duration getMinDeltaTime(){ return mMinDeltaTime.getDuration(); }
  public DateUtility.Duration getTotalTime(){ return mTotalTime.getDuration(); }

  /**
   * Replaces the parameter object itself rather than its value; serialisation and equality then
   * use the given object.
   */
  public void setDeltaLon(Parameter.FloatType aDeltaLon) {
    mDeltaLon = aDeltaLon;
  }
  public void setDeltaLat(Parameter.FloatType aDeltaLat) {
    mDeltaLat = aDeltaLat;
  }
  public Float getDeltaLon() { return mDeltaLon.getFloat(); }
  public Float getDeltaLat() { return mDeltaLat.getFloat(); }

  public Sim[] getSims() {
      return (Sim[]) mSelectedSims.values().toArray(new Sim[0]);
  }

    /**
     * Passes the table to each parameter in turn, then rebuilds sims from the SimLayers entries.
     * Each entry has the form "simname:varname", so "simA:T2M" becomes variable T2M of sim simA,
     * and an entry with no second part is skipped. Sims already present are merged into, not
     * cleared.
     */
    public void setValues( Hashtable aHashtable) throws BadParameterException {
    if ( aHashtable == null ) return;
    mVersion.setValue(aHashtable);
    mSrcGrib.setValue(aHashtable);
    mDstGrib.setValue(aHashtable);
    mDstURL.setValue(aHashtable);
    mTimeStamp.setValue(aHashtable);
    mRepeatRequest.setValue(aHashtable);
    mBoundingBox2D.setValue(aHashtable);
    mSRS.setValue(aHashtable);
    mLevelIdxs.setValue(aHashtable);
    mMinDeltaTime.setValue(aHashtable);
    mTotalTime.setValue(aHashtable);
    mDeltaLon.setValue(aHashtable);
    mDeltaLat.setValue(aHashtable);
    // sim layers are encoded as "simname:varname" entries
    Parameter.StringArrType simLayers = new Parameter.StringArrType("SimLayers");
    simLayers.setValue(aHashtable);
    String[] layers = simLayers.getArray();
    // Without a SimLayers entry the sims stay as they were.
    if (layers == null) return;
    for (int i = 0; i < layers.length; i++) {
      String layer = layers[i];
      String[] sim_var = Utils.split(":", layer);
      if (sim_var.length < 2) continue;
      addSimVar(sim_var[0], sim_var[1]);
    }
  }

  /**
   * Clears the inherited parameter list first, so repeated calls rebuild it rather than add to it.
   * Optional parameters go in only when set. Sims are flattened to one "simname:varname" entry per
   * variable, the format setValues splits again, so a sim with no variables contributes nothing
   * and is not recreated by setValues.
   */
  public String getURLString( String aBaseURL ) {
    super.clear();
    super.addParameter( mVersion );
    super.addParameter( mSrcGrib);
    super.addParameter( mDstGrib);
    if (mDstURL.isSet()) super.addParameter( mDstURL);
    if (mTimeStamp.isSet()) super.addParameter(mTimeStamp);
    if (mRepeatRequest.isSet()) super.addParameter( mRepeatRequest);
    if (mBoundingBox2D.isSet()) super.addParameter(mBoundingBox2D);
    if (mSRS.isSet()) super.addParameter( mSRS );
    super.addParameter( mLevelIdxs);
    super.addParameter( mMinDeltaTime);
    super.addParameter( mTotalTime);
    super.addParameter( mDeltaLon);
    super.addParameter( mDeltaLat);
    Sim[] sims = getSims();
    ArrayList layerList = new ArrayList();
    for (int i = 0; i < sims.length; i++) {
      Sim sim = sims[i];
      String name = sim.getSimname();
      String[] vars = sim.getSelectedVars();
      for (int j = 0; j < vars.length; j++) {
        String var = vars[j];
        String layer = new String(name + ":" + var);
        layerList.add(layer);
      }
    }
    String[] layers = (String[]) layerList.toArray(new String[0]);
    Parameter.StringArrType simLayers = new Parameter.StringArrType("SimLayers", layers);
    super.addParameter(simLayers);
    return super.getURLString( aBaseURL );
  }

  /**
   * Writes the parameters in a fixed order that parseXML reads in the same sequence, so reordering
   * either side breaks parsing. DeltaLon and DeltaLat are written only when both are set, followed
   * by one SimLayers element per sim.
   */
  public void toXML(XMLWriter w) throws IOException {
    w.text("\n");
    w.startTag(XML_TAG);
    mVersion.toXML(w);
    mSrcGrib.toXML(w);
    mDstGrib.toXML(w);
    mDstURL.toXML(w);
    mTimeStamp.toXML(w);
    mRepeatRequest.toXML(w);
    mBoundingBox2D.toXML(w);
    mSRS.toXML(w);
    mLevelIdxs.toXML(w);
    mMinDeltaTime.toXML(w);
    mTotalTime.toXML(w);
    if (mDeltaLon.isSet() && mDeltaLat.isSet()) {
      mDeltaLon.toXML(w);
      mDeltaLat.toXML(w);
    }
    Sim[] sims = getSims();
    for (int i = 0; i < sims.length; i++) {
      Sim sim = sims[i];
      sim.toXML(w);
    }
    w.endTag(XML_TAG);
  }
  /**
   * Returns without change when the current tag is not RequestGribExport. Sims are read until
   * Sim.parseXML returns null at a tag other than SimLayers, and each one goes through addSim.
   */
  public void parseXML(XMLParser xp) throws
  XmlPullParserException, IOException, BadParameterException {
    if (!xp.isStartTag(XML_TAG)) return;
    xp.nextTag();
    mVersion.parseXML(xp);
    mSrcGrib.parseXML(xp);
    mDstGrib.parseXML(xp);
    mDstURL.parseXML(xp);
    mTimeStamp.parseXML(xp);
    mRepeatRequest.parseXML(xp);
    mBoundingBox2D.parseXML(xp);
    mSRS.parseXML(xp);
    mLevelIdxs.parseXML(xp);
    mMinDeltaTime.parseXML(xp);
    mTotalTime.parseXML(xp);
    mDeltaLon.parseXML(xp);
    mDeltaLat.parseXML(xp);
    Sim sim;
    for(;;) {
      sim = Sim.parseXML(xp);
      if (sim == null) break;
      addSim(sim);
    }
    xp.endTag(XML_TAG);
  }

  /**
   * Writes a complete UTF-8 document and closes the stream, so the caller cannot write anything
   * more to it.
   */
  public void toXML(OutputStream os) throws IOException, XmlPullParserException {
    XmlSerializer serializer = XmlUtilities.startXmlWrite(os, "UTF-8", true, true);
    toXML(new XMLWriter(serializer));
    serializer.endDocument();
    os.close();
  }

  /**
   * Builds a fresh request and fills it from the stream; if the root element is not
   * RequestGribExport, the result stays unfilled.
   */
  public static RequestGribExport parseXML(InputStream is) throws
  IOException, XmlPullParserException, BadParameterException {
    XMLParser xp = new XMLParser(is);
    RequestGribExport rge = new RequestGribExport();
    rge.parseXML(xp);
    return rge;
  }

  public String getRequest() {
    return super.getRequestNameParameter().getRequestName();
  }

  /**
   * Needs the same count and, for each key, an equal Sim under that key in the other map. A
   * missing key makes the lookup null, so equals returns false.
   */
  private boolean equalSims(RequestGribExport aReq) {
    if (aReq == null) return false;
    if (mSelectedSims.size() != aReq.mSelectedSims.size()) return false;

    for (Iterator it = mSelectedSims.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry) it.next();
      String key = (String) e.getKey();
      Sim val = (Sim) e.getValue();
      Sim val2 = (Sim) aReq.mSelectedSims.get(key);
      if (!val.equals(val2)) return false;
    }
    return true;
  }

  /**
   * Compares the request name and each parameter except TimeStamp, then the sims through
   * equalSims.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RequestGribExport)) return false;

    final RequestGribExport requestGribExport = (RequestGribExport) o;

    if (!getRequest().equals(requestGribExport.getRequest())) return false;
    if (!mBoundingBox2D.equals(requestGribExport.mBoundingBox2D)) return
        false;
    if (!mSRS.equals(requestGribExport.mSRS)) return false;
    if (!mDstGrib.equals(requestGribExport.mDstGrib)) return false;
    if (!mDstURL.equals(requestGribExport.mDstURL)) return false;
    if (!mLevelIdxs.equals(requestGribExport.mLevelIdxs)) return false;
    if (!mMinDeltaTime.equals(requestGribExport.mMinDeltaTime)) return false;
    if (!mRepeatRequest.equals(requestGribExport.mRepeatRequest)) return
        false;
    if (!mSrcGrib.equals(requestGribExport.mSrcGrib)) return false;
    if (!mTotalTime.equals(requestGribExport.mTotalTime)) return false;
    if (!mDeltaLon.equals(requestGribExport.mDeltaLon)) return false;
    if (!mDeltaLat.equals(requestGribExport.mDeltaLat)) return false;
    if (!mVersion.equals(requestGribExport.mVersion)) return false;
    if (!equalSims(requestGribExport)) return false;
    return true;
  }

  /**
   * Starts from the parent hash and multiplies by 29 before adding each parameter; sims, SRS and
   * TimeStamp do not contribute.
   */
  public int hashCode() {
    int result;
    result = super.hashCode();
    result = 29 * result + mVersion.hashCode();
    result = 29 * result + mSrcGrib.hashCode();
    result = 29 * result + mDstGrib.hashCode();
    result = 29 * result + mDstURL.hashCode();
    result = 29 * result + mRepeatRequest.hashCode();
    result = 29 * result + mBoundingBox2D.hashCode();
    result = 29 * result + mLevelIdxs.hashCode();
    result = 29 * result + mMinDeltaTime.hashCode();
    result = 29 * result + mTotalTime.hashCode();
    result = 29 * result + mDeltaLon.hashCode();
    result = 29 * result + mDeltaLat.hashCode();
    return result;
  }

  public String getString() { return toString(); }

  /**
   * Returns an empty string if writing fails with an IO or XML error.
   */
  public String getXMLString() {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      toXML(os);
      String s = os.toString("UTF-8");
      return s;
    } catch (IOException e) {
    }
    catch (XmlPullParserException e) {
    }
    return "";
  }

  /**
   * Multi-line dump: BB and ZLEVS go through Utils.arr2str, and each sim is appended through
   * toStringBuf.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(XML_TAG + ":");
    sb.append("\n VER:     " + mVersion.getInt());
    sb.append("\n REPEAT:  " + mRepeatRequest.getURLValue());
    sb.append("\n SRC:     " + mSrcGrib.getString());
    sb.append("\n DST:     " + mDstGrib.getString());
    if (mDstURL.isSet()) sb.append("\n URL:     " + mDstURL.getString());
    if (mTimeStamp.isSet()) sb.append("\n Time:    " + mTimeStamp.getURLValue());
    sb.append("\n BB:   " + Utils.arr2str(mBoundingBox2D.getArray()));
    sb.append("\n SRS:  " + mSRS.getSRSName());
    sb.append("\n ZLEVS:   " + Utils.arr2str(mLevelIdxs.getArray()));
    sb.append("\n T_DELTA: " + mMinDeltaTime.getURLValue());
    sb.append("\n T_TOT:   " + mTotalTime.getURLValue());
    if (mDeltaLon.isSet()) sb.append("\n D_LON:  " + mDeltaLon.getFloat());
    if (mDeltaLat.isSet()) sb.append("\n D_LAT:  " + mDeltaLat.getFloat());
    sb.append("\n");
    Sim[] sims = getSims();
    for (int i = 0; i < sims.length; i++) {
      Sim sim = sims[i];
      sim.toStringBuf(sb);
    }
    return sb.toString();
  }

  /**
   * Round-trips the request through XML in memory and prints whether the copy equals the original;
   * exceptions are printed, not thrown.
   */
  private static void testXML(RequestGribExport req) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      req.toXML(os);
      InputStream is = new ByteArrayInputStream(os.toByteArray());
      RequestGribExport req2 = parseXML(is);
      boolean eq = req.equals(req2);
      System.out.println("XML eq: " + eq);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    }catch (BadParameterException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same check through a URL: builds it against a fixed base, turns it back into a table with
   * Parameter.url2hash and loads that into a new request with setValues.
   */
  private static void testURL(RequestGribExport req) {
    String url = req.getURLString("http://localhost/context?");
    Hashtable htab = Parameter.url2hash(url);
    RequestGribExport req2 = new RequestGribExport();
    try {
      req2.setValues(htab);
      boolean eq = req.equals(req2);
      System.out.println("URL eq: " + eq);
    } catch (BadParameterException e) {
      e.printStackTrace();
    }

  }

  /**
   * Runs both round trips on a request with a 30 by 15 box at (10, 50), no levels, durations 1000
   * and 10000 and no sims, then on the same request without a box.
   */
  public static void main(String[] args) {
    float x = 10;
    float y = 50;
    float w = 30;
    float h = 15;
    int[] zlevs = new int[]{ };
    Rectangle2D bb = new Rectangle2D.Float(x, y, w, h);
    RequestGribExport req = new RequestGribExport("src", "dst", bb, zlevs, 1000L, 10000L, null);
    testXML(req);
    testURL(req);
    req = new RequestGribExport("src", "dst", null, zlevs, 1000L, 10000L, null);
    req.getMapRect();
    testXML(req);
    testURL(req);
  }

}
