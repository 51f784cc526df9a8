/*
 * Holds a list of Dates under the same "TIME" header name as ParameterTime, written as a
 * comma-separated value. setValue splits the text on ",", parses each piece with DateUtility and
 * hands the result to setTimes. setTimes is the only place mTimes is assigned, and it drops null
 * entries, so a stored array never contains null. getURLValue writes each date followed by "Z",
 * with commas only between dates.
 */
package no.welraria.common.request;

import java.util.ArrayList;
import java.util.Date;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.util.CharArr;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.Utils;

/**
 * Dimension/range of request for CMRVersion data 
 */
public class ParameterTimes extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "TIME";

  private Date[] mTimes;

  public ParameterTimes() {
    super(PARAMETER_NAME);
  }

  public ParameterTimes(Date[] aTimes) {
    super(PARAMETER_NAME);
    setTimes(aTimes);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // Unlike ParameterTime, no array yields a null URL value rather than a formatted string.
    if (mTimes == null)
      return null;
    StringBuffer sb = new StringBuffer(100);
    int ndates = 0;
    for (int i = 0; i < mTimes.length; i++) {
      Date time = mTimes[i];
      if (time == null)
        continue;
      // ndates counts the dates already written, so a comma goes only before the second and later
      // dates, e.g. two dates give "<d1>Z,<d2>Z".
      if (ndates > 0) {
        sb.append(",");
      }
      DateUtility.formatDateTime(time, sb);
      sb.append("Z");
      ndates++;
    }
    return sb.toString();
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) throws BadParameterException {
    String [] ds = Utils.split(",", aValue);
    Date [] times = new Date[ds.length];
    for (int i = 0; i < ds.length; i++) {
      String d = ds[i];
      try {
        times[i] = DateUtility.deserializeDateTime(new CharArr(d));
      }
      catch (NumberFormatException e) {
        // A parse failure here aborts before setTimes runs, so the previously stored times stay
        // unchanged.
        throw new BadParameterException("Bad time format. ", e);
      }
    }
    setTimes( times );
  }

  /**
   * Return times, never {@code null}.
   */
  public Date[] getTimes() {
    return (mTimes == null) ? new Date[] {} : mTimes;
  }

  /**
   * Set Times
   */
  public void setTimes(Date[] aTimes) {
    // The caller's array is kept as is when it holds no nulls; otherwise it is replaced by a
    // compacted copy, e.g. {d1, null, d2} has length 3 but list size 2, giving {d1, d2}.
    mTimes = aTimes;
    if (aTimes == null)
      return;
    ArrayList list = new ArrayList();
    for (int i = 0; i < aTimes.length; i++) {
      Date d = aTimes[i];
      if (d == null)
        continue;
      list.add(d);
    }

    if (aTimes.length > list.size()) {
      // there were nulls
      mTimes = (Date[])list.toArray(new Date[list.size()]);
    }
  }
  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // An empty array still counts as set; only a null array is unset.
    return mTimes != null;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterTimes))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterTimes parameterTimes = (ParameterTimes)o;

    if (!Utils.equals( mTimes, parameterTimes.mTimes ))
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    // Only the first date is hashed, and it is never null because setTimes removes nulls; arrays
    // that differ after their first element share a hash.
    if (mTimes != null && mTimes.length > 0)
      result = 29 * result + mTimes[0].hashCode();
    return result;
  }
}
