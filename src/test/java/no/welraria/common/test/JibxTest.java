/*
 * Runs the same round-trip scenarios against JibxUtil, which serializes to a String and parses
 * back to epoch milliseconds, or to a Date for deserializeDateTime. setUp builds the same four
 * instants: 2003-01-01 UTC, May 1, May 3, then 04:30:30. testNDates here counts only value
 * mismatches, and the zone tests append a Z or a numeric offset to a SimpleDateFormat string.
 */
package no.welraria.common.test;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

import no.welraria.common.util.CharArr;
import no.welraria.common.util.JibxUtil;

public class JibxTest extends TestCase {

	Date mInYear, mInYearMonth, mInDate, mInDateTime;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		GregorianCalendar cal = new GregorianCalendar(2003, 0, 1);
		// Forcing both offsets to zero makes the calendar fields UTC.
		cal.set(Calendar.ZONE_OFFSET, 0);
		cal.set(Calendar.DST_OFFSET, 0);
		mInYear = cal.getTime();

		cal.set(Calendar.MONTH, 4);
		mInYearMonth = cal.getTime();

		cal.set(Calendar.DAY_OF_MONTH, 3);
		mInDate = cal.getTime();

		// 12-hour field; AM carries over from midnight, giving 04:30:30.
		cal.set(Calendar.HOUR, 4);
		cal.set(Calendar.MINUTE, 30);
		cal.set(Calendar.SECOND, 30);
		mInDateTime = cal.getTime();
	}

	public void testNDates() {
		long t = System.currentTimeMillis();
		long hr = 60 * 60 * 1000;
		long delta = 15 * hr;
		long duration = 1460 * 24 * hr; // 4 years
		// 35040 hours in 15-hour steps is 2336 iterations, cycling the time of day through every
		// third hour.
		int N = (int) (duration / delta);
		System.out.println("N (iter) = " + N);
		int nfailed = 0;

		for (int i = 0; i < N; ++i) {
			String tser = JibxUtil.serializeDateTime(t);
			Date t1 = new Date(t);
			long t2;
			Date t2d = null;
			try {
				t2 = JibxUtil.parseDateTime(tser);
				t2d = new Date(t2);
				if (t != t2) {
					System.out.println("failed: " + t1 + " -> " + t2d);
					++nfailed;
				}
			} catch (Exception e) {
			}

			// Bounds console output to 65 reported mismatches.
			if (nfailed > 64)
				break;

			t += delta;
		}

		assertTrue(nfailed == 0);
		System.out.println();
	}

	public void testYear() {
		String s = JibxUtil.serializeYear(mInYear);
		Date d2 = new Date(JibxUtil.parseYear(s));

		assertEquals(mInYear, d2);
	}

	/**
	 * Breaks a date into calendar fields in the default zone; MONTH is zero-based and HOUR_OF_DAY
	 * runs 0 to 23.
	 */
	private static int[] splitDate(Date d) {
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d);
		return (new int[] { c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
				c2.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.HOUR_OF_DAY),
				c2.get(Calendar.MINUTE), c2.get(Calendar.SECOND),
				c2.get(Calendar.MILLISECOND) });
	}

	public void testYearMonth() {
		Date d1 = mInYearMonth;
		StringBuffer sb = new StringBuffer();
		long rem = JibxUtil.formatYearMonth(d1.getTime()
				+ 62135596800000L, sb);
		// 86,400,000 ms is one day, so this converts the value returned by formatYearMonth into
		// whole days.
		long rem_days = rem / 86400000L;
		String s = JibxUtil.serializeYearMonth(d1.getTime());
		Date d2 = new Date(JibxUtil.parseYearMonth(s));

		int[] x1 = splitDate(mInYearMonth);
		int[] x2 = splitDate(d2);

		assertEquals(mInYearMonth, d2);
	}

	public void testDate() {
		String s = JibxUtil.serializeDate(mInDate);
		Date d2 = new Date(JibxUtil.parseDate(s));

		assertEquals(mInDate, d2);
	}

	public void testDateTime() {
		String s = JibxUtil.serializeDateTime(mInDateTime);
		Date d2 = new Date(JibxUtil.parseDateTime(s));

		assertEquals(mInDateTime, d2);
	}

	public void testDateTimeZoneZ() {
		// Literal Z with the formatter set to UTC, so the text is the UTC time of mInDateTime,
		// 2003-05-03T04:30:30Z.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		System.out.println(dateFormat.format(mInDateTime) + " -> "
				+ mInDateTime);
		StringBuffer buff = new StringBuffer(dateFormat.format(mInDateTime));

		CharArr carr = new CharArr(buff);
		Date d = JibxUtil.deserializeDateTime(buff.toString());
		assertEquals(mInDateTime, d);
	}

	public void testDateTimeZone() {
		GregorianCalendar cal = new GregorianCalendar(2003, 4, 5, 13, 12, 10);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		StringBuffer buff = new StringBuffer(dateFormat
				.format(cal.getTime()));

		TimeZone tz = dateFormat.getTimeZone();
		// Default-zone offset at that instant, DST included; a negative offset is flipped and
		// marked with '-'.
		int millOff = tz.getOffset(cal.getTimeInMillis());
		boolean isNeg = false;
		if (millOff < 0) {
			millOff = -millOff;
			isNeg = true;
		}
		final int hrOff = millOff / (60 * 60 * 1000);
		// Removes whole hours so the rest converts to minutes, e.g. 19,800,000 ms gives +05:30.
		millOff -= hrOff * 3600 * 1000;
		final int minOff = millOff / (60 * 1000);

		NumberFormat twoDigFormat = new DecimalFormat();
		twoDigFormat.setMinimumIntegerDigits(2);
		if (isNeg)
			buff.append('-');
		else
			buff.append('+');

		buff.append(twoDigFormat.format(hrOff));
		buff.append(':');
		buff.append(twoDigFormat.format(minOff));

		System.out.println(buff + " -> " + cal.getTime());
		CharArr carr = new CharArr(buff);
		Date d = JibxUtil.deserializeDateTime(buff.toString());
		assertEquals(cal.getTime(), d);
	}
}
