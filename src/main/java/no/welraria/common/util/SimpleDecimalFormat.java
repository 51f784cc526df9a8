/*
 * Formats numbers with a fixed count of fraction digits and '.' as the separator, left-padding
 * each result with spaces to a field width derived from the digit counts. set fixes both the width
 * and the digits. The array forms join the padded fields with no separator.
 */
package no.welraria.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Wrapper for decimal format,
 *
 */
public class SimpleDecimalFormat {
  
  DecimalFormat df = new DecimalFormat();
  
  /**
   * Field width; set recomputes it, e.g. the default (4,2) gives 4+1+2 = 7.
   */
  int len = 5; // total len    ###.##  
  int fdig = 0;
  
  public SimpleDecimalFormat () {
    set(4,2);
  }
  
  public SimpleDecimalFormat (int aIdig, int aFdig) {
    set(aIdig, aFdig);
  }
  
  /** 
   * helper method 
   * @param aDelta [0,1]
   * @return number of necessary digits after comma. -1 if |aDelta| < 1e-7, 0 if aDelta is 0 or NaN. 
   */
  public static int calcMinFractionDigits (float aDelta) {
    if (Float.isNaN(aDelta) || aDelta==0) // avoid NaN, inf
      return 0;
    aDelta= Math.abs (aDelta);
    if (aDelta>=1.)
      return 0;
    if (aDelta<1.e-7)
      return -1;
    int N=0;
    while (aDelta<1.) {
      // The factor sits just above 10 so float rounding cannot leave a value like 0.1*10 slightly
      // below 1 and add a digit; 0.05 becomes 0.5, then 5, returning 2.
      aDelta*= 10.000001f;
      N++;
    }
    return N;
  }
  
  public void set (int aIdig, int aFdig) {
    len = aFdig >0 ? aIdig + 1 + aFdig : aIdig;   // 1 for .
    fdig = aFdig;
    DecimalFormatSymbols dsymbs = df.getDecimalFormatSymbols();
    dsymbs.setDecimalSeparator('.'); // make sure we have '.' as decimal separator
    df.setDecimalFormatSymbols(dsymbs);
    df.setMinimumFractionDigits(fdig);
    df.setMaximumFractionDigits(fdig);
  }
  
  
  static void space (int len, StringBuffer sb) {
    while (len-- > 0)
      sb.append (' ');
  }
  
  static String space (int len) {
    StringBuffer sb= new StringBuffer();
    while (len-- > 0)
      sb.append (' ');
    return sb.toString();
  }

  public String format (double v) {
    String x= df.format(v);
    StringBuffer sb = new StringBuffer();
    // A result longer than len gets no padding, since space appends nothing for a count of zero or
    // less.
    space (len - x.length(), sb);
    return sb.toString() + x;
  }

  
  public String format (float[] vs ) {
    if (vs == null)
      return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < vs.length; i++) {
      float v= vs[i];
      String x= df.format(v);
      sb.append (space (len - x.length()));
      sb.append(x);
    }
    return sb.toString();
  }
  
  
  public String format (double[] vs ) {
    if (vs == null)
      return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < vs.length; i++) {
      double v= vs[i];
      String x= df.format(v);
      sb.append (space (len - x.length()));
      sb.append(x);
    }
    return sb.toString();
  }


  public static void main (String [] args) {
    int dig= 6;
    int frac= 5;
    System.out.println ("dig:"+dig+"  frac:"+frac);
    // 6 integer and 5 fraction digits give width 12; 41.43 formats as "41.43000", padded with four
    // spaces.
    SimpleDecimalFormat df = new SimpleDecimalFormat (dig,frac);
    double val = 41.43;
    String s = df.format(val);
    System.out.println (" "+val+" -> "+s);
  }
  
}
