package no.welraria.common.request;

/**
 * Parameter: FORMAT
 * Parameter containing the image format in form of
 * FORMAT=format
 */
public class ParameterImageFormat extends Parameter {

  /**
   * The Parameter name.
   */
  public static final String PARAMETER_NAME = "FORMAT";

  private String mFormat;

  /**
   * Constructor
   */
  public ParameterImageFormat() {
    super(PARAMETER_NAME);
  }

  /**
   * Constructor
   */
  public ParameterImageFormat(String aFormat) {
    super(PARAMETER_NAME);
    mFormat = aFormat;
  }

  /**
  * {@inheritDoc}
  */
  protected String getURLValue() {
    return mFormat;
  }

  /**
  *{@inheritDoc}
  */
  protected void setValue(String aValue) {
    mFormat = aValue;
  }

  /**
   * @inheritDoc
   */
  public boolean isSet() {
    return mFormat != null && mFormat.length() > 0;
  }

  /**
   * Returns the format (type) as a string.
   * @return The format
   */
  public String getFormat() {
    return mFormat;
  }

  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterImageFormat)) return false;
    if (!super.equals(o)) return false;

    final ParameterImageFormat parameterImageFormat = (ParameterImageFormat) o;

    if (mFormat != null ? !mFormat.equals(parameterImageFormat.mFormat) : parameterImageFormat.mFormat != null)
      return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mFormat != null ? mFormat.hashCode() : 0);
    return result;
  }
}
