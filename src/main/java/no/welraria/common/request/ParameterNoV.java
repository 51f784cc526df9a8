/*
 * Holds the NO_V count as an int, parsed from decimal text by setValue and printed back by
 * getURLValue. Only the constructors and setValue change it.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Parse Nu NV
 * 
 */
public class ParameterNoV extends Parameter {
    public static final String PARAMETER_NAME = "NO_V";

    //-------------------------------------------------------------------

    private int mNoV = 0;

    //-------------------------------------------------------------------
    // CONSTRUCTORS

    public ParameterNoV(int aNoV) {
        super(PARAMETER_NAME);
        mNoV = aNoV;
    }

    public ParameterNoV() {
        super(PARAMETER_NAME);
    }

    //-------------------------------------------------------------------
    // METHODS

    protected String getURLValue() {
        // Concatenating with "" gives decimal text, so 12 becomes "12", which setValue can read
        // back.
        return "" + mNoV;
    }

    /**
     * A parse failure, for example "2.5" or null, becomes a BadParameterException with the
     * parser's message and leaves the previous count in place.
     */
    protected void setValue(String aValue) throws BadParameterException {

        try {
            mNoV = Integer.parseInt(aValue);
        } catch (NumberFormatException e) {
            throw new BadParameterException("Bad NoV: " + e.getMessage());
        }
    }

    /**
     * Any count of zero or below, the default 0 included, reports as unset.
     */
    public boolean isSet() {
        return mNoV > 0;
    }

    public int getNoV() {
        return mNoV;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterNoV)) return false;
        if (!super.equals(o)) return false;

        final ParameterNoV parameterNoV = (ParameterNoV) o;

        if (mNoV != parameterNoV.mNoV) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + mNoV;
        return result;
    }
}
