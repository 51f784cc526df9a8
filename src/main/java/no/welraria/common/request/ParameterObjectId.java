/*
 * Carries an OBJ_ID string unchanged. setValue and the constructors store it, getURLValue and
 * getObjId return it, and makeParameter creates a fresh instance holding a given value. The
 * parameter counts as set whenever the string is non-null.
 */
package no.welraria.common.request;

public class ParameterObjectId extends Parameter {

    private String mObjId;
    public static final String PARAMETER_NAME = "OBJ_ID";

    public ParameterObjectId(String aObjId) {
        super(PARAMETER_NAME);
        mObjId = aObjId;
    }

    /**
     * 
     * Init
     * 
     */
    public ParameterObjectId() {
        super(PARAMETER_NAME);
    }

    protected String getURLValue() {
        return mObjId;
    }

    /**
     * 
     * @param aValue
     *            value
     * @return parameter
     */
    protected Parameter makeParameter(String aValue) {
        return new ParameterObjectId(aValue);
    }

    /**
     * Storing null puts the parameter back in the unset state, while an empty string counts as
     * set.
     */
    protected void setValue(String aValue) {
        mObjId = aValue;
    }

    public boolean isSet() {
        return mObjId != null;
    }

    public String getObjId() {
        return mObjId;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterObjectId)) return false;
        if (!super.equals(o)) return false;

        final ParameterObjectId parameterObjectId = (ParameterObjectId) o;

        // A null identifier equals only another null one, matching the 0 that hashCode uses for
        // null.
        if (mObjId != null ? !mObjId.equals(parameterObjectId.mObjId) : parameterObjectId.mObjId != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (mObjId != null ? mObjId.hashCode() : 0);
        return result;
    }
}
