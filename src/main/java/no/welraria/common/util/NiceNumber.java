package no.welraria.common.util;

import java.util.Arrays;

public class NiceNumber {

  private static final double LOG10 = Math.log(10.0);

  /**
   * exponentation to int power.
   */
  public static double expt(double a, int n) {
    // Uses repeated multiplication or division. n = 0 gives 1, and expt(10, -2) gives about 0.01.
    double x = 1;
    if (n > 0) {
      for (; n > 0; n--)
        x *= a;
    } else {
      for (; n < 0; n++)
        x /= a;
    }
    return x;
  }
  
  /**  nice time deltas, i.e. round the most significant time unit to a "nice" value. The hour
   * numbers are rounded to "nice" values in range [1,24] with "nice" values 1,2,3,4,6,8,12,24. The
   * minute numbers are adjusted to nice values in [1,60] with "nice" values 1,2,3,4,5,6,10,12,15,20,30,60.
   * The same for seconds. The millis numbers are rounded to 1/2/5 * 10**x. 
   * 
   * @param aDeltaMsec time delta in milliseconds. If aDeltaMsec is 0 then return value 1.
   * @param round if true round, otherwise ceil to nice numbers.
   * @return extended time delta rounded to nice values in some units.
   */
  public static long niceDeltaTime(long aDeltaMsec, boolean round) {
    // rounding of:  hours  minutes  seconds   millis

    int [] base = {1000, 60,60, 24};
    // Index i of nic matches unit i of base, from millis upward. For example, nic[1] holds the
    // nice seconds values.
    double [] nic60 = {1, 2, 3, 4, 5, 6, 10, 12, 15 ,20, 30,60};
    double [] nic24 = {1, 2, 3, 4, 6,8,12,24};
    double[] nic10 = {1,2,5,10,20,50,100,200,500,1000};
    
    double[][] nic = { nic10, nic60,nic60,nic24};
    
    long[] cs= Utils.ix2coord (aDeltaMsec,base);
    long [] csNic= new long[cs.length];
    // Scans from the most significant unit. Only the first nonzero unit is nicened, and all lower
    // units stay 0 in csNic.
    for (int i= cs.length-1; i>= 0; i--) {
      double c= cs[i];
      if (c>0) {
        csNic[i]= (long) c;
        // Units beyond the nice tables are copied unchanged.
        if (i<nic.length) {
          // Adds the fraction from the next lower unit. For example, 1 h 45 min becomes 1.75 h,
          // which rounds to 2 h and ceils to 2 h.
          if (i>0) 
            c+= cs[i-1] / (double) base[i-1];
          csNic[i] = (long) niceN(nic[i], c, round);
        }
        return Utils.coord2ix(csNic, base);
      }
    }
    // A zero delta returns 1 ms.
    return 1L;
  }
  

  /**
   * "Nice" from arrays, e.g. hour values only {1,2,3,4,6,8,12,24} ..
   * 
   * @param range list of "nice" values,
   * @param x value to nicen
   * @param round if true round,otherwise ceil
   * @return nice value
   */
  private static double niceN(double[] range, double x, boolean round) {
    if (x == 0.0)
      return x;
    if (x < 0)
      throw new IllegalArgumentException("x negative");
    // range must be sorted ascending for binarySearch. An exact hit is returned as it is.
    int p = Arrays.binarySearch(range, x);
    if (p >= 0)
      return x;
    // p is the insertion point, which is the index of the first entry greater than x.
    p = -p - 1;
    int L = range.length;
    if (round && p > 0 && p < L) {
      double a = range[p - 1], b = range[p];
      // Picks the nearer neighbour, and an exact tie goes to the upper one. For example, nic60
      // with x = 7 rounds to 6 and ceils to 10.
      return (b - x) > (x - a) ? a : b;
    }
    // Values above the last entry clamp to it, and values below the first return the first entry.
    if (p >= L)
      p = L - 1;
    return range[p];
  }

  /**
   * More reasonable scaling to base 10 than the usual 1/2/5 scaling. Return value of the form: 1/2.5/5/10*(10**k)
   * 
   * @param x
   *          number to be nicened
   * @param round
   *          if true round, otherwise ceil
   * @return "nice" number
   */
  public static double niceScale(double x, boolean round) {
    // x must be positive. For example, x = 30 gives expv = 1 and f = 3, which rounds to 25 and
    // ceils to 50.
    int expv = log10(x);
    double f = x / expt(10, expv); // 1<= f= x/10**expv <10 , minus infinity if x= 0
    double nf;
    if (round) {
      if (f < 1.75) {
        nf = 1.;
      } else if (f < 3.75) {
        nf = 2.5;
      } else if (f < 7.5) {
        nf = 5.;
      } else {
        nf = 10.;
      }
    } else {
      if (f <= 1.0) {
        nf = 1.;
      } else if (f <= 2.5) {
        nf = 2.5;
      } else if (f <= 5.0) {
        nf = 5.;
      } else {
        nf = 10.;
      }
    }
    return nf * expt(10, expv);
  }
 
    
  /**
   * Nice rounding to  1/2/5/10* 10**n values.
   * 
   * @param x
   *          number to be nicened
   * @param round
   *          if true round, otherwise ceil
   * @return "nice" number
   */
  public static double niceNum(double x, boolean round) {
    // Zero returns 1. For example, 0.7 gives f = 7, which rounds to 0.5 and ceils to 1.0.
    if (x == 0.0)
      return 1.0;
    int expv = log10(x);
    double f = x / expt(10, expv); // 1<= f= x/10**expv <10
    double nf;
    if (round) {
      if (f < 1.5) {
        nf = 1.;
      } else if (f < 3.5) {
        nf = 2.;
      } else if (f < 7.5) {
        nf = 5.;
      } else {
        nf = 10.;
      }
    } else {
      if (f <= 1.0) {
        nf = 1.;
      } else if (f <= 2.0) {
        nf = 2.;
      } else if (f <= 5.0) {
        nf = 5.;
      } else {
        nf = 10.;
      }
    }
    return nf * expt(10, expv);
  }
  
  /**
   * Steps are 1, 2, 5, 10, 15, 20, 30 and 60. When rounding, the boundary at 25 is inclusive and
   * goes to 20. For example, 40 rounds to 30 and ceils to 60.
   */
  private static double nic1to60(double f, boolean round) {
    double nf;
    if (round) {
      if (f < 1.5) {
        nf = 1.;
      } else if (f < 3.5) {
        nf = 2.;
      } else if (f < 7.5) {
        nf = 5.;
      } else if (f < 12.5) {
        nf = 10.;
      } else if (f < 17.5) {
        nf = 15.;
      } else if (f <= 25) {
        nf = 20.;
      } else if (f < 45) {
        nf = 30.;
      } else {
        nf = 60.;
      }
    } else {
      if (f <= 1.0) {
        nf = 1.;
      } else if (f <= 2.0) {
        nf = 2.;
      } else if (f <= 5.0) {
        nf = 5.;
      } else if (f <= 10) {
        nf = 10.;
      } else if (f <= 15) {
        nf = 15.;
      } else if (f <= 20) {
        nf = 20.;
      } else if (f <= 30) {
        nf = 30.;
      } else {
        nf = 60.;
      }
    }
    return nf;
  }

  
  /**
   * Nice degrees. Use decimal format if decDegr>1 or aFormat == DEGREES. 
   * Else use minutes format if decDegr > 1/60, i.e. degrees and minutes, 
   * mminutes not decimal, if aFormat == DEGREES_MIN. 
   * Otherwise use min and sec format.
   * 
   * @param decDegr decimal value in degrees, if > 1 then the value is decimal degrees.
   * @param round if true then round, otherwise use ceil
   * @param aFormat may be DEGREES, DEGREES_MIN, DEGREES_MIN_SEC. 
   * @return rounded value, in decimal degrees, minutes or minutes and seconds format.
   */
  public static double niceDegrees (double decDegr, boolean round, int aFormat) {
    if (decDegr > 1 || aFormat == DEGREES) { // decimal degrees
      return niceNum (decDegr, round);
    }
    // deltaDegr < 1.0, use minutes 

    double minutes= decDegr * 60.;
    // For example, 0.3 degrees is 18 minutes, which rounds to 20 and returns 0.3333 degrees.
    if (minutes > 1) {
      double deltaMinutes = nic1to60 (minutes, round);
      return deltaMinutes / 60;
    }
    
    // Below one minute, DEGREES_MIN uses 1/2/5 steps of minutes, and any other format switches to
    // seconds.
    if (aFormat == DEGREES_MIN) {
      double deltaMinutes = niceNum (minutes, round);
      return deltaMinutes / 60;
    } else {
      double seconds = minutes * 60.;
      if (seconds > 1) {
        double deltaSeconds = nic1to60 (seconds, round);
        return deltaSeconds / 3600;
      } else {
        double deltaSeconds = niceNum (seconds, round);
        return deltaSeconds / 3600;
      }
    }    
  }


  /** nice degrees. format. */
  public final static int DEGREES     = 1;
  /** nice degrees. format. */
  public final static int DEGREES_MIN = 2;
  /** nice degrees. format. */
  public final static int DEGREES_MIN_SEC = 3;


  /**
   * Corrects floor() for floating error at powers of ten. Math.log(1000)/LOG10 is about
   * 2.9999999999999996, and the check raises it to 3.
   */
  public final static int log10(double d) {
    double log10 = Math.log(d) / LOG10;
    int ilog10 = (int) Math.floor(log10);
    if ((log10 > 0) &&
        (d>= Math.pow(10, ilog10+1)))
      ilog10++;
    else if ((log10 < 0) &&
        (d<  Math.pow(10, ilog10  )))
      ilog10--;
    return ilog10;
  }

  

  private static void tstNicTime() {
    int[] base = { 1000, 60, 60, 24}; 
    long[][] dts = { {0,16}, {0,7},  {0,50,3},  {0,10,3}};
    long [][] times= new long[dts.length][];
    
    for (int i=0; i < dts.length; i++) {
      long[] dt = dts[i];
      long ms = Utils.coord2ix(dt, base);
      
      long msNic= niceDeltaTime (ms, true); 
      times[i]= Utils.ix2coord(msNic, base);
    }
    System.out.println(" ");
  }
  
  public static void main(String[] argv) {
    
    tstNicTime();

    
    double st = 0.5, dl = 0.5;
    System.out.println(" niceNum:");
    for (int i = 0; i < 20; i++) {
      System.out.println("Before:       " + st);
      System.out.println("Nice round:   " + niceNum(st, true));
      System.out.println("Nice ceiling: " + niceNum(st, false));
      st += dl;
    }

    System.out.println("\n niceScale");
    st = 5.0;
    dl = 5.0;
    for (int i = 0; i < 20; i++) {
      System.out.println("Before:        " + st);
      System.out.println("Nices round:   " + niceScale(st, true));
      System.out.println("Nices ceiling: " + niceScale(st, false));
      st += dl;
    }

    System.out.println("\n nic1to60");
    st = 0.0;
    dl = 3.0;
    for (int i = 0; i < 20; i++) {
      System.out.println("Before:        " + st);
      System.out.println("Nices round:   " + nic1to60(st, true));
      System.out.println("Nices ceiling: " + nic1to60(st, false));
      st += dl;
    }
    
    
    System.out.println("end");
  }

}// class
