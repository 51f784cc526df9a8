package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Screen X parameter
 */
public class ParameterX extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "X";

  /** X */
  private int mX = -1;

  /**
   * Construct X
   */
  public ParameterX( int aX ) {
    super(PARAMETER_NAME);
    // -1 marks unset, so any negative value passed here also reads as unset.
    mX = aX;
  }

  /**
   * For making empty prototype
   */
  public ParameterX() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // Unset gives "-1".
    return "" + mX;
  }


  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) throws BadParameterException {
    try {
      mX = Integer.parseInt(aValue);
    }
    catch (NumberFormatException e) {
      throw new BadParameterException(e);
    }

    // Checked after the assignment, so a rejected negative stays stored and isSet() reports false;
    // 0 is valid here, unlike width.
    if (mX < 0)
      throw new BadParameterException("X must be >= 0");
  }

  /**
   * Return {@code true} if was set.
   */
  public boolean isSet() {
    return mX >= 0;
  }

  /**
   * Return X.
   */
  public int getX() {
    return mX;
  }

  /**
   * Equality
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterX))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterX parameterX = (ParameterX)o;

    if (mX != parameterX.mX)
      return false;

    return true;
  }

  /**
   * Hashcode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + mX;
    return result;
  }
}
