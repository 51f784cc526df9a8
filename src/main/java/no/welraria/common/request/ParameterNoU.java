/*
 * Holds the NO_U count as an int. setValue parses decimal text, getURLValue prints it back, and
 * setNoU and the constructor assign it directly. A count of zero or less means unset.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Parse Nu NU
 * 
 */
public class ParameterNoU extends Parameter {
    public static final String PARAMETER_NAME = "NO_U";

    //-------------------------------------------------------------------

    private int mNoU = 0;

    //-------------------------------------------------------------------
    // CONSTRUCTORS

    public ParameterNoU(int aNoU) {
        super(PARAMETER_NAME);
        mNoU = aNoU;
    }

    public ParameterNoU() {
        super(PARAMETER_NAME);
    }

    //-------------------------------------------------------------------
    // METHODS

    protected String getURLValue() {
        return "" + mNoU;
    }

    /**
     * Integer.parseInt rejects null, blanks and non-digits with NumberFormatException. That is
     * rethrown as BadParameterException carrying its message, and mNoU keeps its old value.
     */
    protected void setValue(String aValue) throws BadParameterException {

        try {
            mNoU = Integer.parseInt(aValue);
        } catch (NumberFormatException e) {
            throw new BadParameterException("Bad NoU: " + e.getMessage());
        }
    }

    public void setNoU(int aNoU) {
        mNoU = aNoU;
    }

    /**
     * Zero is the default, so a count explicitly set to 0, or a negative one such as -3, is still
     * reported as not set.
     */
    public boolean isSet() {
        return mNoU > 0;
    }

    public int getNoU() {
        return mNoU;
    }
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterNoU)) return false;
        if (!super.equals(o)) return false;

        final ParameterNoU parameterNoU = (ParameterNoU) o;

        if (mNoU != parameterNoU.mNoU) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + mNoU;
        return result;
    }
}
