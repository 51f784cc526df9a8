package no.welraria.common.request;

/**
 * Service identifier.
 */
public class ParameterService extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "SERVICE";

  /** Service string */
  private String mService = "WMS";

  /**
   * Construct ParameterService
   */
  public ParameterService( String aService) {
    // A null service here replaces the "WMS" default and makes the parameter unset.
    super(PARAMETER_NAME);
    mService = aService;
  }

  /**
   * For making empty prototype
   */
  public ParameterService() {
    // Keeps the "WMS" default, so even the prototype counts as set.
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    return mService;
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) {
    // Stored without any check; null makes the parameter unset.
    mService = aValue;
  }

  /**
   * Return service name.
   */
  public String getService() {
    return mService;
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // True for a new prototype because of the "WMS" default; false only once null is stored.
    return mService != null;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterService))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterService parameterService = (ParameterService)o;

    if (mService != null ? !mService.equals(parameterService.mService) : parameterService.mService != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mService != null ? mService.hashCode() : 0);
    return result;
  }
}
