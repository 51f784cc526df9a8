/*
 * Stores the exceptions parameter as raw text, copied unchanged in both directions by setValue and
 * getURLValue. getExceptions substitutes DEFAULT_EX when nothing was set, while getURLValue
 * returns null in that case. Equality and hash compare the stored text and treat null as a value
 * of its own.
 */
package no.welraria.common.request;

/**
 * Parameter containing the exceptions
 */
public class ParameterExceptions extends Parameter {

  public static final String PARAMETER_NAME = "EXCEPTIONS";
  public static final String DEFAULT_EX = "application/vnd.ogc.se_xml";
  private String mExceptions;

  /**
   * Constructor
   */
  public ParameterExceptions() {
    super(PARAMETER_NAME);
  }

  /**
   * Constructor
   * @param aExceptions
   */
  public ParameterExceptions(String aExceptions) {
    super(PARAMETER_NAME);
    mExceptions = aExceptions;
  }

  protected String getURLValue() {
    return mExceptions;
  }

  protected void setValue(String aValue) {
    // Any string, including an empty one, counts as set; only null leaves isSet false.
    mExceptions = aValue;
  }

  public boolean isSet() {
    return mExceptions != null;
  }

  public String getExceptions() {
    // Because isSet means the field is non-null, this getter never returns null.
    return isSet() ? mExceptions : DEFAULT_EX;
  }


  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterExceptions)) return false;
    if (!super.equals(o)) return false;

    final ParameterExceptions parameterExceptions = (ParameterExceptions) o;

    if (mExceptions != null ? !mExceptions.equals(parameterExceptions.mExceptions) : parameterExceptions.mExceptions != null)
      return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mExceptions != null ? mExceptions.hashCode() : 0);
    return result;
  }
}
