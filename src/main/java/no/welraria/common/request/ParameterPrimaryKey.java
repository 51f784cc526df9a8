/*
 * Holds a PRIMARY_KEY string as given. setValue and the constructor store it, makeParameter wraps
 * a value in a new instance, and getPrimaryKey returns an empty string while nothing is stored.
 */
package no.welraria.common.request;

public class ParameterPrimaryKey extends Parameter {
    public static final String PARAMETER_NAME = "PRIMARY_KEY";

    private String mKey;

    public ParameterPrimaryKey(String aKey) {
        super(PARAMETER_NAME);
        mKey = aKey;
    }

    public ParameterPrimaryKey() {
        super(PARAMETER_NAME);
    }

    protected String getURLValue() {
        return mKey;
    }

    protected Parameter makeParameter(String value) {
        return new ParameterPrimaryKey(value);
    }

    protected void setValue(String aValue) {
        mKey = aValue;
    }

    public boolean isSet() {
        return mKey != null;
    }

    /**
     * Returns "" for an unset key so callers need no null check, while isSet still tells an empty
     * key apart from a missing one.
     */
    public String getPrimaryKey() {
        return isSet() ? mKey : "";
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterPrimaryKey)) return false;
        if (!super.equals(o)) return false;

        final ParameterPrimaryKey parameterLayer = (ParameterPrimaryKey) o;

        // A null key equals only another null key, in step with hashCode using 0 for null.
        if (mKey != null ? !mKey.equals(parameterLayer.mKey) : parameterLayer.mKey != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mKey != null ? mKey.hashCode() : 0);
        return result;
    }
}
