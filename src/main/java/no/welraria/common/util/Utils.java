/*
 * Static helpers with no shared state: debug formatting of arrays, string splitting, null-tolerant
 * array equality, conversions between bounding-box arrays, strings and Rectangle2D, a mixed-radix
 * index encoding, and degree normalization, plus the nested BBox accumulator. Several pairs are
 * meant to round-trip: coord2ix and ix2coord, getRect2DString and parseRect2DString, getFloats and
 * getRect2D.
 */
package no.welraria.common.util;

import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utils {
  /** for debugging */
  public static String arr2str(int[] arr) {
    // A null array gives an empty string here.
    if (arr == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer(arr.length*5);
    for (int c=0; c < arr.length; c++) {
      // Only this overload joins with commas and no leading separator, e.g. {1,2,3} gives "1,2,3";
      // the other overloads put a tab before every element.
      if (c == 0) {
        sb.append(arr[c]);
      } else {
        sb.append("," + arr[c]);
      }
    }
    return sb.toString();
  }

  /** for debugging */
  public static String arr2str(float[] arr) {
    StringBuffer sb = new StringBuffer(arr.length*5);
    for (int c=0; c < arr.length; c++) {
      sb.append("\t "+arr[c]);
    }
    return sb.toString();
  }
  /** for debugging */
  public static String arr2str(double[] arr) {
    StringBuffer sb = new StringBuffer(arr.length*5);
    for (int c=0; c < arr.length; c++) {
      sb.append("\t "+arr[c]);
    }
    return sb.toString();
  }
  /** for debugging */
  public static String arr2str(Date[] arr) {
    StringBuffer sb = new StringBuffer(arr.length*5);
    for (int c=0; c < arr.length; c++) {
      sb.append("\n\t "+arr[c]);
    }
    return sb.toString();
  }
  /** for debugging */
  public static String arr2str(String[] arr) {
    if (arr == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer(arr.length*5);
    for (int c=0; c < arr.length; c++) {
      sb.append("\t "+arr[c]);
    }
    return sb.toString();
  }
  /** for debugging */
  public static String arr2str(byte[] arr) {
    if (arr == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer(arr.length*5);
    for (int c=0; c < arr.length; c++) {
      sb.append("\t "+arr[c]);
    }
    return sb.toString();
  }
  
  /**
     Splits the string by token; trailing empty pieces are dropped.
   */
  public static String[] split(String token, String string){
    if (string==null) {
      return new String[0];
    }
    Vector ssa = new Vector(30);
    // ix0 is where the next piece starts; size counts pieces up to the last non-empty one, so
    // interior empty pieces are kept and trailing ones are dropped.
    int ix0=0;
    int size=0;
    for(;;){
      int ix1 = string.indexOf(token,ix0);
      if(ix1 < 0) {
        break;
      }

      ssa.addElement(string.substring(ix0, ix1));
      // Only a non-empty piece moves size forward. For "a,b,," the pieces are "a","b","","" but
      // size stops at 2, giving ["a","b"].
      if(ix1>ix0){
        size = ssa.size();
      }
      ix0 = ix1+token.length();
    }
    // Text after the last delimiter is never empty at this point, so it always counts toward size.
    if(string.length()>ix0){
      ssa.addElement(string.substring(ix0));
      size=ssa.size();
    }

    // Copies only the first size elements, which cuts off the trailing empty pieces; an empty
    // input string gives a zero-length array.
    String[] sp = new String[size];
    for(int i=0;i<sp.length;i++){
      sp[i] = (String)ssa.elementAt(i);
    }
    return sp;
  }

  public static boolean equals(int[] a, int[] a2) {
    // The same reference, including both arguments being null, counts as equal.
    if (a==a2)
      return true;
    if (a==null || a2==null)
      return false;

    int length = a.length;
    if (a2.length != length)
      return false;

    for (int i=0; i<length; i++)
      if (a[i] != a2[i])
        return false;

    return true;
  }

  public static boolean equals(float[] a, float[] a2) {
    if (a==a2)
      return true;
    if (a==null || a2==null)
      return false;

    int length = a.length;
    if (a2.length != length)
      return false;

    // Primitive != means NaN never matches itself, while 0.0f and -0.0f match.
    for (int i=0; i<length; i++)
      if (a[i] != a2[i])
        return false;

    return true;
  }

  public static boolean equals(Object[] a, Object[] a2) {
    if (a==a2)
      return true;
    if (a==null || a2==null)
      return false;

    int length = a.length;
    if (a2.length != length)
      return false;

    for (int i=0; i<length; i++) {
      Object o1 = a[i];
      Object o2 = a2[i];
      // Element-wise equals(), where a null element matches only null.
      if (!(o1==null ? o2==null : o1.equals(o2)))
        return false;
    }

    return true;
  }

  public static boolean equals(long[] a, long[] a2) {
    if (a==a2)
      return true;
    if (a==null || a2==null)
      return false;

    int length = a.length;
    if (a2.length != length)
      return false;

    for (int i=0; i<length; i++)
      if (a[i] != a2[i])
        return false;

    return true;
  }

  public static float parseFloat(String aStr) throws NumberFormatException {
    if (aStr == null)
      throw new NumberFormatException("null string");

    return Float.valueOf(aStr).floatValue();
  }

  /**
     Builds BBox Rectangle2D.Float instance given an array of
     [0]-minX, [1]-minY, [2]-maxX, [3]-maxY
   */
  public static Rectangle2D getRect2D(float[] bbox) {
    // Turns corner values into width and height, e.g. {1,2,4,6} gives x=1, y=2, w=3, h=4.
    float w = bbox[2] - bbox[0];
    float h = bbox[3] - bbox[1];
    return new Rectangle2D.Float(bbox[0], bbox[1], w, h);
  }

  /**
     Returns Rectangle2D as string
     minX,minY,maxX,maxY
   */
  public static String getRect2DString(Rectangle2D rect) {
    // Uses the comma layout that parseRect2DString reads by default.
    String str = rect.getMinX()+","+rect.getMinY()+","+rect.getMaxX()+","+rect.getMaxY();
    return str;
  }

  /**
     Converts string
     minX,minY,maxX,maxY
     into Rectangle2D.Double, in case of error return null.
   */
  public static Rectangle2D parseRect2DString(String rect2Dstr) {
    return parseRect2DString(rect2Dstr, null);
  }

  /**
     Converts string
     minX<delim>minY<delim>maxX<delim>maxY
     into Rectangle2D.Double, in case of error return null.
   */
  public static Rectangle2D parseRect2DString(String rect2Dstr, 
                                              String delim) {
    if (rect2Dstr==null) 
      return null;

    if (delim==null || delim.length()==0)
      delim = ","; //default

    // Every character of delim is a separator, and runs of separators collapse, so "1,,2,3,4"
    // still yields four numbers.
    StringTokenizer st = new StringTokenizer(rect2Dstr, delim, false);
    Rectangle2D bbox = new Rectangle2D.Double();
    
    try {
      double x1 = Double.parseDouble(st.nextToken());
      double y1 = Double.parseDouble(st.nextToken());
      double x2 = Double.parseDouble(st.nextToken());
      double y2 = Double.parseDouble(st.nextToken());
      
      // Corner pairs become origin plus size, so "0,0,10,5" becomes a 10 by 5 rectangle at the
      // origin.
      bbox.setRect(x1, y1, x2-x1, y2-y1);
      
      return bbox;
      
    } catch (Exception ex) {
      // A missing token or a non-numeric one ends up here; the trace is printed and null is
      // returned.
      ex.printStackTrace();
    }

    return null;
  }

  public static float[] getFloats(Rectangle2D aRect2D) {
    if (aRect2D == null) {
      return null;
    }
    return new float[]{
      (float)aRect2D.getMinX(), (float)aRect2D.getMinY(), 
      (float)aRect2D.getMaxX(), (float)aRect2D.getMaxY()};
  }

  /**
     Converts numeric coordinates into a single long index, using
     mixed-radix bases (aBase[i] is the base of coordinate i).
     A coordinate beyond the last base is taken as the highest digit.
     All bases are supposed to be != 0.
   */
  public static long coord2ix(long[] aCoord, 
                              int[] aBase) {
    int L = Math.min(aCoord.length, aBase.length);
    // A coordinate one past the last base becomes the top digit; the loop then applies Horner's
    // rule from the most significant digit down.
    long v = aCoord.length > L ? aCoord[L] : 0;
    for (int i = L - 1; i >= 0; i--) {
      v = v*aBase[i] + aCoord[i];
    }
    return v;
  }

  /**
     Converts an index (see coord2ix) back into coordinates:
     returns long[aBase.length+1], the last element holding the remainder
     above the highest base.
   */
  public static long[] ix2coord(long aIndex, 
                                int[] aBase) {
    // Peels digits off from the least significant base upward; whatever is left over above the
    // last base goes into cs[L].
    int L = aBase.length;
    long[] cs = new long[L+1];

    long v = aIndex;
    for (int i=0; i<L; i++) {
      cs[i] = v % aBase[i];
      v /= aBase[i];
    }
    cs[L] = v;

    return cs;
  }

  public static void main(String[] args) {
    //test coord2ix() and ix2coord()
    {
      // Bases {60,60,24} with coordinates {0,23123}: v=23123, then 23123*60+0 = 1387380.
      int[] t_base = new int[]{60,60,24};
      long[] sec_mins  = new long[]{0, 23123};
      long seconds = coord2ix(sec_mins, t_base);
      ix2coord(seconds, t_base);
    }

    {
      // Coordinates {29,2,3}: 3, then 3*45+2 = 137, then 137*29+29 = 4002; ix2coord(4002) gives
      // {0,3,3,0}, because a digit that equals its base carries over.
      int[] c_base = new int[]{29, 45, 15};
      long[] cs = new long[]{29, 2, 3};
      long index = coord2ix(cs, c_base);
      ix2coord(index, c_base);
    }

    System.out.println();

    // Results in order: [a,b], [a,,,,t], [a,t], [a], and an empty array.
    split(",", "a,b,,");
    split(",", "a,,,,t,");
    split(",", "a,t");
    split(",", "a");
    split(",", "");
  }

  /**
   * Grows one rectangle to cover every point or rectangle added to it; the rectangle is created by
   * the first add.
   */
  public static class BBox {
    private Rectangle2D mBBox;

    public void add(float x, float y) {
      if (mBBox == null) {
        // The first point makes a zero-size rectangle; whether it is float or double depends on
        // which overload is called first.
        mBBox = new Rectangle2D.Float(x, y, 0, 0);
      } else {
        mBBox.add(x, y);
      }
    }
    public void add(double x, double y) {
      if (mBBox == null) {
        mBBox = new Rectangle2D.Double(x, y, 0, 0);
      } else {
        mBBox.add(x, y);
      }
    }
    public void add(Rectangle2D aBB) {
      if (mBBox == null) {
        // Keeps the caller's rectangle object itself, so later adds change that same object.
        mBBox = aBB;
      } else {
        mBBox.add(aBB);
      }
    }

    /**
       May be null if no points were added
     */
    public Rectangle2D getRectangle2D() {
      return mBBox;
    }
  }

  /**
     Normalize degree to [deg0, deg0+360)
   */
  public static double normDeg(double deg, double deg0) {
    // Java's % keeps the sign of the dividend, so a negative offset is corrected by adding 360.
    // For example, deg=-90 and deg0=0 give -90, then 270; deg=190 and deg0=-180 give
    // 370%360+(-180) = -170.
    deg = deg - deg0;
    double d = deg % 360.0 + deg0;
    if (d < deg0) {
      d += 360.0;
    }
    return d;
  }
  public static float normDeg(float deg, float deg0) {
    // Same as the double version, in float arithmetic.
    deg = deg - deg0;
    float d = deg % 360.0f + deg0;
    if (d < deg0) {
      d += 360.0f;
    }
    return d;
  }
}
