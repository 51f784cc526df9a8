package no.welraria.common.grid.common;

public class RangeData2D extends RangeData {

  /**
   * @param aSimulationName The name of the simulation for this RangeData
   */
  public RangeData2D(String aSimulationName) {
    super(aSimulationName);
  }

  /**
   * @return The value at this position.
   */
  public float getValue(int aVariableIndex, int u, int v) {
    // u indexes the first dimension and v the second. The item must be a RangeItem2D.
    return ((RangeItem2D)getRangeItem(aVariableIndex)).getValue(u, v);
  }


  public int getNoU(){
    return getNoDimensionSamples(0);
  }

  public int getNoV(){
    return getNoDimensionSamples(1);
  }

}
