/*
 * Keeps the QUERY_LAYERS value as an array of names. setValue splits text on SEP_TOKEN,
 * getURLValue joins the names back with it, and isSet needs at least one entry. Both constructors
 * begin with an empty array, so passing null yields an unset parameter.
 */
package no.welraria.common.request;

import java.util.Arrays;

import no.welraria.common.util.Utils;

public class ParameterQueryLayers extends Parameter {
    public static final String PARAMETER_NAME = "QUERY_LAYERS";
    /**
     * Parsing and rendering both use this token, so they always agree on the separator.
     */
    public static final String SEP_TOKEN = ",";

    private String[] mQueryLayers;

    public ParameterQueryLayers(String[] aLayers) {
        super(PARAMETER_NAME);
        mQueryLayers = new String[0];
        if (aLayers != null) {
            mQueryLayers = aLayers;
        }
    }

    public ParameterQueryLayers() {
        super(PARAMETER_NAME);
        mQueryLayers = new String[0];
    }

    /**
     * For {"x","y","z"} the loop yields "x,y,z", and an empty array gives "".
     */
    protected String getURLValue() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mQueryLayers.length; i++) {
            String layer = mQueryLayers[i];
            if (i == 0)
                sb.append(layer);
            else
                sb.append(SEP_TOKEN + layer);
        }
        return sb.toString();
    }

    protected void setValue(String aValue) {
        mQueryLayers = Utils.split(SEP_TOKEN, aValue);
    }

    public boolean isSet() {
        return mQueryLayers.length > 0;
    }

    public String[] getQueryLayers() {
        // Returns the stored array itself, so changes a caller makes to it are seen by this
        // parameter.
        return mQueryLayers;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterQueryLayers)) return false;
        if (!super.equals(o)) return false;

        final ParameterQueryLayers layers = (ParameterQueryLayers) o;
        if (!Arrays.equals(mQueryLayers, layers.mQueryLayers)) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        int N = 0;

        // Hashing stops after three non-null names, so long lists cost no more. Equal arrays still
        // hash alike because they share those first names.
        for (int i = 0; i < mQueryLayers.length; i++) {
            String layer = mQueryLayers[i];
            if (layer != null) {
                result = 29 * result + layer.hashCode();
                N++;
                //--- only hash max 3 elements
                if (N > 2) {
                    return result;
                }
            }
        }
        return result;
    }
}
