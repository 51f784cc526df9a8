package no.welraria.geo;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import no.welraria.geo.projection.Ellipsoid;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.Projection;

/**
 * Hold the position of something on the Earth.
 */
public class Position {
   /**
    * The checked constructor only accepts these three values, 1 to 3.
    */
   public static final int LONG_LAT_COORD_SYS = 1;
   public static final int EAST_NORTH_COORD_SYS = 2;
   public static final int PIXEL_COORD_SYS = 3;
   private static final int SCALE = 2;
   private static final char EAST_DIR = 'E';
   private static final char NORTH_DIR = 'N';
   private static final char WEST_DIR = 'W';
   private static final char SOUTH_DIR = 'S';
   private static final char SPACE = ' ';
   private static final DecimalFormat LAT_FORM;
   private static final DecimalFormat LONG_FORM = (DecimalFormat) NumberFormat.getNumberInstance();


   static {
      LONG_FORM.applyPattern("000\u00B0");
      LAT_FORM = (DecimalFormat) NumberFormat.getNumberInstance();
      LAT_FORM.applyPattern("00\u00B0");
   }

   /**
    * Longitude or horisontal.
    */
   private double mX; // longitude

   /**
    * Latitude or vertical
    */
   private double mY; // latitude

   /**
      * Unit is meter ?
      */
  private float mZ;
  private int mCoordSys=0;

  /**
      * Creates a new instance
      *
      * @param aX longitude or horisontale coordinate for the position
      * @param aY latitude or vertical coordinate for the position
      * @param aZ height of position above sea level in meters
   */
  public Position(double aX, double aY, Float aZ) {
   // 1 is LONG_LAT_COORD_SYS.
   this(aX, aY, aZ, 1);
  }

   public Position(double aX, double aY, Float aZ, int aCoordSys) {
      mX = aX;
      mY = aY;
      if(aCoordSys < LONG_LAT_COORD_SYS || aCoordSys > PIXEL_COORD_SYS) {
         throw new RuntimeException("Illegal coord sys");
      }
      mCoordSys = aCoordSys;
      // A null height is stored as 0, which hasAltitude treats the same as having no height.
      if(aZ != null) {
         mZ = aZ.floatValue();
      } else {
         mZ = 0f; //TODO: Allow null = NaN?
      }
   }

   /**
    * Creates the position from the coordinates of a PositionTime
    */
   public Position(PositionTime aPositionTime) {
      // Copies the fields without the range check that the other constructor applies.
      mX = aPositionTime.getX();
      mY = aPositionTime.getY();
      mCoordSys = aPositionTime.getCoordSys();
      mZ = aPositionTime.getZ();
   }

   /**
    * Gets the longitude or horisontal component
    * @return longitude between -180 and 180
    */
   public double getX() {
      return mX;
   }

   /**
    * Gets the longitude or horisontal component as a string
    * @return  X componetent formated as ddd°mm.mm'
    */
   public String getXString() {
      if(getCoordSys()==LONG_LAT_COORD_SYS) {
         return latLongToString(mX,false,SCALE);
      } else {
         // Projected and pixel values are truncated toward zero.
         return Integer.toString((int)mX);
      }
   }

   /**
    * Gets the latitude or vertical component
    *
    * @return latitude between -90 and 90
    */
   public double getY() {
      return mY;
   }

   /**
    * Gets the Y componetent formated in Lat degrees and minutes
    *
    * @return Y componetent formated as dd°mm.mm'
    */
   public String getYString() {
      if(getCoordSys()==LONG_LAT_COORD_SYS) {
         return latLongToString(mY,true,SCALE);
      } else {
         return Integer.toString((int)mY);
      }
   }

   /**
    * Return true if this has an altitude value
    */
   public boolean hasAltitude() {
      // A real height of exactly 0 also reports no altitude, and getZObject then returns null for
      // it.
      return mZ!=0;
   }

   /**
    * Gets the z value. The unit is probably meter.
    * @return the z value
    */
   public float getZ() {
      return mZ;
   }

   /**
    * Gets the Z componetent
    *
    * @return Z componetent formated as String
    */
   public String getZString() {
      return Integer.toString((int)mZ);
   }

   /**
    * Get the object representing the z value. Can be null.
    */
   public Float getZObject() {
      if(hasAltitude()) {
         return new Float(mZ);
      }
      return null;
   }

   /**
    * Return the coordinate system of the coordinates in this
    */
   public int getCoordSys() {
      return mCoordSys;
   }


   // Gis methods .............................................................

   public double calcDistance(double aLongitude, double aLatitude) {
      // Distances need lat/long. Arguments are longitude first, matching getX and getY.
      if(getCoordSys() != LONG_LAT_COORD_SYS) {
         throw new RuntimeException("Invalid coordsys, only lat/long allowes");
      }
      return Ellipsoid.calcDistance(getX(),getY(),aLongitude,aLatitude);
   }

   public double calcOrthodromicDistance(double aLongitude, double aLatitude) {
      if(getCoordSys() != LONG_LAT_COORD_SYS) {
         throw new RuntimeException("Invalid coordsys, only lat/long allowes");
      }
      return Ellipsoid.orthodromicDistance(getX(),getY(),aLongitude,aLatitude);
   }


   // Object overrides ..............................................................

   @Override
   public String toString() {
      StringBuffer out = new StringBuffer(
         " Longitude: " + mX + " Latitude: " + mY);
      if(hasAltitude()) {
         out.append(" Altitude: " + mZ);
      }

      return out.toString();
   }

   /**
    * Two positions are considered equal if they have the same coordinates and coordinate system.
    */
   @Override
   public boolean equals(Object o) {
      if(this == o) return true;
      if(!(o instanceof Position)) return false;

      final Position positionTime = (Position) o;

      // Height is compared as well, so equal coordinates with different heights are different
      // positions.
      if(mZ != positionTime.mZ) return false;
      if(mCoordSys != positionTime.mCoordSys) return false;
      if(mY != positionTime.mY) return false;
      if(mX != positionTime.mX) return false;

      return true;
   }

   @Override
   public int hashCode() {
      // Combines the same four fields that equals compares, folding each double's 64 bits into 32
      // with XOR.
      int result = mCoordSys;
      long temp;
      temp = Double.doubleToLongBits(mX);
      result = 29 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(mY);
      result = 29 * result + (int) (temp ^ (temp >>> 32));
      result = 29 * result + Float.floatToIntBits(mZ);
      return result;
   }

   /**
    * Prints the direction letter first, so latitude 10.25 gives N 10°15.00'. Location puts the
    * letter last, and its parsers read only a trailing letter, so this form does not parse back
    * there.
    */
   public static String latLongToString(double aValue,
                                        boolean aIsLatitudeNS,
                                        int aScale) {
      if(Double.isNaN(aValue)) {
         return "";
      }

      DecimalFormat llForm;
      char dir;

      if(aIsLatitudeNS) {
         aValue = GeoBox.normalizeLatitude(aValue);
         llForm = LAT_FORM;
         dir = (aValue >= 0.0 ? NORTH_DIR : SOUTH_DIR);
      }
      else {
         aValue = GeoBox.wrapLongitude(aValue);
         llForm = LONG_FORM;
         dir = (aValue >= 0.0 ? EAST_DIR : WEST_DIR);
      }
      aValue = Math.abs(aValue);
      int degree = (int) aValue;
      double lRest = (aValue - degree) * 60.0;
      BigDecimal minDec = new BigDecimal(lRest);
      minDec = minDec.setScale(aScale, BigDecimal.ROUND_HALF_UP);
      BigDecimal sixty = new BigDecimal(60);
      sixty = sixty.setScale(SCALE, BigDecimal.ROUND_HALF_UP);

      while(minDec.intValue() >= 60) {
         degree++;
         minDec = minDec.add(sixty.negate());
      }

      StringBuffer outBuf = new StringBuffer();
      outBuf.append(dir).append(SPACE);
      outBuf.append(llForm.format(degree));

      if(minDec.intValue() <= 9) {
         // pad the minutes to two digits
         outBuf.append("0");
      }
      outBuf.append(minDec.toString());
      outBuf.append("\'");

      return outBuf.toString();
   }

  /**
   * Tests containment of the point only. Rectangle2D.contains includes the minimum edges and
   * excludes the maximum edges.
   */
  public boolean intersects(Rectangle2D aRectangle2D, int aCoordSys) {
    // Throws instead of converting when the coordinate systems differ.
    if (getCoordSys() != aCoordSys) {
      throw new RuntimeException("Invalid coordsys");
    }
    return aRectangle2D.contains(mX, mY);
  }

   /**
    * Accepts only lat/long input. The result is a new position in east/north coordinates with the
    * same height.
    */
   public Position fwd(Projection aProjection) {
      if(getCoordSys() != LONG_LAT_COORD_SYS) {
         throw new RuntimeException("Long/lat coordsys expected");
      }
    double[] in2D = new double[2];
    double[] out2D = new double[2];
    in2D[0] = getX();
    in2D[1] = getY();
    aProjection.fwd(in2D, out2D);
    return new Position(out2D[0],out2D[1],getZObject(),EAST_NORTH_COORD_SYS);
  }
  /**
   * There is no coordinate system check: whatever X and Y hold is transformed and tagged as
   * pixels.
   */
  public Position toScreen(WorldToScreenTransform aScreenTransform) {
    double xScreen = aScreenTransform.getDestX(getX());
    double yScreen = aScreenTransform.getDestY(getY());
    return new Position(xScreen,yScreen,getZObject(),PIXEL_COORD_SYS);
  }

}
