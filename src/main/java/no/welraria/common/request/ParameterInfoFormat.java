/*
 * Carries the INFO_FORMAT value as a string with no checks. setValue stores whatever text it gets,
 * getURLValue and getInfoFormat return it unchanged, and isSet reports whether any value is
 * stored, an empty string included.
 */
package no.welraria.common.request;

/**
 * Parse an info Format
 * 
 */
public class ParameterInfoFormat extends Parameter {
    public static final String PARAMETER_NAME = "INFO_FORMAT";

    private String mInfoFormat;

    public ParameterInfoFormat() {
        super(PARAMETER_NAME);
    }

    public ParameterInfoFormat(String aFormat) {
        super(PARAMETER_NAME);
        mInfoFormat = aFormat;
    }

    protected String getURLValue() {
        return mInfoFormat;
    }

    /**
     * Nothing is checked here, so null makes the parameter unset again and any other string, even
     * an empty one, counts as set.
     */
    protected void setValue(String aValue) {
        mInfoFormat = aValue;
    }

    public boolean isSet() {
        return mInfoFormat != null;
    }

    public String getInfoFormat() {
        return mInfoFormat;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterInfoFormat)) return false;
        if (!super.equals(o)) return false;

        final ParameterInfoFormat parameterInfoFormat = (ParameterInfoFormat) o;

        // Two null formats compare equal, which matches hashCode using 0 for null.
        if (mInfoFormat != null ?
            !mInfoFormat.equals(parameterInfoFormat.mInfoFormat) :
            parameterInfoFormat.mInfoFormat != null)
            return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mInfoFormat != null ? mInfoFormat.hashCode() : 0);
        return result;
    }
}
