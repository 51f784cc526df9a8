package no.welraria.common.request;

import java.io.Serializable;
import java.util.Arrays;

/** Representation of a meteorological variable, with an alternative
 *  list of names.  */
public class AltVar implements Serializable 
{
  private String name;
  private String[] layervars;
  private String magUnit;
  
  /** Create named instance. 
  @param aName the variable, e.g. "wave_height"
  @param aLayervars possible alternative layer variables, e.g. ["HTSGW", "WVHGT", "SWELL"]
  @param aMagUnit unit of magnitude for this variable, e.g. "m"
  */
  public AltVar(String aName, String[] aLayervars, String aMagUnit) 
  {
    name = aName;
    layervars = aLayervars;
    magUnit = aMagUnit;
  }
  /** Create named instance. 
  @param aName the variable, e.g. "wave_height"
  @param aLayervars possible alternative layer variables, e.g. ["HTSGW", "WVHGT", "SWELL"]
  */
  public AltVar(String aName, String[] aLayervars) 
  {
    // Unlike the three-argument constructor, this one lowercases the name, replaces null layervars
    // with an empty array and leaves magUnit null.
    name = aName.toLowerCase();
    layervars = (aLayervars == null) ? new String[0] : aLayervars;
  }

  /** Copy instance. */
  public AltVar(AltVar aVar) 
  {
    name = aVar.name;
    magUnit = aVar.magUnit;
    if (aVar.layervars == null) {
      return;
    }
    // The copy gets its own array, so later changes to the source array do not reach it. Null
    // layervars stay null.
    layervars = new String[aVar.layervars.length];
    System.arraycopy(aVar.layervars, 0, layervars, 0, layervars.length);
  }
  public void setName(String aName) {
    name = aName;
  }
  public void setLayervars(String[] aLayervars) {
    layervars = aLayervars;
  }
  public void setMagUnit(String aMagUnit) {
    magUnit = aMagUnit;
  }
  public String getName() {
    return name;
  }
  public String[] getLayervars() {
    return layervars;
  }
  public String getMagUnit() {
    return magUnit;
  }


  public static final AltVar WAVEHGT = 
    new AltVar("wave_height", new String [] {"HTSGW", "WVHGT", "SWELL"}, "m");
  public static final AltVar WAVEDIR = 
    new AltVar("wave_dir", new String [] {"WVDIR", "SWDIR", "DIRPW", "DIRSW"}, "m");
  public static final AltVar WAVEPER = 
    new AltVar("wave_period", new String [] {"WVPER", "SWPER", "PERPW", "PERSW"}, "s");
  public static final AltVar WINDSPD = 
    new AltVar("wind_speed", new String [] {"MAG_GRD"}, "m/s");          
  public static final AltVar WIND = 
    new AltVar("wind", new String [] {"GRD"}, "m/s");          
  public static final AltVar CURRENT = 
    new AltVar("current", new String [] {"OGRD"}, "cm/s");
  public static final AltVar AIRTEMP = 
    new AltVar("air_temp", new String [] {"TMP"}, "C");
  public static final AltVar WATERTEMP = 
    new AltVar("water_temp", new String [] {"WTMP"}, "\u00b0C");
  public static final AltVar AIR_PRMSL = 
    new AltVar("pressure", new String [] {"PRMSL"}, "mbar");
  
  
  /**
   * Layervars are compared in order, so {"A","B"} differs from {"B","A"}. magUnit is ignored.
   */
  public boolean equals(Object o) 
  {
    if (this == o) return true;
    if (o instanceof AltVar == false) return false;
    AltVar altVar = (AltVar) o;
    if (!Arrays.equals(layervars,altVar.layervars)) return false;
    if (name != null ? !name.equals(altVar.name) : altVar.name != null) return false;
    return true;
  }


  /**
   * Only name is hashed. This is consistent with equals, because equal instances always have equal
   * names.
   */
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }


  
}
