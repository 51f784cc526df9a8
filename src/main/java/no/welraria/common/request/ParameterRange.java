/*
 * Holds the RANGE value as an array of strings. setValue splits comma-separated text and passes it
 * to setRanges, and getURLValue joins the parts with commas again. isSet is true once any array is
 * stored, even an empty one; until then the field stays null.
 */
package no.welraria.common.request;

import no.welraria.common.util.Utils;

public class ParameterRange extends Parameter {

    private String[] mRanges;
    public static final String PARAMETER_NAME = "RANGE";

    //-------------------------------------------------------------------
    // CONSTRUCTORS

    public ParameterRange() {
        super(PARAMETER_NAME);
    }

    public ParameterRange(String[] aRanges) {
        super(PARAMETER_NAME);
        mRanges = aRanges;
    }

    //-------------------------------------------------------------------

    /**
     * Return  range
     */
    protected String getURLValue() {
        // The 20 characters per entry only size the initial buffer, and longer parts still fit
        // because StringBuffer grows. For {"0","10"} the result is "0,10".
        StringBuffer sb = new StringBuffer(mRanges.length * 20);
        for (int i = 0; i < mRanges.length; i++) {
            String rng = mRanges[i];
            if (i == 0)
                sb.append(rng);
            else
                sb.append("," + rng);
        }
        return sb.toString();
    }

    /**
     * Set ranges
     */
    protected void setValue(String aValue) {
        String[] parts = Utils.split(",", aValue);
        setRanges(parts);
    }

    protected void setRanges(String[] aRanges) {
        mRanges = aRanges;
    }

    public boolean isSet() {
        return mRanges != null;
    }

    public String[] getRange() {
        return mRanges;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterRange)) return false;
        if (!super.equals(o)) return false;

        final ParameterRange parameterRange = (ParameterRange) o;

        if (!Utils.equals(mRanges, parameterRange.mRanges)) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        // A null array adds nothing to the base hash. Otherwise every element is mixed in order
        // with factor 29, so {"a","b"} and {"b","a"} usually hash differently.
        if (mRanges != null) {
            for (int i = 0; i < mRanges.length; i++) {
                result = 29 * result + mRanges[i].hashCode();
            }
        }
        return result;
    }
}
