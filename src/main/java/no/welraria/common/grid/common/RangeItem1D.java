/*
 * Range item over one manifold dimension of noU samples. The int constructor builds the count
 * array with make1dManifold, and getValue(u) indexes row 0 directly, with no coordinate mapping.
 */
package no.welraria.common.grid.common;

public class RangeItem1D extends RangeItem {

   public RangeItem1D(String aName, String aUnitName, String aDescription,
                      float[][] aValues, int noU) {
      super(aName, aUnitName, aDescription, aValues);
      setNoManifoldSamples(Manifold.make1dManifold(noU));
   }


   public RangeItem1D(String aVarName, String aUnitName, String aDescription,
                      float[][] aValues, int[] aNoManifoldSamples) {
      super(aVarName, aUnitName, aDescription, aValues, aNoManifoldSamples);
   }

   /**
    * @param u index to the first dimension.
    */
   @Override
   public float getValue(int u) {
      // Has no bounds check; a u outside row 0 throws.
      return mValues == null ? Float.NaN : mValues[0][u];
   }

   public int getNoU() {
      return getNoDimensionSamples(0);
   }
}
