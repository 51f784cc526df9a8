/*
 * Holds the number of samples along each dimension of a grid, with the array length giving the
 * dimension count. Static helpers build such arrays and convert between a coordinate tuple and a
 * flat sample index. Subclasses store their counts through setNoManifoldSamples, and equality and
 * hashing compare only those counts. In the flat index the first dimension varies fastest, and
 * coord2index and index2coord both follow that rule.
 */
package no.welraria.common.grid.common;

import no.welraria.common.util.Utils;

public abstract class Manifold {
  /**
   * Starts empty, so a fresh instance is zero-dimensional and counts as a point with one sample.
   */
  private int mNoManifoldSamples[] = new int[0];

  public static int[] make0dManifold() {
    int[] noManifoldSamples = new int[0];
    return noManifoldSamples;
  }

  public static int[] make1dManifold(int noU) {
    int[] noManifoldSamples = new int[1];
    noManifoldSamples[0] = noU;
    return noManifoldSamples;
  }

  public static int[] make2DManifold(int noU, int noV) {
    int[] noManifoldSamples = new int[2];
    noManifoldSamples[0] = noU;
    noManifoldSamples[1] = noV;
    return noManifoldSamples;
  }

  public int getNoDimensions() {
    return mNoManifoldSamples.length;
  }

  public int getNoDimensionSamples(int aDim) {
    return mNoManifoldSamples[aDim];
  }

  public int[] getNoDimensionSamples() {
    // Returns a copy, so callers cannot change this object's counts through the result.
    return getNoDimensionSamples(true);
  }

  private int[] getNoDimensionSamples(boolean copy) {
    if (copy) {
      int values[] = new int[mNoManifoldSamples.length];
      System.arraycopy(mNoManifoldSamples, 0, values, 0, mNoManifoldSamples.length);
      return values;
    } else {
      // Shares the internal array, for callers inside this class that do not modify it.
      return mNoManifoldSamples;
    }
  }

  public int getNumberSamples() {
    return calcNumberSamples(mNoManifoldSamples);
  }

  /**
   * Product of the per-dimension counts; an empty array gives 1, so a zero-dimensional manifold
   * has one sample.
   */
  public static int calcNumberSamples(int[] aNoManifoldSamples) {
    int sz = 1;
    for (int j = 0; j < aNoManifoldSamples.length; ++j) {
      sz *= aNoManifoldSamples[j];
    }

    return sz;
  }


  public static int coord2index(int[] aCoord, int[] aDims) {
    int L = Math.min(aCoord.length, aDims.length);
    // When the coordinate has one entry beyond the dimensions, that extra value seeds the index as
    // the slowest dimension; coord {2,1,5} with dims {4,3} gives ((5*3)+1)*4+2 = 66.
    int index = aCoord.length > L ? aCoord[L] : 0;
    // Horner form from the last dimension down; coord {2,1} with dims {4,3} gives (1*4)+2 = 6.
    for (int i=L-1; i >=0; --i) {
      index = index * aDims[i] + aCoord[i];
    }
    return index;
  }

  public static int[] index2coord(int aIndex, int[] aDims) {
    return index2coord(aIndex, aDims, new int[aDims.length]);
  }

  public static int[] index2coord(int aIndex, int[] aDims, int[] aCoord) {
    for (int i=0; i < aDims.length; ++i) {
      // Inverse of coord2index: 6 with dims {4,3} gives 6%4 = 2, then 1%3 = 1, so {2,1}. aCoord
      // must have at least aDims.length entries and is returned so that a buffer can be reused.
      aCoord[i] = aIndex % aDims[i];
      aIndex /= aDims[i];
    }
    return aCoord;
  }


  public void setNoManifoldSamples(int[] aNoManifoldSamples) {
    // Stores the given array itself, so later changes by the caller show through here.
    mNoManifoldSamples = aNoManifoldSamples;
  }

  public static boolean isPoint(int[] aNoSamples){
    // A single dimension of exactly one sample also counts as a point.
    return (aNoSamples.length == 0 || (aNoSamples.length == 1 && aNoSamples[0] == 1));
  }

  public boolean isPoint() {
    return isPoint(mNoManifoldSamples);
  }

  public static boolean manifoldEqual(int[] noSamp1, int[] noSamp2) {
    if (noSamp1 == null && noSamp2 == null) {
      return true;
    } else {
      return Utils.equals(noSamp1, noSamp2);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Manifold)) return false;

    Manifold manifold = (Manifold) o;

    if (!Utils.equals(mNoManifoldSamples, manifold.mNoManifoldSamples)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    for(int i=0;i<mNoManifoldSamples.length; ++i) {
      result = 29 * result + mNoManifoldSamples[i];
    }
    return result;
  }
}
