package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Width of the response image.
 */
public class ParameterWidth extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "WIDTH";

  /** Width */
  private int mWidth = 0;

  /**
   * Construct ParameterWidth
   */
  public ParameterWidth( int aWidth) {
    super(PARAMETER_NAME);
    // Stored unchecked; 0 or less makes the parameter read as unset.
    mWidth = aWidth;
  }

  /**
   * For making empty prototype
   */
  public ParameterWidth() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // Unset gives "0".
    return "" + mWidth;
  }


  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) throws BadParameterException {
    try {
      mWidth = Integer.parseInt(aValue);
    }
    catch (NumberFormatException e) {
      throw new BadParameterException(e);
    }

    // Checked after the assignment, so a rejected value such as "0" or "-5" stays stored and
    // isSet() then reports false.
    if (mWidth <= 0)
      throw new BadParameterException("Width must be > 0");
  }

  /**
   * Return {@code true} if was set.
   */
  public boolean isSet() {
    // The default 0 means unset.
    return mWidth > 0;
  }

  /**
   * Return width.
   */
  public int getWidth() {
    return mWidth;
  }

  /**
   * Equality
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterWidth))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterWidth parameterWidth = (ParameterWidth)o;

    if (mWidth != parameterWidth.mWidth)
      return false;

    return true;
  }

  /**
   * Hashcode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + mWidth;
    return result;
  }
}
