/*
 * Maps the INTERPOLATION text to an index into MODES and back. setValue finds the name
 * case-insensitively with seek, setInterpMode stores the index, and getURLValue indexes MODES to
 * render it. The mode starts at MODE_AVERAGE with mIsSet false, so an unset parameter still
 * renders as Average.
 */
package no.welraria.common.request;

public class ParameterInterp extends Parameter {
    public static final String PARAMETER_NAME = "INTERPOLATION";

    public static final int MODE_AVERAGE = 0;
    public static final int MODE_NEAREST = 1;

    /**
     * Positions here must match the MODE_ constants, because the stored mode index is used
     * directly to pick the name.
     */
    public static final String[] MODES = {
            "Average",
            "Nearest" };


    //-------------------------------------------------------------------

    private int mInterpMode = MODE_AVERAGE;
    private boolean mIsSet = false;

    //-------------------------------------------------------------------
    // CONSTRUCTORS

    public ParameterInterp() {
        super(PARAMETER_NAME);
    }

    public ParameterInterp(int aMode) {
        super(PARAMETER_NAME);
        setInterpMode(aMode);
    }

    protected String getURLValue() {
        return MODES[mInterpMode];
    }

    protected void setValue(String aValue) {
        int mode = seek(aValue);
        setInterpMode(mode);
    }

    public boolean isSet() {
        return mIsSet;
    }

    /**
     * Returns -1 when no name matches, null included, since equalsIgnoreCase returns false for
     * null.
     */
    private static int seek(String aMode) {
        for (int i = 0; i < MODES.length; i++) {
            String mode = MODES[i];
            if (mode.equalsIgnoreCase(aMode)) return i;
        }

        return -1;
    }

    protected void setInterpMode(int aInterpMode) {
        // An index out of range, such as the -1 from seek for "Bilinear", is ignored, so the
        // previous mode and the set flag stay as they were.
        if (aInterpMode < 0 || aInterpMode >= MODES.length) return;

        mInterpMode = aInterpMode;
        mIsSet = true;
    }

    public int getInterpMode() {
        return mInterpMode;
    }

    public boolean isModeNearest() {
        return mInterpMode == MODE_NEAREST;
    }

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterInterp)) return false;
        if (!super.equals(o)) return false;

        final ParameterInterp parameterInterpolation = (ParameterInterp) o;

        if (mInterpMode != parameterInterpolation.mInterpMode) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + mInterpMode;
        return result;
    }
}
