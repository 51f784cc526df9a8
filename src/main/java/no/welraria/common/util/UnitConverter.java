package no.welraria.common.util;

/**
   Converter of units. Units are identified by the int constants below.
   Just another implemenation of simple enumeration.
*/
public class UnitConverter {

  /**
   * Unit ids; -1 means unknown. CMPS has no name in getUnitId.
   */
  public final static int MPS = 1;
  public final static int CMPS = 2;
  public final static int KELVIN = 3;
  public final static int CELSIUS = 4;
  public final static int PA = 5;
  public final static int HPA = 6;
  public final static int MM = 7;
  public final static int KGM2 = 8;

  /**
     Returns the unit id for a unit name, -1 if unknown.
  */
  public static int getUnitId(String unit) {
    int id = -1;
    if("m/s".equalsIgnoreCase(unit) || "mps".equalsIgnoreCase(unit)) {
      id = MPS;
    } 
    else if("K".equalsIgnoreCase(unit)) {
      id = KELVIN;
    }
    else if("C".equalsIgnoreCase(unit)) {
      id = CELSIUS;
    }
    else if("Pa".equalsIgnoreCase(unit)) {
      id = PA;
    }
    else if("hPa".equalsIgnoreCase(unit)) {
      id = HPA;
    }
    else if("mm".equalsIgnoreCase(unit)) {
      id = MM;
    }
    else if("kg/m^2".equalsIgnoreCase(unit)) {
      id = KGM2;
    }
    return id;
  }

  /**
     Default Units known to us.

     @param varName - GRIB -style parameter name.
  */
  public static int getDefaultUnitId(String varName) {
    // The names are distinct, so at most one of these checks matches.
    int id = -1;
    if("TMP".equalsIgnoreCase(varName))
      id = CELSIUS;

    if("PRMSL".equalsIgnoreCase(varName))
      id = HPA;

    if("UGRD".equalsIgnoreCase(varName) || "VGRD".equalsIgnoreCase(varName))
      id = CMPS;


    if("APCP".equalsIgnoreCase(varName))
      id = MM;

    return id;
  }

  public static float convert(float value, int fromUnit, int toUnit) throws Exception {
    // The same unit, or kg/m^2 to mm, returns the value unchanged: 1 kg/m^2 of water is 1 mm deep.
    if(fromUnit != toUnit && !(fromUnit == KGM2 && toUnit == MM)) { //cheat so that mm and kg/m^2 are the same
      // 101325 Pa gives 1013.25 hPa.
      if(fromUnit == PA && toUnit == HPA) {
        return value /= 100;
      }
      else if(fromUnit == KELVIN && toUnit == CELSIUS) {
        // Computed in double, then cast: 300 K gives 26.85 C.
        return (float) (value -= 273.15);
      }
      else {
        // Only the two directions above are supported; their reverses also throw.
        throw new Exception("Unexpected unit conversion from id=" + fromUnit + " to id=" + toUnit);
      }
    }
    return value;
  }
}
