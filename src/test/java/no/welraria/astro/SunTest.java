package no.welraria.astro;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Sunrise, sunset and the sun's altitude.
 */
public class SunTest {

	static long utc(int aYear, int aMonth, int aDay, int aHour) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(aYear, aMonth, aDay, aHour, 0, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void sunriseSunsetAndAltitude() {
		// Oslo at midsummer: up at 01:54 and down at 20:44 UTC.
		SunRiseSet oslo = new SunRiseSet(59.91, 10.75, utc(2024, Calendar.JUNE, 21, 12), 0);
		assertEquals(20.73, oslo.getSunset(), 0.05);
		assertEquals(1.9, oslo.getSunrise(), 0.05);
		// Svalbard has the midnight sun.
		assertEquals(SunRiseSet.ABOVE_HORIZON, new SunRiseSet(78.2, 15.6, utc(2024, Calendar.JUNE, 21, 12), 0).getSunset(), 0);
		// At the equinox the noon sun stands 90 - latitude high.
		SunEphemeris sun = new SunEphemeris(utc(2024, Calendar.MARCH, 20, 12));
		assertEquals(30, sun.getAltitude(0, 60), 0.5);
		assertEquals(-30, sun.getAltitude(180, 60), 0.5);
	}

	@Test
	public void aLocalDayAndAnInstantInAnyZone() {
		// At 23:30 in Tromso (UTC+1) the sunset is still the one of that day.
		int cet = 3600000;
		assertEquals(new SunRiseSet(69.65, 18.96, utc(2024, Calendar.MARCH, 20, 11), cet).getSunset(),
				new SunRiseSet(69.65, 18.96, utc(2024, Calendar.MARCH, 20, 22) + 1800000, cet).getSunset(), 1E-9);
		// A Date gives the altitude of its instant, whatever the default zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
		try {
			assertEquals(30, new SunEphemeris(new Date(utc(2024, Calendar.MARCH, 20, 12))).getAltitude(0, 60), 0.5);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
