package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Screen Y parameter
 */
public class ParameterY extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "Y";

  /** Y*/
  private int mY = -1;

  /**
   * Construct Y
   */
  public ParameterY( int aY ) {
    super(PARAMETER_NAME);
    // -1 marks unset, so any negative value passed here also reads as unset.
    mY = aY;
  }

  /**
   * For making empty prototype
   */
  public ParameterY() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // Unset gives "-1".
    return "" + mY;
  }


  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) throws BadParameterException {
    try {
      mY = Integer.parseInt(aValue);
    }
    catch (NumberFormatException e) {
      throw new BadParameterException(e);
    }

    // Checked after the assignment, so a rejected negative stays stored and isSet() reports false;
    // 0 is valid here, unlike width.
    if (mY < 0)
      throw new BadParameterException("Y must be >= 0");
  }

  /**
   * Return {@code true} if was set.
   */
  public boolean isSet() {
    return mY >= 0;
  }

  /**
   * Return Y.
   */
  public int getY() {
    return mY;
  }

  /**
   * Equality
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterY))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterY parameterY = (ParameterY)o;

    if (mY != parameterY.mY)
      return false;

    return true;
  }

  /**
   * Hashcode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + mY;
    return result;
  }
}
