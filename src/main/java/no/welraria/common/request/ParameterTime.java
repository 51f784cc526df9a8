/*
 * Holds one Date under the "TIME" header name, the single-value counterpart of ParameterTimes.
 * getURLValue renders the date through DateUtility.formatDateTime and adds a trailing "Z", while
 * setValue parses the text back through DateUtility.deserializeDateTime over a CharArr. isSet,
 * equals and hashCode all depend only on whether a date is held and, if so, on that date.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.util.CharArr;
import no.welraria.common.util.DateUtility;

/**
 * Dimension of request for CMRVersion data 
 */
public class ParameterTime extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "TIME";

  private Date mTime;

  public ParameterTime() {
    super(PARAMETER_NAME);
  }

  public ParameterTime(Date aTime) {
    super(PARAMETER_NAME);
    mTime = aTime;
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    StringBuffer sb = new StringBuffer(100);
    Date time = mTime;
    DateUtility.formatDateTime(time, sb);
    // The ISO 8601 zone designator "Z" is appended after whatever formatDateTime wrote into the
    // buffer.
    sb.append("Z");
    return sb.toString();
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) {
    // Any exception thrown by the parse propagates unchanged, because this method does not wrap it
    // in BadParameterException as ParameterTimes does.
    mTime = DateUtility.deserializeDateTime(new CharArr(aValue));
  }

  /**
   * Return Time, possibly {@code null}.
   */
  public Date getTime() {
    return mTime;
  }

  /**
   * Set Time.
   */
  protected void setTime( Date aTime ) {
    mTime = aTime;
  }
  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // The no-argument constructor leaves the date null, so a prototype reports unset until a value
    // is given.
    return mTime != null;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterTime))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterTime parameterTime = (ParameterTime)o;

    if (mTime != null ? !mTime.equals(parameterTime.mTime) : parameterTime.mTime != null)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    // A null date contributes 0, matching equals, which treats two null dates as equal.
    result = 29 * result + (mTime != null ? mTime.hashCode() : 0);
    return result;
  }
}
