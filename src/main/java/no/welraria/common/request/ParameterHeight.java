/*
 * Holds a height as a positive int, where 0 means not yet set. setValue parses decimal text and
 * rejects values at or below zero, and getURLValue writes the number back. Equality and hash use
 * only the height, together with the base parameter.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Parameter image height
 */
public class ParameterHeight extends Parameter {

  public static final String PARAMETER_NAME = "HEIGHT";
  private int mHeight = 0;

  /**
   * Constructor
   */
  public ParameterHeight(int aHeight) {
    super(PARAMETER_NAME);
    mHeight = aHeight;
  }

  /**
   * Constructor
   */
  public ParameterHeight() {
    super(PARAMETER_NAME);
  }

  protected String getURLValue() {
    return "" + mHeight;
  }

  protected void setValue(String aValue) throws BadParameterException {
    try {
      // A non-positive number is rejected like bad text, but it has already replaced the field, so
      // isSet turns false after the exception.
      mHeight = Integer.parseInt(aValue);
    } catch (NumberFormatException e) {
      throw new BadParameterException(e);
    }
    if (mHeight <= 0) throw new BadParameterException("Height must be > 0");
  }

  public boolean isSet() {
    return mHeight > 0;
  }

  /**
   * @return the height
   */
  public int getHeight() {
    return mHeight;
  }

  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterHeight)) return false;
    if (!super.equals(o)) return false;

    final ParameterHeight parameterHeight = (ParameterHeight) o;

    if (mHeight != parameterHeight.mHeight) return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + mHeight;
    return result;
  }
}
