/*
 * Tracks the smallest and largest of a stream of floats and how many were seen, skipping NaN; a
 * count of 0 marks the bounds as unset.
 */
package no.welraria.common.util;

public class MinMax {
  private float mMinval; 
  private float mMaxval;
  
  private int mCount; 
  
  public MinMax(float aMMinval, float aMMaxval, int aMCount) {
    mMinval = aMMinval;
    mMaxval = aMMaxval;
    mCount = aMCount;
  }
  
  public MinMax (float [] arr) {
    put (arr);
  }
  
  public MinMax () {
    
  }
  
  /**
   * An empty side takes no part, so its stored 0 bounds do not count.
   */
  public void union(MinMax aMM) {
    if (aMM== null || aMM.mCount == 0)
      return;
    // Example: an empty MinMax united with 3..5 becomes 3..5, not 0..5, and takes the other's
    // count.
    mMinval = (mCount == 0) ? aMM.mMinval : Math.min(mMinval, aMM.mMinval);
    mMaxval = (mCount == 0) ? aMM.mMaxval : Math.max(mMaxval, aMM.mMaxval);
    mCount  += aMM.mCount;
  }
  
  
  public void put (float [] arr) {
    for (int i= 0; i < arr.length; i++)
      put (arr[i]);
  }
  
  public void put (float x) {
    if (Float.isNaN(x))
      return;
    // The first value sets both bounds; after that min <= max, so one value can move at most one
    // bound.
    if (mCount== 0) {
      mMaxval = x;
      mMinval= x;
    } 
    else if (x< mMinval)
      mMinval= x;
    else if (x> mMaxval)
      mMaxval= x;
    mCount++;
  }


  public float getMinval() {
    return mMinval;
  }


  public float getMaxval() {
    return mMaxval;
  }

  public float getDelta() {
    return mMaxval - mMinval;
  }
  
  public int getCount() {
    return mCount;
  }
  



  
}
