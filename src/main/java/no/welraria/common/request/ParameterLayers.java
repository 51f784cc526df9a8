/*
 * Keeps the LAYERS value as an array of names. setValue splits the text on commas, getURLValue
 * joins the names back with commas, and isSet needs at least one entry. Both constructors start
 * from an empty array, so a null argument gives an unset parameter.
 */
package no.welraria.common.request;

import java.util.Arrays;

import no.welraria.common.util.Utils;

public class ParameterLayers extends Parameter {
    public static final String PARAMETER_NAME = "LAYERS";

    private String[] mLayers;

    public ParameterLayers(String[] aLayers) {
        super(PARAMETER_NAME);
        mLayers = new String[0];
        if (aLayers != null) {
            mLayers = aLayers;
        }
    }

    public ParameterLayers() {
        super(PARAMETER_NAME);
        mLayers = new String[0];
    }

    /**
     * A comma goes only before the second and later names, so {"a","b"} renders as "a,b" and an
     * empty array as "".
     */
    public String getURLValue() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mLayers.length; i++) {
            String layer = mLayers[i];
            if (i == 0)
                sb.append(layer);
            else
                sb.append("," + layer);
        }
        return sb.toString();
    }

    protected void setValue(String aValue) {
        mLayers = Utils.split(",", aValue);
    }

    public boolean isSet() {
        return mLayers.length > 0;
    }

    public String[] getLayers() {
        return mLayers;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterLayers)) return false;
        if (!super.equals(o)) return false;

        final ParameterLayers layers = (ParameterLayers) o;
        if (!Arrays.equals(mLayers, layers.mLayers)) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        int N = 0;

        // Only the first three non-null names feed the hash. For {"a", null, "b", "c", "d"} it
        // mixes a, b and c and then stops. Arrays that equals accepts still hash alike.
        for (int i = 0; i < mLayers.length; i++) {
            String layer = mLayers[i];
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
