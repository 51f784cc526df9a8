package no.welraria.common.request;

/**
 * Used to provide saurce dependent service information.
 */
public class ParameterUpdateSequence extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "UPDATESEQUENCE";

  /** Update sequence string */
  private String mUpdSeq;

  /**
   * Construct parameter
   */
  public ParameterUpdateSequence(String aUpdSeq) {
    super(PARAMETER_NAME);
    // Stored as given; null leaves the parameter unset.
    mUpdSeq = aUpdSeq;
  }

  /**
   * For making empty prototype only
   */
  public ParameterUpdateSequence() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    return mUpdSeq;
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) {
    // No format check; the string is kept as it is.
    mUpdSeq = aValue;
  }
  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // Any non-null string counts as set, an empty one included.
    return mUpdSeq != null;
  }

  /**
   * Return update sequence
   */
  public String getUpdSeq() {
    return mUpdSeq;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterUpdateSequence))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterUpdateSequence parameterUpdateSequence = (ParameterUpdateSequence)o;

    // Compared with case taken into account, unlike request names in ParameterRequest.
    if (mUpdSeq != null ? !mUpdSeq.equals(parameterUpdateSequence.mUpdSeq) : parameterUpdateSequence.mUpdSeq != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mUpdSeq != null ? mUpdSeq.hashCode() : 0);
    return result;
  }
}
