/*
 * Converts between decimal-degree latitude and longitude, degree-minute text such as "59°30.00'N",
 * and UTM grid coordinates. Formatting normalizes latitude or wraps longitude through GeoBox,
 * splits the value into whole degrees and rounded minutes, carries 60 minutes into the degrees and
 * appends a hemisphere letter. Parsing does the reverse: it reads the trailing hemisphere letter,
 * then groups the digits into degree, minute and decimal-minute parts. Both UTM directions share
 * one static UTM instance, which is rebuilt only when the zone or hemisphere changes.
 * formatPosition and convertPosition split a combined position string, try plain numbers first and
 * fall back to the text parser.
 */
package no.welraria.geo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.UTM;
import no.welraria.geo.projection.Utm_Coord_3d;

public class Location {
   /**
    * Default number of decimal places for minutes, and the scale of the constant sixty that is
    * subtracted when minutes carry into degrees.
    */
   private static final int SCALE = 2;

   /**
    * Selectors for getAsString. COORD_COUNT is the number of selectors.
    */
   public static final int COORD_GDC = 0;
   public static final int COORD_UTM = 1;
   public static final int COORD_M711 = 2;
   public static final int COORD_COUNT = 3;

   private static final DecimalFormat latForm;
   private static final DecimalFormat longForm = (DecimalFormat) NumberFormat.getNumberInstance();
   private static final char eastDir = 'E';
   private static final char northDir = 'N';
   private static final char westDir = 'W';
   private static final char southDir = 'S';

   /**
    * Cached projection shared by every caller of GDCtoUTM and UTMtoLatLong. It is replaced
    * whenever a call needs a different zone or hemisphere.
    */
   private static UTM utm = null;
   public static final int LATLONG_INT_FACTOR = 10000000;

   static {
      longForm.applyPattern("000\u00B0");
      latForm = (DecimalFormat) NumberFormat.getNumberInstance();
      latForm.applyPattern("00\u00B0");
   }

   /**
    * Rounds half away from zero. For example 2.5 gives 3, -2.5 gives -(int)3.0 = -3, and -2.4
    * gives -(int)2.9 = -2. Whole values, including 0, return unchanged.
    */
   protected static int round(float aValue) {
      if(aValue == (int)aValue) {
         return (int)aValue;
      } else {
         return (aValue>0?((int)(aValue+.5f)):-((int)(0.5f-aValue)));
      }
   }

   /**
    * What aPart means depends on the system. For GDC, 0 is latitude and any other value is
    * longitude. For UTM, 0 to 3 are easting, northing, zone and hemisphere. An unknown system
    * yields an empty string.
    */
   public static String getAsString(float aLat, float aLong, int aCoordinateSystem, int aPart) {
      switch(aCoordinateSystem) {
         case COORD_GDC: return getAsGdcString(aLat, aLong, aPart);
         case COORD_UTM: return getAsUtmString(aLat, aLong, aPart);
         case COORD_M711: return getAsM711String(aLat, aLong);
         default: return "";
      }
   }

   public static String getAsGdcString(float aLat, float aLong, int aPart) {
      return (aPart==0 ? latitudeToString(aLat) : longitudeToString(aLong));
   }

   public static String getAsM711String(float aLat, float aLong) {
      return "0000 0 000000";
   }

   public static String getAsUtmString(float aLat, float aLong, int aPart) {
      // Each call projects the full point even when only one part is wanted. Easting and northing
      // are truncated toward zero, not rounded.
      Utm_Coord_3d lUtmPoint = GDCtoUTM(aLat, aLong);
      switch(aPart) {
         case 0: return Integer.toString((int)lUtmPoint.x);
         case 1: return Integer.toString((int)lUtmPoint.y);
         case 2: return Integer.toString(lUtmPoint.zone);
         case 3: return lUtmPoint.hemisphere_north ? "N" : "S";
         default: return "";
      }
   }

   public static String latitudeToString(double aValue,int aScale) {
      return latLongToString(aValue,true,aScale);
   }

   public static String latitudeToString(double aValue) {
      return latLongToString(aValue,true,SCALE);
   }

   public static String longitudeToString(double aValue,int aScale) {
      return latLongToString(aValue,false,aScale);
   }

   public static String longitudeToString(double aValue) {
      return latLongToString(aValue,false,SCALE);
   }

   public static String latLongToString(double aValue, boolean aIsLatitudeNS) {
      return latLongToString(aValue,aIsLatitudeNS,SCALE);
   }

   public static String latLongToString(double aLatV, double aLongV) {
      return latitudeToString(aLatV, SCALE)+" "+longitudeToString(aLongV, SCALE);
   }

   public static String latLongToString(double aValue,
                                        boolean aIsLatitudeNS,
                                        int aScale) {
      // NaN becomes an empty string, so a failed parse from string2latitude passes through
      // formatPosition as blank text.
      if(Double.isNaN(aValue)) {
         return "";
      }
      StringBuffer outBuf = new StringBuffer();
      DecimalFormat llForm;
      char dir;
      if(aIsLatitudeNS) {
         aValue = GeoBox.normalizeLatitude(aValue);
         llForm = latForm;
         dir = (aValue>=0.0?northDir:southDir);
      } else {
         aValue = GeoBox.wrapLongitude(aValue);
         llForm = longForm;
         dir = (aValue>=0.0?eastDir:westDir);
      }
      aValue = Math.abs(aValue);
      int degree = (int)aValue;
      // Fraction of a degree in minutes, e.g. 10.5 gives degree 10 and 30.0 minutes, printed
      // "010°30.00'W" for a negative longitude.
      double lRest = (aValue-degree)*60.0;
      // minDec is the value that gets printed, and printed minutes of 60 carry into the degrees.
      BigDecimal minDec = new BigDecimal(lRest).setScale(aScale,BigDecimal.ROUND_HALF_UP);
      BigDecimal sixty = new BigDecimal(60).setScale(SCALE,BigDecimal.ROUND_HALF_UP);
      // Rounding can reach 60. For example, latitude 59.99999 gives 59.9994 minutes, which rounds
      // to 60.00 and is carried to "60°00.00'N". After a carry the scale becomes the larger of
      // aScale and SCALE, so with aScale 0 the minutes print as "00.00".
      while(minDec.intValue() >= 60) {
         degree++;
         minDec = minDec.add(sixty.negate());
      }

      outBuf.append(llForm.format(degree));
      // Pads single-digit minutes to two digits, e.g. 5.25 becomes "05.25".
      if(minDec.intValue() <= 9) {
         // pad the minutes to two digits
         outBuf.append("0");
      }
      outBuf.append(minDec.toString());
      outBuf.append("\'");
      outBuf.append(dir);
      return outBuf.toString();
   }


   /**
    * Converts a latitudeString to a double
    *
    * @param aLatString latitude string ending with S or N
    * @return latitude as double
    * @throws ParseException
    */
   public static double string2latitude(String aLatString) throws ParseException {
      // get the signes number
      if(aLatString == null) {
         return Double.NaN;
      }
      aLatString = aLatString.trim();
      if(aLatString.length() == 0) {
         return Double.NaN;
      }
      // The hemisphere letter must be the last character and may be either case. Any other ending
      // yields NaN rather than an exception.
      char lChar = aLatString.charAt(aLatString.length() - 1);
      double lSign;
      if(lChar == 'n' || lChar == 'N') {
         lSign = 1;
      } else if(lChar == 's' || lChar == 'S') {
         lSign = -1;
      } else {
         return Double.NaN;
      }
      // Cuts at the first occurrence of the letter. For "59°55.12'N" that is the trailing N,
      // leaving "59°55.12'". A bare "N" leaves an empty string, which makes string2latlong throw.
      String lLatString = aLatString.substring(0, aLatString.indexOf(lChar));
      lLatString = lLatString.trim();
      double lLatValue;
      // string2latlong may throw ParseException for over-long groups or return NaN for a missing
      // degree group.
      if(Double.isNaN(lLatValue = string2latlong(lLatString))) {
         return Double.NaN;
      }

      // apply sign
      lLatValue *= lSign;

      //normalize
      lLatValue = GeoBox.normalizeLatitude(lLatValue);

      return lLatValue;
   }

   /**
    * Converts a longitudeString to a double
    *
    * @param aLongString longitude string ending with E or W
    * @return longitude as double
    * @throws ParseException
    */
   public static double string2longitude(String aLongString) throws ParseException {
      // get the signes number
      if(aLongString == null) {
         return Double.NaN;
      }
      aLongString = aLongString.trim();
      if(aLongString.length() == 0) {
         return Double.NaN;
      }
      // Same scheme as string2latitude, with E and W as the letters and wrapping instead of
      // clamping.
      char lChar = aLongString.charAt(aLongString.length() - 1);
      double lSign;
      if(lChar == 'e' || lChar == 'E') {
         lSign = 1;
      } else if(lChar == 'w' || lChar == 'W') {
         lSign = -1;
      } else {
         return Double.NaN;
      }
      String lLongString = aLongString.substring(0, aLongString.indexOf(lChar));
      lLongString = lLongString.trim();
      double lLongValue;
      if(Double.isNaN(lLongValue = string2latlong(lLongString))) {
         return Double.NaN;
      }

      // apply sign
      lLongValue *= lSign;
      lLongValue = GeoBox.wrapLongitude(lLongValue);
      return lLongValue;
   }

   /**
    * parse a String containing longitude or latitude coordinates and return the resulting double value
    *
    * @param aValue longitude or latitude string made of degrees, minutes and decimal minutes
    *               separated by non-digit characters
    * @return       resulting double value
    * @throws ParseException
    */
   private static double string2latlong(String aValue) throws ParseException {
      final String NUMBERS = "0123456789";
      int lDegree = 0;
      int lMinute = 0;
      int lSecond = 0;
      String lDegreeString = "";
      String lMinuteString = "";
      String lDecimalMinString = "";

      // With digits as delimiters and returnDelims true, each digit comes back as its own
      // one-character token, and each run of non-digits comes back as one token.
      StringTokenizer lTokenizer = new StringTokenizer(aValue, NUMBERS, true);
      // Only an empty string has no tokens, so empty input throws instead of returning NaN.
      if(lTokenizer.countTokens() < 1) {
         throw new ParseException("To fiew Tokens in string:\n" + aValue, 0);
      }

      String lToken;
      int lPartNumber = 1;        // Tells which part is being parsed: 1, 2 or 3
      boolean lFirstToken = true; // Needed for the case when a string with a leading number is parsed.
      while(lTokenizer.hasMoreTokens()) {
         lToken = lTokenizer.nextToken();
         // A digit token is appended to the current group. For "59°55.12'", the digits give "59",
         // "55" and "12", separated by "°" and ".". The final "'" moves to part 4, which is
         // ignored.
         if(NUMBERS.indexOf(lToken) != -1) {
            // token is a number
            if(lPartNumber == 1) {
               lDegreeString += lToken;
            } else if(lPartNumber == 2) {
               lMinuteString += lToken;
            } else if(lPartNumber == 3) {
               lDecimalMinString += lToken;
            }
         } else {
            // token is not a number
            // not increase lPartNumber if the first Token is unexpected
            if(!lFirstToken) {
               lPartNumber++;
            }
         }
         lFirstToken = false;
      }

      // A four-digit minute group with no separator, e.g. "5955", is split into minutes "59" and
      // decimals "55". A notice is printed to standard output.
      if(lMinuteString.length() == 4) {
         lDecimalMinString = lMinuteString.substring(2);
         lMinuteString = lMinuteString.substring(0, 2);
         System.out.println("Wrong format in positionString " + aValue);
      }

      // Degrees may have at most three digits, minutes two and decimals three. Anything longer is
      // rejected.
      if(lMinuteString.length() > 2
         || lDecimalMinString.length() > 3
         || lDegreeString.length() > 3) {
         throw new ParseException("Wrong format in string:\n" + aValue, 0);
      }
      try {
         // Every group holds at most three digits, so only an empty degree group, as in "°30", can
         // fail here. That case returns NaN.
         lDegree = Integer.parseInt(lDegreeString);
         if(lMinuteString.length() > 0) {
            lMinute = Integer.parseInt(lMinuteString);
         }
         if(lDecimalMinString.length() > 0) {
            lSecond = Integer.parseInt(lDecimalMinString);
         }
      } catch(NumberFormatException ex) {
         return Double.NaN;
      }

      // Builds "minutes.decimals" and rounds it half-up to two places, e.g. "55.125" becomes
      // 55.13. Missing minutes become "0", and "0." is still valid BigDecimal text.
      BigDecimal decMin = new BigDecimal((lMinuteString.length() > 0 ? lMinuteString : "0") + "." + lDecimalMinString).setScale(SCALE,BigDecimal.ROUND_HALF_UP);
      BigDecimal sixty = new BigDecimal(60).setScale(SCALE,BigDecimal.ROUND_HALF_UP);
      // Minutes from 60 to 99 carry into the degrees, so "10°75" parses as 11 degrees 15 minutes,
      // which is 11.25.
      while(decMin.intValue() >= 60) {
         decMin = decMin.add(sixty.negate());
         lDegree++;
      }


      double lDecimalDegrees = lDegree;
      lDecimalDegrees += decMin.doubleValue() / 60.0;

      return lDecimalDegrees;
   }

   /**
    *
    * @param aValue value to check against the legal range
    * @param anErrorReturn the buffer to save the error message into
    * @return the aValue
    */
   public static int checkValue(int aValue,
                                int aMin,
                                int aMax,
                                StringBuffer anErrorReturn,
                                String aErrorMessage) {
      // Both bounds are inclusive. The value is returned unchanged so calls can be chained while
      // error messages accumulate in the buffer.
      if(aValue < aMin || aValue > aMax) {
         anErrorReturn.append(aErrorMessage);
      }
      return aValue;
   }

   public static char checkValue(char aValue,
                                 char aLegal1,
                                 char aLegal2,
                                 StringBuffer anErrorReturn,
                                 String aErrorMessage) {
      // Accepts exactly the two given characters. The comparison is case-sensitive.
      if(aValue != aLegal1 && aValue != aLegal2) {
         anErrorReturn.append(aErrorMessage);
      }
      return aValue;
   }

   public static Utm_Coord_3d GDCtoUTM(float aLatitude,
                                       float aLongitude) {

      // update member variables
      int zone = UTM.calcZone(aLongitude, aLatitude);
      boolean isNorthern = UTM.isNorthern(aLatitude);

      // Reuses the cached projection when zone and hemisphere match, avoiding a rebuild for runs
      // of nearby points.
      if(utm == null||
         utm.getZone() != zone ||
         utm.getHemisphereNorth() != isNorthern) {
         utm = new UTM(zone, isNorthern);
      }

      // perform calculation
      double[] coord = new double[2];
      coord[0] = aLongitude;
      coord[1] = aLatitude;

      // Projects in place. Input order is longitude then latitude, and output order is easting
      // then northing. The height is set to 0 and the zone is narrowed to a byte.
      utm.fwd(coord, coord);
      return new Utm_Coord_3d(
         coord[0], coord[1], 0,
         (byte)utm.getZone(),
         utm.getHemisphereNorth());
   }

   public static double[] UTMtoLatLong(int aX, int aY, byte aZone,
                                       boolean aIsNorthern) {

      // update member variables if necessary
      if(utm == null||
         utm.getZone() != aZone ||
         utm.getHemisphereNorth() != aIsNorthern) {
         utm = new UTM(aZone, aIsNorthern);
      }

      // perform calculation
      double[] coord = new double[2];
      coord[0] = aX;
      coord[1] = aY;

      // Inverts in place and returns geographic values in the projection's order, longitude first.
      // UTMtoGDC swaps them below.
      utm.inv(coord, coord);

      return coord;
   }

   public static Gdc_Coord_3D UTMtoGDC(int aX,
                                       int aY,
                                       byte aZone,
                                       boolean aIsNorthern) {
      double[] coord = UTMtoLatLong(aX, aY, aZone, aIsNorthern);
      return new Gdc_Coord_3D(coord[1],
                              coord[0],
                              0d);

   }

   /**
    * Converts a semicolon separated position string to a formatted position string
    * @param aSemicolonPos
    * @return String with format "dd°mm.mm'N ddd°mm.mm'E [height m]"
    * @throws ParseException
    */
   public static String formatPosition(String aSemicolonPos)
                                            throws ParseException {
      // Commas become decimal points, so commas cannot separate fields. Only semicolons and spaces
      // do. For example, "59,5;10,75;120" gives "59°30.00'N 010°45.00'E 120 m".
      aSemicolonPos = aSemicolonPos.replace(',', '.');
      StringTokenizer lTokenizer = new StringTokenizer(aSemicolonPos,
         "; ");
      if(lTokenizer.countTokens() < 2) {
         // Fewer than two tokens yields an empty string. Without a height, the result keeps a
         // trailing space.
         return "";
      }

      String lLat = "";
      String lLong = "";
      String lHeight = "";

      if(lTokenizer.hasMoreTokens()) {
         lLat = lTokenizer.nextToken();
      }
      if(lTokenizer.hasMoreTokens()) {
         lLong = lTokenizer.nextToken();
      }
      if(lTokenizer.hasMoreTokens()) {
         lHeight = lTokenizer.nextToken();
         lHeight += " m";
      }

      try {
         lLat = latitudeToString(Double.parseDouble(lLat));
         lLong = longitudeToString(Double.parseDouble(lLong));
      } catch(NumberFormatException ex) {
         double lLatVal = string2latitude(lLat);
         lLat = latitudeToString(lLatVal);
         double lLongVal = string2longitude(lLong);
         lLong = longitudeToString(lLongVal);
      }
      StringBuffer lResult = new StringBuffer();
      lResult.append(lLat);
      lResult.append(" ");
      lResult.append(lLong);
      lResult.append(" ");
      lResult.append(lHeight);
      return lResult.toString();
   }

   public static void convertPosition(String aSemicolonPos,
                                      double[] aResult)
                                      throws ParseException {
      aSemicolonPos = aSemicolonPos.replace(',', '.');
      StringTokenizer lTokenizer = new StringTokenizer(aSemicolonPos,
         "; ");
      // The array is left untouched when it has fewer than two slots or the input has fewer than
      // two tokens.
      if(aResult.length < 2 || lTokenizer.countTokens() < 2) {
         return;
      }

      String lLat = "";
      String lLong = "";
      String lHeight = "";

      if(lTokenizer.hasMoreTokens()) {
         lLat = lTokenizer.nextToken();
      }
      if(lTokenizer.hasMoreTokens()) {
         lLong = lTokenizer.nextToken();
      }
      // A height is read only when the array has a third slot. The results are stored latitude
      // first, the reverse of the projection order.
      if(aResult.length >= 3 && lTokenizer.hasMoreTokens()) {
         lHeight = lTokenizer.nextToken();
      }

      try {
         aResult[0] = Double.parseDouble(lLat);
         aResult[1] = Double.parseDouble(lLong);
      } catch(NumberFormatException ex) {
         aResult[0] = string2latitude(lLat);
         aResult[1] = string2longitude(lLong);
      }
      if(aResult.length >= 3) {
         try {
            aResult[2] = Double.parseDouble(lHeight);
         } catch(NumberFormatException ex) {
            // A missing height leaves an empty string, which also fails to parse, so both a
            // missing and a non-numeric height give NaN.
            aResult[2] = Double.NaN;
         }
      }
   }

   public static void main(String[] args) {
   }
}
