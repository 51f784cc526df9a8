/*
 * Holds a single LAYER name as a string. setValue stores it without checks, makeParameter builds a
 * new instance carrying a given value, and getLayer returns an empty string instead of null while
 * unset.
 */
package no.welraria.common.request;

public class ParameterLayer extends Parameter {
    public static final String PARAMETER_NAME = "LAYER";

    private String mLayer;

    public ParameterLayer(String aLayer) {
        super(PARAMETER_NAME);
        mLayer = aLayer;
    }

    public ParameterLayer() {
        super(PARAMETER_NAME);
    }

    protected String getURLValue() {
        return mLayer;
    }

    protected Parameter makeParameter(String value) {
        return new ParameterLayer(value);
    }

    protected void setValue(String aValue) {
        mLayer = aValue;
    }

    public boolean isSet() {
        return mLayer != null;
    }

    /**
     * Callers get "" rather than null and can use the result without a null check, while isSet
     * still tells an unset layer apart from an empty name.
     */
    public String getLayer() {
        return isSet() ? mLayer : "";
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterLayer)) return false;
        if (!super.equals(o)) return false;

        final ParameterLayer parameterLayer = (ParameterLayer) o;

        if (mLayer != null ? !mLayer.equals(parameterLayer.mLayer) : parameterLayer.mLayer != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mLayer != null ? mLayer.hashCode() : 0);
        return result;
    }
}
