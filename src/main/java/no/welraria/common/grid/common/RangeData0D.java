package no.welraria.common.grid.common;

public class RangeData0D extends RangeData {

    /**
     * @param aSimulationName The name of the simulation for this RangeData
     */
    public RangeData0D(String aSimulationName) {
        super(aSimulationName);
    }

    /**
     * @return The value at this position.
     */
    public float getValue(int aVariableIndex) {
        // The item at this index must be a RangeItem0D, or the cast fails.
        return ((RangeItem0D)getRangeItem(aVariableIndex)).getValue();
    }
}
