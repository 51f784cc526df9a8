package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Coordinate system parameter. Mandatory, required
 * See {@link ParameterSRS#DEFAULT_SRS}
 */
public class ParameterSRS extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "SRS";

  /** Default SRS. */
  public static final String DEFAULT_SRS = "EPSG:4326";

  /** SRS. */
  protected String mSRSName;

  /**
   * Construct default ParameterSRS 
   */
  public ParameterSRS(String aSRSName) {
    super(PARAMETER_NAME);
    mSRSName = aSRSName;
  }

  /**
   * For making empty prototype 
   */
  public ParameterSRS() {
    super(PARAMETER_NAME);
  }

  /**
   * Get value used in URL
   */
  protected String getURLValue() {
    // Unset falls back to DEFAULT_SRS, so the URL value is never null.
    return (mSRSName != null) ? mSRSName : DEFAULT_SRS;
  }

  /**
   * Set from parameters value
   */
  protected void setValue(String aValue) throws BadParameterException {
    // Cleared before the check, so a bad value leaves the parameter unset.
    mSRSName = null;
    // Anything with a colon, such as "EPSG:4326", is accepted; null or "4326" throws.
    if (aValue == null || aValue.indexOf(":") < 0)   // expects value is "A:B"
      throw new BadParameterException("Bad SRS. Expects format 'A:B'");
    else
      mSRSName = aValue;
  }

  /**
   * Return {@code true} if was set.
   */
  public boolean isSet() {
    return mSRSName != null;
  }

  /**
   * Return SRS
   */
  public String getSRSName() {
    return getURLValue();
  }

  /**
   * <pre>{@link java.lang.Object#equals} </pre>
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterSRS))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterSRS parameterSRS = (ParameterSRS)o;

    // Compares stored names, so an unset parameter differs from one holding DEFAULT_SRS although
    // both give the same URL value.
    if (mSRSName != null ? !mSRSName.equals(parameterSRS.mSRSName) : parameterSRS.mSRSName != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode} </pre>
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mSRSName != null ? mSRSName.hashCode() : 0);
    return result;
  }
}
