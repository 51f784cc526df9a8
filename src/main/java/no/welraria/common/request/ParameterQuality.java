/*
 * Keeps the QUALITY value as a string with no checks. setValue and the constructor store it,
 * getURLValue returns it as is, and getQuality substitutes an empty string when it is null.
 */
package no.welraria.common.request;

public class ParameterQuality extends Parameter {
    public static final String PARAMETER_NAME = "QUALITY";

    private String mQuality;

    public ParameterQuality(String aQuality) {
        super(PARAMETER_NAME);
        mQuality = aQuality;
    }

    public ParameterQuality() {
        super(PARAMETER_NAME);
    }

    protected String getURLValue() {
        return mQuality;
    }

    protected Parameter makeParameter(String value) {
        return new ParameterQuality(value);
    }

    /**
     * Passing null makes the parameter unset again, since isSet only tests for non-null.
     */
    protected void setValue(String aValue) {
        mQuality = aValue;
    }

    public boolean isSet() {
        return mQuality != null;
    }

    public String getQuality() {
        return isSet() ? mQuality : "";
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterQuality)) return false;
        if (!super.equals(o)) return false;

        final ParameterQuality parameterLayer = (ParameterQuality) o;

        // Qualities are compared by exact string content, so a difference in case makes two
        // parameters unequal.
        if (mQuality != null ? !mQuality.equals(parameterLayer.mQuality) : parameterLayer.mQuality != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mQuality != null ? mQuality.hashCode() : 0);
        return result;
    }
}
