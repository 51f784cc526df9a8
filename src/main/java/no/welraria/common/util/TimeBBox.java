/*
 * Keeps the earliest and latest of the added times and their count; merging another box widens the
 * range and adds its count.
 */
package no.welraria.common.util;

public class TimeBBox {
  
  private long tmin;
  private long tmax;
  private int count;
  
  
  public void add(long t) {
    if (count == 0) {
      tmax= t;
      tmin= t;
    }
    else if (t < tmin) 
      tmin= t;
    else if (t > tmax)
      tmax= t;
    
    count++;
  }
  
  public void add(TimeBBox aBB) {
    if (aBB == null)
      return;
    if (aBB.count ==0)
      return;
    // \note avoid call if foreign and own is empty
    int n= count + aBB.count;
    add(aBB.tmin);
    add(aBB.tmax);
    // The two add calls raise count by two, so it is set to the summed counts instead.
    count= n;
  }
  
  
  public long getTmin() {
    return tmin;
  }
  
  public long getTmax() {
    return tmax;
  }
  
  public long getDelta() {
    return tmax - tmin;
  }
  
  public int getCount() {
    return count;
  }
  
  public boolean contains (long aTime) {
    return aTime >= tmin && aTime <= tmax;
  }

}
