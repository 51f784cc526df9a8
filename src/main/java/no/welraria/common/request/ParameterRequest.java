package no.welraria.common.request;

/**
 * Plain CMRVersion request object.
 */
public class ParameterRequest extends Parameter {

  /** Name of the request */
  private String mRequestName;

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "REQUEST";

  /**
   * Construct CMRVersion request. 
   */
  public ParameterRequest(String aRequestName) {
    // A null name is stored as given and leaves the parameter unset.
    super(PARAMETER_NAME);
    mRequestName = aRequestName;
  }

  /**
   * For making empty prototype only
   */
  public ParameterRequest() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    return mRequestName;
  }

  /**
   * Make a parameter from a parameter value.
   */
  protected Parameter makeParameter(String aValue) {
    // Used on a prototype to build a new request parameter holding the parsed value.
    return new ParameterRequest(aValue);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) {
    mRequestName = aValue;
  }
  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // Unset only while no name is stored, as for the empty prototype.
    return mRequestName != null;
  }

  /**
   * Return RequestName
   */
  public String getRequestName() {
    return mRequestName;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterRequest))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterRequest parameterRequest = (ParameterRequest)o;

    // Names compare without regard to case, so "GetMap" equals "GETMAP".
    if (mRequestName != null ? !mRequestName.equalsIgnoreCase(parameterRequest.mRequestName) : parameterRequest.mRequestName != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mRequestName != null ? mRequestName.toUpperCase(java.util.Locale.ROOT).hashCode() : 0);
    return result;
  }
}
