package no.welraria.common.grid.common;

public class RangeData1D extends RangeData {

    /**
     * @param aSimulationName The name of the simulation for this RangeData
     */
    public RangeData1D(String aSimulationName) {
        super(aSimulationName);
    }

    /**
     * @return The value at this position.
     */
    public float getValue(int aVariableIndex, int u) {
        return ((RangeItem1D) getRangeItem(aVariableIndex)).getValue(u);
    }


    public int getNoU(){
        // This is the same for every item, since add rejects items with other sample counts.
        return getNoDimensionSamples(0);
    }

}
