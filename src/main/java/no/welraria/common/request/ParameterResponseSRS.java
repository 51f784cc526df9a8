package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Makes the projection returned in response object. Response SRS parameter. Optional
 * See {@link ParameterSRS}:, {@link ParameterSRS#DEFAULT_SRS}
 */
public class ParameterResponseSRS extends Parameter {

  /** Response SRS name */
  private String mRespSRSName;

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "RESPONSE_SRS";

  /** Default SRS. */
  public static final String DEFAULT_SRS = "EPSG:4326";

  /**
   * Construct ResponseSRS. 
   */
  public ParameterResponseSRS(String aSRSName) {
    super(PARAMETER_NAME);
    mRespSRSName = aSRSName;
  }

  /**
   * For making empty prototype only
   */
  public ParameterResponseSRS() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // With no stored name this falls back to DEFAULT_SRS, so the URL always gets a value even when
    // isSet() is false.
    return (mRespSRSName != null) ? mRespSRSName : DEFAULT_SRS;
  }

  /**
   * Make a parameter from a parameter value.
   */
  protected Parameter makeParameter(String aValue) {
    return new ParameterResponseSRS(aValue);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) throws BadParameterException {
    // Cleared first, so a rejected value leaves the parameter unset rather than keeping the
    // previous name.
    mRespSRSName = null;
    // Only a colon is checked for: "EPSG:4326" passes, while "4326" or null throws.
    if (aValue == null || aValue.indexOf(":") < 0)   // expects value is "A:B"
      throw new BadParameterException("Bad SRS. Expects format 'A:B'");
    else
      mRespSRSName = aValue;
  }

  /**
   * Set SRS.
   */
  public void setSRS( String aSRS ) {
    // Unlike setValue, this does no format check, and null makes the parameter unset again.
    mRespSRSName = aSRS;
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    return mRespSRSName != null;
  }

  /**
   * Return Respsonse SRS, e.g. "EPSG:4326"
   */
  public String getRespSRSName() {
    // Gives the default when unset, so this cannot tell a stored "EPSG:4326" from none; use
    // isSet() for that.
    return getURLValue();
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterResponseSRS))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterResponseSRS respSRS = (ParameterResponseSRS)o;

    if (mRespSRSName != null ? !mRespSRSName.equals(respSRS.mRespSRSName) : respSRS.mRespSRSName != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mRespSRSName != null ? mRespSRSName.hashCode() : 0);
    return result;
  }
}
