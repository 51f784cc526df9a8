/*
 * Describes a one-dimensional run of time samples by a start instant, a step in milliseconds and a
 * sample count held by the superclass, and turns them into Date objects only when asked.
 * getSamples builds and caches the array on first use, either by adding the step in plain
 * milliseconds or by stepping a decomposed date by a decomposed duration through DateUtility.
 * getTime and equals read that cache. writeSimpleXMLData and parseSimpleXMLData carry the start
 * and the step in a LinearTime element, and the sample count comes from the caller when parsing.
 */
package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Date;

import no.welraria.common.util.DateUtility;
import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LinearTimeDomain extends TimeDomain1D {
  // Negative value, so every non-negative delta takes the complex sample path
  private static int ONE_MONTH = -1962167296;
  private static final String LINEAR_TIME_TAG = "LinearTime";
  /**
   * Cache filled by getSamples; it is transient, so Java serialization leaves it out and it is
   * rebuilt on first use afterwards.
   */
  private transient Date[] mSamples;
  private Date mFirst;
  private long mDelta;

  public LinearTimeDomain(int aLength, Date aFirst, long aDelta) {
    super(aLength);
    mFirst = aFirst;
    mDelta = aDelta;
  }

  public Date getFirst() {
    return mFirst;
  }

  public Date getLast() {
    // Plain millisecond arithmetic on the start plus the step times the sample count, whichever
    // path getSamples takes.
    return new Date(mFirst.getTime() + mDelta * getNoDimensionSamples(0));
  }

  public Date[] getSamples() {
    // The array length is the dimension-0 sample count, read once; the cache is never rebuilt, so
    // a later change to that count is not reflected.
    if (mSamples == null) {
      mSamples = new Date[getNoDimensionSamples(0)];
      if (mDelta > ONE_MONTH) {
        makeComplexSamples(mSamples);
      } else {
        makeSimpleSamples(mSamples);
      }
    }
    return mSamples;
  }

  public Date getTime(int i) {
    // Goes through getSamples, so the first call builds the whole array; an i outside 0..length-1
    // throws ArrayIndexOutOfBoundsException.
    return getSamples()[i];
  }

  public long getDeltaTime(int i) {
    // Offset of sample i from the start as i times the step in milliseconds, not read from the
    // cached Date objects.
    return mDelta * i;
  }

  private void makeSimpleSamples(Date[] aSamples) {
    long val = mFirst.getTime();
    // Sample i is the start plus i times the step; for example, a start of 0 and a step of 1000
    // give 0, 1000, 2000.
    for (int i=0;	i < aSamples.length; ++i, val+= mDelta)  {
      aSamples[i] = new Date(val);
    }
  }

  private void makeComplexSamples(Date[] aSamples) {
    DateUtility.DateTimeData date = DateUtility.decomposeDate(mFirst);
    DateUtility.DateTimeData duration = DateUtility.decomposeDuration(mDelta);

    // Each sample is read from the running date before the duration is added, so sample 0 equals
    // the start and every later one is built from the one before it, not from i times the step.
    for (int i=0;	i < aSamples.length; ++i) {
      aSamples[i] = new Date(date.getAsDateTime());
      date.addDuration(duration);
    }
  }

  public static String getTopTag() {
    return LINEAR_TIME_TAG;
  }

  protected void writeSimpleXMLData(XmlSerializer aSerializer) throws IOException {
    aSerializer.startTag(NAME_SPACE, LINEAR_TIME_TAG);
    // Only the start and the step are written; the sample count is not part of this element.
    XmlUtilities.writeStartDeltaTime(aSerializer, mFirst.getTime(), mDelta);
    aSerializer.endTag(NAME_SPACE, LINEAR_TIME_TAG);
  }

  protected static TimeDomain parseSimpleXMLData(XmlPullParser aParser, int aNoSamp) throws IOException, XmlPullParserException {
    aParser.require(XmlPullParser.START_TAG, NAME_SPACE, LINEAR_TIME_TAG);
    long res[] = XmlUtilities.readStartDeltaTime(aParser);
    LinearTimeDomain timeDomain = new LinearTimeDomain(aNoSamp, new Date(res[0]), res[1]);
    // The element may hold no further child elements: the next tag has to be its own end tag, or
    // require throws.
    aParser.nextTag();
    aParser.require(XmlPullParser.END_TAG, NAME_SPACE, LINEAR_TIME_TAG);
    return timeDomain;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LinearTimeDomain)) return false;
    if (!super.equals(o)) return false;

    LinearTimeDomain linearTimeDomain = (LinearTimeDomain) o;

    if (mDelta != linearTimeDomain.mDelta) return false;
    if (!mFirst.equals(linearTimeDomain.mFirst)) return false;
    // Comparing the sample arrays builds both caches if they are not built yet.
    if (!Utils.equals(getSamples(), linearTimeDomain.getSamples())) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The samples are left out of the hash; equal objects still hash alike because equals also
    // requires an equal start and step.
    result = 29 * result + mFirst.hashCode();
    result = 29 * result + (int) (mDelta ^ (mDelta >>> 32));
    return result;
  }
}
