/*
 * Computes the sun's apparent right ascension in hours and declination in degrees for one instant,
 * given as a Modified Julian Date (MJD), and from them the sun's altitude at a given longitude and
 * latitude. Every constructor and computeEphemeris overload turns its input into an MJD and ends
 * in computeEphemeris(double), which stores RA, DEC and MJD. getAltitude reads that stored state
 * through getLMST and getGMST, so it reflects the latest computeEphemeris call. Static helpers
 * turn Java millisecond times into MJDs and work out a zone's offset.
 */
package no.welraria.astro;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SunEphemeris {

	/**
	 * Horizon altitudes in degrees; SUNRISE is -5/6 degree, that is -50 arcminutes.
	 */
	public final static double SUNRISE = -(5.0 / 6.0);
	public final static double CIVIL_TWILIGHT = -6.0;
	public final static double NAUTICAL_TWILIGHT = -12.0;
	public final static double ASTRONOMICAL_TWILIGHT = -18.0;
	public final static double ABOVE_HORIZON = Double.POSITIVE_INFINITY;
	public final static double BELOW_HORIZON = Double.NEGATIVE_INFINITY;

	/**
	 * MJD at Java time zero, which getMJD adds to the elapsed days.
	 */
	public final static double javaEpochMJD = 40587.0;
	/**
	 * Kept as a double so that getMJD's division gives fractional days.
	 */
	public final static double msecPerDay = (24 * 60 * 60 * 1000);

	public final static double DegRad = Math.PI / 180.0;
	public final static double HourRad = Math.PI / 12.0;

	/**
	 * RA is in hours within [0, 24) and DEC is in degrees; MJD is the last input, which getGMST
	 * reuses.
	 */
	private double RA;
	private double DEC;
	private double MJD;

	/**
	 * The current time with a zero offset, so the stored MJD is in UT.
	 */
	public SunEphemeris() {
		this(new Date());
	}

	public SunEphemeris(Date javaDate) {
		computeEphemeris(javaDate);
	}

	/**
	 * The offset in milliseconds is added to the instant, so the stored MJD is shifted away from
	 * UT by that amount.
	 */
	public SunEphemeris(Date javaDate, int timeZoneOffset) {
		computeEphemeris(javaDate, timeZoneOffset);
	}

	public SunEphemeris(long javaTime) {
		computeEphemeris(javaTime);
	}

	public SunEphemeris(double MJD) {
		computeEphemeris(MJD);
	}

	public SunEphemeris(long javaTime, int timeZoneOffset) {
		computeEphemeris(javaTime, timeZoneOffset);
	}

	/**
	 * The stored MJD is the date's instant in UT, as the sidereal time needs.
	 */
	public void computeEphemeris(Date javaDate) {
		computeEphemeris(getMJD(javaDate, 0));
	}

	public void computeEphemeris(Date javaDate, int timeZoneOffset) {
		computeEphemeris(getMJD(javaDate, timeZoneOffset));
	}

	public void computeEphemeris(long javaTime) {
		computeEphemeris(javaTime, 0);
	}

	public void computeEphemeris(long javaTime, int timeZoneOffset) {
		// The offset is added before conversion; +3,600,000 ms moves the MJD forward by 1/24 day.
		computeEphemeris(getMJD(javaTime + timeZoneOffset));
	}

	public void computeEphemeris(double MJD) {
		this.MJD = MJD;

		// Julian centuries from MJD 51544.5: MJD 51544.5 gives T = 0 and MJD 88069.5 gives T = 1.
		double T = (MJD - 51544.5) / 36525.0;
		double T2 = T * T;
		double T3 = T2 * T;

		// Mean geometric longitude deg
		double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;
		// Doubled and reduced to [0, 360) before conversion; this value feeds only the nutation
		// term dE.
		double r2L0 = MOD(2.0 * L0, 360.0) * DegRad;

		// Like L0, it is doubled and reduced, and it is used only in dE.
		double L1 = 218.3165 + 481267.8813 * T;
		double r2L1 = MOD(2.0 * L1, 360.0) * DegRad;

		// Sun's mean anomaly in deg
		double M = 357.5291 + 35999.0503 * T - 0.0001559 * T2 - 0.00000048 * T3;
		double rM = M * DegRad;

		// Earth's orbit's eccentricity
		double e = 0.016708617 - 0.000042037 * T - 0.0000001236 * T2;

		// Sun's equation of centre in deg
		double C = (1.9146 - 0.004817 * T - 0.000014 * T * T) * Math.sin(rM) + (0.019993 - 0.000101 * T) * Math.sin(2.0 * rM) + 0.00029
				* Math.sin(3.0 * rM);

		// Sun's true longitude deg
		double Theta = MOD(L0 + C, 360.0);

		// Omega drives both the apparent-longitude correction and the nutation in obliquity.
		double Omega = 125.04 - 1934.136 * T;
		double rOmega = Omega * DegRad;

		// Sun's apparent longitude deg
		double Lambda = Theta - 0.00569 - 0.00478 * Math.sin(rOmega);
		double rLambda = Lambda * DegRad;
		double sinLambda = Math.sin(rLambda);

		// Mean obliquity of the ecliptic deg
		double eclip = 23.43929111111 - 0.012781944444 * T - 0.00000016388888 * T2 + 0.00000050361111 * T3;

		// Nutation in obliquity deg
		double dE = 0.002556 * Math.cos(rOmega) + 0.00015833 * Math.cos(r2L0) + 0.000027778 * Math.cos(r2L1) - 0.000025 * Math.cos(2.0 * rOmega);
		// The true obliquity is the mean obliquity plus nutation, in radians.
		double rTrueEclip = (eclip + dE) * DegRad;

		double x = Math.cos(rTrueEclip) * sinLambda;
		double y = Math.cos(rLambda);
		// atan2 gives an angle in (-pi, pi], which becomes hours in (-12, 12]; negative values
		// wrap by adding 24, so -pi/2 gives -6 h, which becomes 18 h.
		RA = Math.atan2(x, y) / HourRad;
		if (RA < 0) {
			RA += 24.0;
		}

		// Sun's declination deg
		DEC = Math.asin(Math.sin(rTrueEclip) * sinLambda) / DegRad;

	}

	public final double getRA() {
		return RA;
	}

	public final double getDEC() {
		return DEC;
	}

	/**
	 * Uses the MJD stored by the latest computeEphemeris call. An offset of 0 gives 280.46061837
	 * degrees.
	 */
	public double getGMST() {
		double offset = MJD - 51544.5;
		double T = offset / 36525.0;

		double GMST = 280.46061837 + 360.98564736629 * offset + 0.000387933 * T * T - T * T * T / 38710000.0;
		GMST = MOD(GMST, 360.0);

		return GMST;
	}

	/**
	 * IEEEremainder returns a value between -d/2 and d/2, so adding d to negative results yields
	 * [0, d). For example, 200 gives -160 and then 200, and -30 gives 330.
	 */
	public static final double MOD(double numerator, double denominator) {
		double result = Math.IEEEremainder(numerator, denominator);
		if (result < 0) {
			result += denominator;
		}
		return result;
	}

	/**
	 * Adds the local zone's offset, so the result is a local-time MJD rather than UT.
	 */
	public static final double getMJD(Date javaDate) {
		return getMJD(javaDate, getTimeZoneOffset(javaDate));
	}

	public static final double getMJD(Date javaDate, long timeZoneOffset) {
		long instant = javaDate.getTime() + timeZoneOffset;
		return getMJD(instant);
	}

	/**
	 * A javaInstant of 86,400,000 gives 40588.0.
	 */
	public static final double getMJD(long javaInstant) {
		return (javaInstant / msecPerDay + javaEpochMJD);
	}

	public static final int getTimeZoneOffset() {
		return getTimeZoneOffset(new Date());
	}

	public static final int getTimeZoneOffset(Date javaDate) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(javaDate);
		return getTimeZoneOffset(calendar.getTimeZone(), javaDate);
	}

	/**
	 * Adds exactly one hour whenever the date falls in daylight time.
	 */
	public static final int getTimeZoneOffset(TimeZone timeZone, Date javaDate) {
		int timeZoneOffset = timeZone.getRawOffset();
		if (timeZone.inDaylightTime(javaDate)) {
			timeZoneOffset += 1000 * 60 * 60;
		}
		return timeZoneOffset;
	}

	/*
	 * Returns the altitude of the sun above the horizon in degrees for the specified longitude and latitude.
	 * 
	 * A negative value indicates that the sun is below horizon.
	 */
	public double getAltitude(double aLongitude, double aLatitude) {

		// Local hour angle
		double LHA = getLMST(aLongitude) - getRA();

		double cosLHA = Math.cos(LHA * HourRad);

		double rSunDec = getDEC() * DegRad;
		double sinDec = Math.sin(rSunDec);
		double cosDec = Math.cos(rSunDec);

		double rLatitude = aLatitude * DegRad;
		double sinLatitude = Math.sin(rLatitude);
		double cosLatitude = Math.cos(rLatitude);

		// The sine of the altitude; asin maps it to [-90, 90] degrees.
		double result = (sinLatitude * sinDec) + (cosLatitude * cosDec * cosLHA);
		final double RadDeg = 180.0 / Math.PI;

		return Math.asin(result) * RadDeg; // Sun angle;
	}

	private double getLMST(double aLongitude) {
		double LMST = (getGMST() + aLongitude) / 360.0;
		if (LMST < 0) {
			LMST += 1;
		}

		// The fractional turn times 24; GMST 350 plus longitude 20 gives 370/360, whose fraction
		// 0.0278 becomes 0.667 h.
		LMST = (LMST - Math.floor(LMST)) * 24;

		return LMST;
	}

	public static void main(String[] args) {
		Date date = new Date();
		SunEphemeris sunEphemeris = new SunEphemeris(date);

		double longitude = 10.0;
		double latitude = 60.0;

		System.out.println("Date/time: " + date);
		System.out.println();

		latitude = -70;
		int i = 0;
		// Latitudes run from -70 up to 68 in steps of 2.
		while (latitude < 70) {
			double angle = sunEphemeris.getAltitude(longitude, latitude);

			System.out.println("Latitude: " + latitude + " Longitude: " + longitude + " Sun angle: " + angle);

			latitude += 2;
			i++;
		}
	}

}
