/*
 * Stores a point as three floats plus an explicit set flag, since any coordinate, 0 included, is
 * valid. setValue and both setPoint overloads accept two or three coordinates and default z to 0.
 * getURLValue, getDisplayString and the array getters read the same fields back.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.util.Utils;

public class ParameterPoint extends Parameter {
    public static final String PARAMETER_NAME = "POINT";

    private float mX;
    private float mY;
    private float mZ;
    private boolean mIsSet = false;

    public ParameterPoint() {
        super(PARAMETER_NAME);
    }

    public ParameterPoint(final float aX, final float aY, final float aZ) {
        super(PARAMETER_NAME);
        mX = aX;
        mY = aY;
        mZ = aZ;
        mIsSet = true;
    }

    /**
     * Writes full float text, such as "1.5,2.0,0.0", so all three values appear even when only x,y
     * were given.
     */
    protected String getURLValue() {
        return "" + mX + "," + mY + "," + mZ;
    }
    
    public String getDisplayString() {
        // Rounds each coordinate to two decimals for display. For example, 1.23456 gives
        // round(123.456) = 123, then 123 / 100.0 = 1.23.
        final double factor = 100.0;

        long fX = Math.round(mX * factor);
        long fY = Math.round(mY * factor);
        long fZ = Math.round(mZ * factor);

        return "" + (float) fX / factor + "," + (float) fY / factor + "," + (float) fZ / factor;
    }

    protected void setValue(String aValue) throws BadParameterException {
        String vals[] = Utils.split(",", aValue);

        // Fewer than two parts is rejected. With exactly two, as in "3,4", z becomes 0.0.
        if (vals.length < 2) {
            throw new BadParameterException("Bad point. required: x,y or x,y,z");
        }
        mX = Utils.parseFloat(vals[0]);
        mY = Utils.parseFloat(vals[1]);
        mZ = (vals.length > 2) ? Utils.parseFloat(vals[2]) : 0.0f;

        mIsSet = true;
    }

    public boolean isSet() {
        return mIsSet;
    }

    public void setPoint(float aX, float aY, float aZ) {
        mX = aX;
        mY = aY;
        mZ = aZ;
        mIsSet = true;
    }

    public void setPoint(float[] aPt) {
        // A null array is ignored and leaves the point as it was, while an array shorter than two
        // throws.
        if (aPt == null) return;

        final int L = aPt.length;
        if (L < 2) {
            throw new IllegalArgumentException("x,y needed");
        }

        mX = aPt[0];
        mY = aPt[1];
        mZ = L > 2 ? aPt[2] : 0.0f;
        mIsSet = true;
    }

    public float[] getArray() {
        return new float[] { mX, mY, mZ };
    }

    public double[] getArrayDouble() {
        return new double[] { mX, mY, mZ };
    }
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ParameterPoint)) return false;
        if (!super.equals(o)) return false;

        final ParameterPoint parameterPoint = (ParameterPoint) o;

        // The set flag is compared too, so an unset point at the origin differs from one
        // explicitly set to 0,0,0.
        if (mIsSet != parameterPoint.mIsSet) return false;
        if (mX != parameterPoint.mX) return false;
        if (mY != parameterPoint.mY) return false;
        if (mZ != parameterPoint.mZ) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + Float.floatToIntBits(mX);
        result = 29 * result + Float.floatToIntBits(mY);
        result = 29 * result + Float.floatToIntBits(mZ);
        result = 29 * result + (mIsSet ? 1 : 0);
        return result;
    }
}
