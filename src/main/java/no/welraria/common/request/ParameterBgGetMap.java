/*
 * Carries the BG_GETMAP parameter as an opaque string, stored and returned exactly as given and
 * counted as set when non-null.
 */
package no.welraria.common.request;

/**
 * GetMap request is outside of this scope (not parsed), just store it.
 */
public class ParameterBgGetMap extends Parameter {
    private String mBgGetMap;
    public static final String PARAMETER_NAME = "BG_GETMAP";

    public ParameterBgGetMap(String aBgGetMap) {
        super(PARAMETER_NAME);
        mBgGetMap = aBgGetMap;
    }

    public ParameterBgGetMap() {
        super(PARAMETER_NAME);
    }

    protected String getURLValue() {
        // getURLString encodes this whole string as one value, so '&' and '=' in an embedded
        // request are percent-encoded and do not split the outer query.
        return mBgGetMap;
    }

    protected void setValue(String aValue) {
        // Nothing is parsed here, so this override declares no BadParameterException.
        mBgGetMap= aValue;
    }

    public boolean isSet() {
        return mBgGetMap != null;
    }

    public String getBgGetMap() {
        return mBgGetMap;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParameterBgGetMap)) return false;
        if (!super.equals(o)) return false;
        final ParameterBgGetMap parameterBgGetMap = (ParameterBgGetMap) o;
        if (mBgGetMap != null ? !mBgGetMap.equals(parameterBgGetMap.mBgGetMap) : parameterBgGetMap.mBgGetMap != null) return false;
        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mBgGetMap != null ? mBgGetMap.hashCode() : 0);
        return result;
    }
}
