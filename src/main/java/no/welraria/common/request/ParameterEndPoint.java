/*
 * Holds an end point of two or three float coordinates. It is set by the constructor, by setPoint
 * from an array, or by parsing comma-separated text in setValue. A missing z is stored as 0, so
 * getURLValue and getArray always yield three values. mIsSet separates a supplied point from the
 * all-zero default, and equality and hash cover the flag and all three coordinates.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.util.Utils;

/**
 * Parameter END_POINT=x,y(,z)
 */
public class ParameterEndPoint extends Parameter {

  public static final String PARAMETER_NAME = "END_POINT";
  private float mX, mY, mZ;
  private boolean mIsSet = false;

  /**
   * Constructor
   */
  public ParameterEndPoint() {
    super(PARAMETER_NAME);
  }

  /**
   * Constructor
   * @param aX end x
   * @param aY end y
   * @param aZ end z or 0
   */
  public ParameterEndPoint(float aX, float aY, float aZ) {
    super(PARAMETER_NAME);
    mX = aX;
    mY = aY;
    mZ = aZ;
    mIsSet = true;
  }

  /**
  * {@inheritDoc}
  */
  protected String getURLValue() {
    // Writes the coordinates even when nothing is set, giving 0.0,0.0,0.0. A two-value input such
    // as 1,2 comes back as 1.0,2.0,0.0.
    return "" + mX + "," + mY + "," + mZ;
  }

  /**
  * Read x,y,z
  * @param aValue the value to read
  */
  protected void setValue(String aValue) throws BadParameterException {
    String[] vals = Utils.split(",", aValue);
    // Fewer than two values are rejected before any field changes, and values past the third are
    // ignored.
    if (vals.length < 2) throw new BadParameterException("Bad endpoint. required: x,y or x,y,z");
    mX = Utils.parseFloat(vals[0]);
    mY = Utils.parseFloat(vals[1]);
    mZ = vals.length > 2 ? Utils.parseFloat(vals[2]) : 0;
    mIsSet = true;
  }

  /**
   * @inheritDoc
   */
  public boolean isSet() {
    return mIsSet;
  }

  /**
   * Sets the end point
   * @param aPt x,y(,z)
   */
  public void setPoint(float[] aPt) {
    // A null array leaves the point as it was, while an array shorter than two throws.
    if (aPt == null) return;
    int L = aPt.length;
    if (L < 2) throw new IllegalArgumentException("x,y needed");
    mX = aPt[0];
    mY = aPt[1];
    mZ = L > 2 ? aPt[2] : 0;
    mIsSet = true;
  }

  /** @return array of float {x,y,z} */
  public float[] getArray() {
    // Builds a new array on each call, so callers may change it without affecting this parameter.
    float[] endp = new float[3];
    endp[0] = mX;
    endp[1] = mY;
    endp[2] = mZ;
    return endp;
  }

  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterEndPoint)) return false;
    if (!super.equals(o)) return false;

    final ParameterEndPoint parameterPoint = (ParameterEndPoint) o;

    if (mIsSet != parameterPoint.mIsSet) return false;
    if (mX != parameterPoint.mX) return false;
    if (mY != parameterPoint.mY) return false;
    if (mZ != parameterPoint.mZ) return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + Float.floatToIntBits(mX);
    result = 29 * result + Float.floatToIntBits(mY);
    result = 29 * result + Float.floatToIntBits(mZ);
    result = 29 * result + (mIsSet ? 1 : 0);
    return result;
  }
}
