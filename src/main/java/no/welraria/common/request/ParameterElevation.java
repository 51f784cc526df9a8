/*
 * Carries a single float elevation, set either by the float constructor or by parsing text in
 * setValue. A separate flag records whether a value was supplied, because 0 is both the default
 * and a legal elevation. getURLValue writes nothing until the flag is set, and equality and hash
 * take both the value and the flag into account.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.util.Utils;

/**
 * Handling elevation parameter ELEVATION=<float>
 */
public class ParameterElevation extends Parameter {

  public static final String PARAMETER_NAME = "ELEVATION";
  private float mElevation = 0;
  private boolean mIsSet = false;

  /**
   * Constructor
   */
  public ParameterElevation() {
    super(PARAMETER_NAME);
  }

  /**
   * Constructor
   * @param aElevation the elevation
   */
  public ParameterElevation(float aElevation) {
    super(PARAMETER_NAME);
    mElevation = aElevation;
    mIsSet = true;
  }

  /**
  * {@inheritDoc}
  */
  protected String getURLValue() {
    // Float concatenation uses Java's default text form, so 12.5f becomes "12.5" and 3f becomes
    // "3.0".
    return isSet() ? "" + mElevation : "";
  }

  /**
   * {@inheritDoc}
   * @param aValue the parameter value
   * @exception BadParameterException
   */
  protected void setValue(String aValue) throws BadParameterException {
    try {
      // If parsing fails, the exception leaves both mElevation and mIsSet as they were, so an
      // earlier value survives a bad one.
      mElevation = Utils.parseFloat(aValue);
    } catch (NumberFormatException e) {
      throw new BadParameterException("Bad elevation: " + e.getMessage());
    }
    mIsSet = true;
  }

  /**
  * {@inheritDoc}
  */
  public boolean isSet() {
    return mIsSet;
  }

  /**
   * @return the elevation
   */
  public float getElevation() {
    return mElevation;
  }

  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterElevation)) return false;
    if (!super.equals(o)) return false;

    final ParameterElevation parameterElevation = (ParameterElevation) o;

    if (mElevation != parameterElevation.mElevation) return false;
    if (mIsSet != parameterElevation.mIsSet) return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + Float.floatToIntBits(mElevation);
    result = 29 * result + (mIsSet ? 1 : 0);
    return result;
  }
}
