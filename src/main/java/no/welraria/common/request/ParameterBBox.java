/*
 * Holds a WMS bounding box as four floats in the order minx, miny, maxx, maxy, read from and
 * written to the comma-separated BBOX value. It can also be built from a float array or a
 * Rectangle2D and read back as either. mIsSet tracks presence because the coordinates are
 * primitives.
 */
package no.welraria.common.request;

import java.awt.geom.Rectangle2D;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.util.Utils;

public class ParameterBBox extends Parameter {
    public static final String PARAMETER_NAME = "BBOX";
    private float mMinx,mMiny,mMaxx,mMaxy;
    private boolean mIsSet=false;

    public ParameterBBox() {
        super(PARAMETER_NAME);
    }
    /**
     * Null leaves the box unset. Otherwise the first four elements are taken as minx, miny, maxx
     * and maxy, with no ordering check.
     */
    public ParameterBBox( float[] aBBox) {
        super(PARAMETER_NAME);
        if ( aBBox == null) return;
        mMinx=aBBox[0];
        mMiny=aBBox[1];
        mMaxx=aBBox[2];
        mMaxy=aBBox[3];
        mIsSet = true;
    }
    public ParameterBBox( Rectangle2D aBBox) {
        super(PARAMETER_NAME);
        if ( aBBox == null) return;
        // Double coordinates are narrowed to float, which can lose precision.
        mMinx=(float)aBBox.getMinX();
        mMiny=(float)aBBox.getMinY();
        mMaxx=(float)aBBox.getMaxX();
        mMaxy=(float)aBBox.getMaxY();
        mIsSet = true;
    }

    protected String getURLValue() {
        // All four coordinates are always written, giving "0.0,0.0,0.0,0.0" for an unset box.
        return ""+mMinx+','+mMiny+','+mMaxx+','+mMaxy;
    }

    protected void setValue(String aValue) throws BadParameterException {
        String vals[] = Utils.split(",", aValue);
        // Exactly four parts are required, so "1,2,3" throws before any coordinate is parsed.
        if ( vals.length != 4) throw new BadParameterException("Number of elements must be 4, got; " + vals.length);
        try {
            mMinx = Utils.parseFloat(vals[0]);
            mMiny = Utils.parseFloat(vals[1]);
            mMaxx = Utils.parseFloat(vals[2]);
            mMaxy = Utils.parseFloat(vals[3]);
        } catch (NumberFormatException e) {
            throw new BadParameterException(e);
        }
        // Max must be strictly greater than min on each axis. Example: "10,0,5,8" throws on x,
        // while "0,0,10,5" is accepted.
        if ( mMaxx <= mMinx) throw new BadParameterException("Max x .le. Min x");
        if ( mMaxy <= mMiny) throw new BadParameterException("Max y .le. Min y");
        mIsSet = true;
    }

    public boolean isSet() {
        return mIsSet;
    }

    public float[] getArray() {
        return isSet() ? new float[]{mMinx, mMiny, mMaxx, mMaxy} : null;
    }

    public Rectangle2D getRectangle2D() {
        // Converts the corners to origin and size: "0,0,10,5" gives x 0, y 0, width 10 and height
        // 5. A box created with no value yields a zero-sized rectangle, where getArray returns
        // null.
        return new Rectangle2D.Float(mMinx, mMiny, mMaxx - mMinx, mMaxy - mMiny);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParameterBBox)) return false;
        if (!super.equals(o)) return false;
        final ParameterBBox parameterBBox = (ParameterBBox) o;
        if (mIsSet != parameterBBox.mIsSet) return false;
        if (mMaxx != parameterBBox.mMaxx) return false;
        if (mMaxy != parameterBBox.mMaxy) return false;
        if (mMinx != parameterBBox.mMinx) return false;
        if (mMiny != parameterBBox.mMiny) return false;
        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + Float.floatToIntBits(mMinx);
        result = 29 * result + Float.floatToIntBits(mMiny);
        result = 29 * result + Float.floatToIntBits(mMaxx);
        result = 29 * result + Float.floatToIntBits(mMaxy);
        result = 29 * result + (mIsSet ? 1 : 0);
        return result;
    }
}
