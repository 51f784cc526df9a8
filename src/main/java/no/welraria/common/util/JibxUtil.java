package no.welraria.common.util;

import java.util.Date;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;

/**
 * The xs:gYear, gYearMonth, date and dateTime parsing and formatting of the JiBX runtime, with its
 * JiBXException turned into the NumberFormatException that the callers catch.
 */
public class JibxUtil extends Utility {

	/** Day of the year at which each month starts; index 12 is the year's length. */
	public static final int[] MONTHS_NONLEAP = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
	public static final int[] MONTHS_LEAP = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366 };

	/**
	 * Milliseconds from March 1 to the start of month m, for the months counted from March
	 * (3 = March, 14 = February of the next year).
	 */
	public static final long[] BIAS_MONTHMS = new long[15];
	static {
		int[] days = { 31, 30, 31, 30, 31, 31, 30, 31, 30, 31, 31 };
		for ( int m = 4; m < BIAS_MONTHMS.length; m++ ) {
			BIAS_MONTHMS[m] = BIAS_MONTHMS[m - 1] + days[m - 4] * 86400000L;
		}
	}

	private static NumberFormatException numberFormat( JiBXException e ) {
		NumberFormatException nfe = new NumberFormatException( e.getMessage() );
		nfe.initCause( e );
		return nfe;
	}

	public static long parseYear( String aValue ) throws NumberFormatException {
		try {
			return Utility.parseYear( aValue );
		} catch ( JiBXException e ) {
			throw numberFormat( e );
		}
	}

	public static long parseYearMonth( String aValue ) throws NumberFormatException {
		try {
			return Utility.parseYearMonth( aValue );
		} catch ( JiBXException e ) {
			throw numberFormat( e );
		}
	}

	public static long parseDate( String aValue ) throws NumberFormatException {
		try {
			return Utility.parseDate( aValue );
		} catch ( JiBXException e ) {
			throw numberFormat( e );
		}
	}

	public static long parseDateTime( String aValue ) throws NumberFormatException {
		try {
			return Utility.parseDateTime( aValue );
		} catch ( JiBXException e ) {
			throw numberFormat( e );
		}
	}

	public static Date deserializeDateTime( String aValue ) throws NumberFormatException {
		try {
			return Utility.deserializeDateTime( aValue );
		} catch ( JiBXException e ) {
			throw numberFormat( e );
		}
	}

	/**
	 * Writes the year and month of a time counted from the start of year 1, and returns the
	 * milliseconds left within the month.
	 */
	public static long formatYearMonth( long aValue, StringBuffer aBuffer ) {
		return Utility.formatYearMonth( aValue, aBuffer );
	}
}
