package no.welraria.common.request;

/**
 * Plain CMRVersion inquiry request object.
 * @see ParameterRequest
 */
public class ParameterVersion extends Parameter {

  /** Version request */
  private String mVersionId;

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "VERSION";

  /**
   * Construct CMRVersion request. 
   */
  public ParameterVersion(String aVersionId) {
    super(PARAMETER_NAME);
    mVersionId = aVersionId;
  }

  /**
   * For making empty prototype 
   */
  public ParameterVersion() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    return mVersionId;
  }

  /**
   * Make a parameter from a parameter value.
   */
  protected Parameter makeParameter(String aValue) {
    // Used on a prototype to build a new version parameter from the parsed value.
    return new ParameterVersion(aValue);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) {
    // Stored without checks; null makes the parameter unset.
    mVersionId = aValue;
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // Any non-null id counts as set, an empty string included.
    return mVersionId != null;
  }

  /**
   * Return VersionId
   */
  public String getVersionId() {
    return mVersionId;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterVersion))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterVersion parameterVersion = (ParameterVersion)o;

    // Ids compare with case taken into account, unlike request names in ParameterRequest.
    if (mVersionId != null ? !mVersionId.equals(parameterVersion.mVersionId) : parameterVersion.mVersionId != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mVersionId != null ? mVersionId.hashCode() : 0);
    return result;
  }
}
