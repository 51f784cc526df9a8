package no.welraria.common.grid.common;

public class RangeItem2D extends RangeItem {

   public RangeItem2D(String aName, String aUnitName, String aDescription,
                      float[][] aValues, int noU, int noV) {
      super(aName, aUnitName, aDescription, aValues);
      setNoManifoldSamples(Manifold.make2DManifold(noU, noV));
   }


   public RangeItem2D(String aVarName, String aUnitName, String aDescription,
                      float[][] aValues, int[] aNoManifoldSamples) {
      super(aVarName, aUnitName, aDescription, aValues, aNoManifoldSamples);
   }


   /**
    * @param u index to the first dimension
    * @param v index to the second dimension.
    * @return the value to the given indices
    */
   public float getValue(int u, int v) {
      if (mValues == null) {
         return Float.NaN;
      }
      int noU = getNoDimensionSamples(0);
      // u varies fastest. With noU = 4, u = 1 and v = 2 give index 2 * 4 + 1 = 9.
      int index = v * noU + u;
      return mValues[0][index];
   }

   public int getNoU() {
      return getNoDimensionSamples(0);
   }

   public int getNoV() {
      return getNoDimensionSamples(1);
   }
}
