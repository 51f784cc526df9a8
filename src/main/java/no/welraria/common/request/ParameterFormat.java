package no.welraria.common.request;

/**
 * Parameter containing the expected format of the output
 *
 */
public class ParameterFormat extends Parameter {

  /**
   * The name of the parameter
   */
  public static final String PARAMETER_NAME = "FORMAT";

  /**
   * SimpleXML format
   */
  public static final int XML_SIMPLE = 0;
  /**
   * LybinXML format
   */
  public static final int XML_LYBIN = 1;
  /**
   * OGC Service exceptions
   */
  public static final int XML_OGC = 2;
  /**
   * Legal formats
   */
  public static final String[] LEGAL_FORMATS = {"SimpleXML", "LybinXML", "application/vnd.ogc.se_xml"};

  private int mFormat = -1;
  private boolean mIsSet = false;
  private String mFormatStr;

  /**
   * Constructor.
   */
  public ParameterFormat() {
    super(PARAMETER_NAME);
  }

  /**
   * Constructor.
   */
  public ParameterFormat(int aFormat) {
    super(PARAMETER_NAME);
    setFormat(aFormat);
  }

  protected String getURLValue() {
    return mFormatStr;
  }

  /**
   * Set parameter value.
   */
  public void setValue(String aValue) {
    setFormat(seek(aValue));
    mFormatStr = aValue;
  }

  /**
   * @inheritDoc
   */
  public boolean isSet() {
    return mIsSet;
  }

  private static int seek(String aMode) {
    for (int i = 0; i < LEGAL_FORMATS.length; i++) {
      String mode = LEGAL_FORMATS[i];
      if (mode.equals(aMode)) return i;
    }
    return -1;
  }

  /**
   * Set the format.
   * @param aFormat Legal values are XML_SIMPLE, XML_LYBIN and XML_OGC
   */
  protected void setFormat(int aFormat) {
    mFormat = -1;
    if (aFormat < 0 || aFormat >= LEGAL_FORMATS.length) mFormatStr = null;
    else {
      mFormat = aFormat;
      mFormatStr = LEGAL_FORMATS[aFormat];
      mIsSet = true;
    }
  }

  /**
   * Get the format.
   * @return The format
   */
  public int getFormat() {
    return mFormat;
  }

  /**
   * Get the format as a string.
   * @return The format as a string.
   */
  public String getFormatString() {
    return getURLValue();
  }

  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterFormat)) return false;
    if (!super.equals(o)) return false;

    final ParameterFormat parameterFormat = (ParameterFormat) o;

    if (mFormat != parameterFormat.mFormat) return false;
    if (mIsSet != parameterFormat.mIsSet) return false;
    if (mFormatStr != null ? !mFormatStr.equals(parameterFormat.mFormatStr) : parameterFormat.mFormatStr != null)
      return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mFormatStr != null ? mFormatStr.hashCode() : 0);
    return result;
  }
}
