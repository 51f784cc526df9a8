/*
 * Range item with no manifold dimensions, a single value. getValue() reads the first sample of row
 * 0, or NaN when there are no values.
 */
package no.welraria.common.grid.common;

public class RangeItem0D extends RangeItem {

   public RangeItem0D(String aVarName, String aUnitName, String aDescription,
                      float[][] aValues, int[] aNoManifoldSamples) {
      super(aVarName, aUnitName, aDescription, aValues, aNoManifoldSamples);
   }


   public RangeItem0D(String aName, String aUnitName, String aDescription,
                      float[][] aValues) {
      super(aName, aUnitName, aDescription, aValues);
      setNoManifoldSamples(new int[0]);
   }

   public float getValue() {
       return mValues == null ? Float.NaN : mValues[0][0];
   }
}
