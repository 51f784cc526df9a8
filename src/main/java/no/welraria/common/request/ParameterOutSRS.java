/*
 * Holds the output SRS name under OUT_SRS. setValue accepts text only if it contains a colon, and
 * getURLValue, getSRSName and isSet all read that one field. The constructor that takes a name
 * stores it without the colon check.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

public class ParameterOutSRS extends Parameter {

    public static final String PARAMETER_NAME = "OUT_SRS";

    protected String mSRSName;

    public ParameterOutSRS(String aSRSName) {
        super(PARAMETER_NAME);
        mSRSName = aSRSName;
    }

    /**
     * 
     * Init
     * 
     */
    public ParameterOutSRS() {
        super(PARAMETER_NAME);
    }

    /**
     * 
     * return SRSName
     * 
     */
    protected String getURLValue() {
        return mSRSName;
    }

    /**
     * set SRSName
     * 
     */
    protected void setValue(String aValue) throws BadParameterException {
        // Resetting before the check means a rejected value such as "AB" or null leaves the
        // parameter unset rather than holding the earlier name.
        mSRSName = null;
        if (aValue != null && aValue.indexOf(":") >= 0) {
            mSRSName = aValue;
        } else {
            throw new BadParameterException("Bad SRS. Expects format 'A:B'");
        }
    }

    public boolean isSet() {
        return mSRSName != null;
    }

    public String getSRSName() {
        return getURLValue();
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        // Only another ParameterOutSRS can be equal, and then only if the base comparison passes
        // and the names match.
        if (!(o instanceof ParameterOutSRS)) return false;
        if (!super.equals(o)) return false;

        final ParameterOutSRS parameterSRS = (ParameterOutSRS) o;

        if (mSRSName != null ? !mSRSName.equals(parameterSRS.mSRSName) : parameterSRS.mSRSName != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mSRSName != null ? mSRSName.hashCode() : 0);
        return result;
    }
}
