/*
 * Round-trip tests for DateUtility: most tests format a Date or a millisecond duration into a
 * StringBuffer, wrap it in a CharArr, parse it back and expect the input. setUp derives four
 * instants from one calendar, each building on the last: 2003-01-01, then May 1, then May 3, then
 * May 3 04:30:30. Other tests add DateTimeData durations and parse strings made by
 * SimpleDateFormat with a Z or a numeric offset.
 */
package no.welraria.common.test;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

import no.welraria.common.util.CharArr;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.DateUtility.DateTimeData;

public class FormatTest extends TestCase {

	Date mInYear, mInYearMonth, mInDate, mInDateTime;
	
    @Override
    protected void setUp() throws Exception 
    {
        super.setUp();
        GregorianCalendar cal = new GregorianCalendar( 2003, 0, 1 );
        // Zone and DST offsets are forced to zero so the calendar fields are read as UTC rather
        // than in the default zone.
        cal.set( Calendar.ZONE_OFFSET, 0 );
        cal.set( Calendar.DST_OFFSET, 0 );
        mInYear = cal.getTime();
        
        // Calendar months are zero-based, so 4 is May; the day stays 1.
        cal.set( Calendar.MONTH, 4 );
        mInYearMonth = cal.getTime();
        
        cal.set( Calendar.DAY_OF_MONTH, 3 );
        mInDate = cal.getTime();
        
        // HOUR is the 12-hour field; the calendar starts at midnight, so AM applies and this gives
        // 04:30:30.
        cal.set( Calendar.HOUR, 4 );
        cal.set( Calendar.MINUTE, 30 );
        cal.set( Calendar.SECOND, 30 );
        mInDateTime = cal.getTime();
    }

	public void testgYear()
	{
		StringBuffer buff = new StringBuffer();
		DateUtility.formatgYear( mInYear, buff );
		System.out.println( buff + " -> " + mInYear );
		CharArr carr = new CharArr( buff );
		Date d = DateUtility.deserializegYear( carr );
		assertEquals( mInYear, d );
	}

	public void testgYearMonth()
	{
		StringBuffer buff = new StringBuffer();
		DateUtility.formatgYearMonth( mInYearMonth, buff );
		System.out.println( buff + " -> " + mInYearMonth );
		CharArr carr = new CharArr( buff );
		Date d = DateUtility.deserializegYearMonth( carr );
		assertEquals( mInYearMonth, d );
	}
	
	public void testDate()
	{
		StringBuffer buff = new StringBuffer();
		DateUtility.formatDate( mInDate, buff );
		System.out.println( buff + " -> " + mInDate );
		CharArr carr = new CharArr( buff );
		Date d = DateUtility.deserializeDate( carr );
		assertEquals( mInDate, d );
	}
	
    public void testNDates() {
        // Starts from the current time, so each run checks a different set of instants.
        long t = System.currentTimeMillis();
        long hr = 60*60*1000;
        long delta = 15 * hr;
        long duration = 1460 * 24 * hr; // 4 years
        // 1460 days of 24 hours is 35040 hours; stepping 15 hours gives 2336 iterations, and the
        // step cycles the time of day through every third hour.
        int N = (int)(duration / delta);
        System.out.println( "N (iter) = " + N );
        int nfailed = 0;
        
        for ( int i = 0; i < N; ++i )
        {
            String tser = DateUtility.formatDateTime( t );
            Date t1 = new Date( t );
            long t2;
            // A value mismatch and an exception from parseDateTime both count as failures.
            try
            {
                t2 = DateUtility.parseDateTime( new CharArr( tser ) );
                // Compared to the millisecond, so the string must keep every digit of t.
                if ( t != t2 )
                {
                    Date t2d = new Date( t2 );
                    System.out.println( "failed: " + t1 + " -> " + t2d );
                    ++nfailed;
                }
            }
            catch ( Exception e )
            {
                System.out.println( "failed: " + tser + " " + e );
                ++nfailed;
            }
            
            // Stops once more than 64 failures are seen, to bound the output; the assertion below
            // fails anyway.
            if ( nfailed > 64 )
                break;
            
            t += delta;
        }
        
        assertTrue( nfailed == 0 );
        System.out.println( );
    }
	
	public void testDateTime()
	{
		StringBuffer buff = new StringBuffer();
		DateUtility.formatDateTime( mInDateTime, buff );
		System.out.println( buff + " -> " + mInDateTime );
		CharArr carr = new CharArr( buff );
		Date d = DateUtility.deserializeDateTime( carr );
		assertEquals( mInDateTime, d );
	}
	
	public void testDurationZero()
	{
		StringBuffer buff = new StringBuffer();
		long deltaTime = 0;
		DateUtility.formatDuration( deltaTime, buff );
		System.out.println( buff + " -> " + deltaTime + " ms" );
		CharArr carr = new CharArr( buff );
		long d = DateUtility.parseDuration( carr );
		assertEquals( deltaTime, d );
	}

	public void testDurationPlusTime()
	{
		StringBuffer buff = new StringBuffer();
		// 04:30:30 on the same day, so 16,230,000 ms.
		long deltaTime = mInDateTime.getTime() - mInDate.getTime();
		DateUtility.formatDuration( deltaTime, buff );
		System.out.println( buff + " -> " + deltaTime + " ms" );
		CharArr carr = new CharArr( buff );
		long d = DateUtility.parseDuration( carr );
		assertEquals( deltaTime, d );
	}

	public void testDurationMinusTime()
	{
		StringBuffer buff = new StringBuffer();
		// The same span negated, so a negative duration must round-trip.
		long deltaTime = mInDate.getTime() - mInDateTime.getTime();
		DateUtility.formatDuration( deltaTime, buff );
		System.out.println( buff + " -> " + deltaTime + " ms" );
		CharArr carr = new CharArr( buff );
		long d = DateUtility.parseDuration( carr );
		assertEquals( deltaTime, d );
	}

	public void testDurationPlusDate()
	{
		StringBuffer buff = new StringBuffer();
		// January 1 to May 3 spans 122 calendar days of 2003.
		long deltaTime = mInDate.getTime() - mInYear.getTime();
		DateUtility.formatDuration( deltaTime, buff );
		System.out.println( buff + " -> " + deltaTime + " ms" );
		CharArr carr = new CharArr( buff );
		long d = DateUtility.parseDuration( carr );
		assertEquals( deltaTime, d );
	}

	public void testDurationMinusDate()
	{
		StringBuffer buff = new StringBuffer();
		long dt1 = mInYear.getTime();
		long dt2 = mInDate.getTime();
		long deltaTime = dt1 - dt2;
		DateUtility.formatDuration( deltaTime, buff );
		System.out.println( buff + " -> " + deltaTime + " ms" );
		CharArr carr = new CharArr( buff );
		long d = DateUtility.parseDuration( carr );
		assertEquals( deltaTime, d );
	}

	public void testDurationSetDur()
	{
		StringBuffer buff = new StringBuffer();
		// Going by the other tests, the first six arguments are year, month, day, hour, minute and
		// second, so this asks for one month and one minute; the expected value comes from
		// getAsDurationTime itself, so only the round trip is checked, not how a month is counted.
		DateTimeData dur = DateUtility.makeDateTimeData( 0, 1, 0, 0, 1, 0, 0, false );
		
		long deltaTime = dur.getAsDurationTime();
		DateUtility.formatDuration( deltaTime, buff );
		System.out.println( buff + " -> " + deltaTime + " ms" );
		CharArr carr = new CharArr( buff );
		long d = DateUtility.parseDuration( carr );
		assertEquals( dur.getAsDurationTime(), d );
	}

	public void testAddDuration()
	{
	    DateTimeData d = DateUtility.decomposeDate( mInYear );
	    // Four months added to January 1 land on May 1, given below as month 5 because these
	    // values count months from 1.
	    DateTimeData dur = DateUtility.makeDateTimeData( 0, 4, 0, 0, 0, 0, 0, false );
	    d.addDuration( dur );
	    DateTimeData d2 = DateUtility.makeDateTimeData( 2003, 5, 1, 0, 0, 0, 0, false );
	    assertEquals( d, d2 );
	}

	public void testAddDaysOverSeveralMonths()
	{
	    // each month keeps its own length, forward and back
	    DateTimeData d = DateUtility.makeDateTimeData( 2003, 1, 15, 0, 0, 0, 0, false );
	    // Jan 15 plus 60 days: 16 days to Jan 31, 28 to Feb 28, then 16 more gives Mar 16.
	    d.addDuration( DateUtility.makeDateTimeData( 0, 0, 60, 0, 0, 0, 0, false ) );
	    assertEquals( DateUtility.makeDateTimeData( 2003, 3, 16, 0, 0, 0, 0, false ), d );
	    d = DateUtility.makeDateTimeData( 2003, 3, 15, 0, 0, 0, 0, false );
	    // The true flag subtracts: Mar 15 minus 45 days goes back 15 days to Feb 28, 28 to Jan 31
	    // and 2 more to Jan 29.
	    d.addDuration( DateUtility.makeDateTimeData( 0, 0, 45, 0, 0, 0, 0, true ) );
	    assertEquals( DateUtility.makeDateTimeData( 2003, 1, 29, 0, 0, 0, 0, false ), d );
	}

	public void testDurationFractionOfASecond()
	{
	    // A half second in the fraction gives 500 ms, and 1005 ms formats with three decimals.
	    assertEquals( 500, DateUtility.parseDuration( new CharArr( "PT0.5S" ) ) );
	    StringBuffer buff = new StringBuffer();
	    DateUtility.formatDuration( 1005, buff );
	    assertEquals( "PT1.005S", buff.toString() );
	}

	public void testAddDuration2()
	{
	    DateTimeData d = DateUtility.decomposeDate( mInYear );
	    DateTimeData dur = DateUtility.makeDateTimeData( 0, 4, 0, 0, 0, 0, 0, false );
	    d.addDuration( dur );
	    // getAsDateTime turns the accumulated fields back into epoch milliseconds; each step must
	    // match one of the setUp instants.
	    Date d1 = new Date( d.getAsDateTime() );
	    assertEquals( mInYearMonth, d1 );

	    dur = DateUtility.makeDateTimeData( 0, 0, 2, 0, 0, 0, 0, false );
        d.addDuration( dur );
        d1 = new Date( d.getAsDateTime() );
        assertEquals( mInDate, d1 );

        dur = DateUtility.makeDateTimeData( 0, 0, 0, 4, 30, 30, 0, false );
        d.addDuration( dur );
        d1 = new Date( d.getAsDateTime() );
        assertEquals( mInDateTime, d1 );

	}
	
	public void testDateTimeZoneZ() 
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		System.out.println( dateFormat.format( mInDateTime ) + " -> " + mInDateTime );
		StringBuffer buff = new StringBuffer( dateFormat.format( mInDateTime ) );
		CharArr carr = new CharArr( buff );
		Date d = DateUtility.deserializeDateTime( carr );
		assertEquals( mInDateTime, d );		
		
		// This half exercises SimpleDateFormat only: parsing and reformatting a zone name must
		// give the same string.
		String ds = "2005-01-04T13:00:00 UTC";
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss' 'z");
		df2.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		try
		{
			Date date = df2.parse( ds );
			String dss = df2.format( date );
			assertEquals( ds, dss );
		}
		catch ( ParseException e )
		{
			fail();
		}
	}

	public void testDateTimeZone() 
	{
		GregorianCalendar cal = new GregorianCalendar( 2003, 4, 5, 13, 12, 10 );
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// Formats the time in the default zone without any offset; the offset is appended below by
		// hand.
		StringBuffer buff = new StringBuffer( dateFormat.format( cal.getTime() ) );
		
		TimeZone tz = dateFormat.getTimeZone(); 
		// Offset of the default zone at that instant, DST included, e.g. -18,000,000 ms becomes
		// -05:00.
		int millOff = tz.getOffset( cal.getTimeInMillis() );
		boolean isNeg = false;
		if ( millOff < 0 )
		{
			millOff = -millOff;
			isNeg = true;
		}
		final int hrOff = millOff / (60 * 60 * 1000);
		// Removes whole hours to leave minutes: 19,800,000 ms gives 5 hours, then 1,800,000 ms or
		// 30 minutes, written +05:30.
		millOff -= hrOff * 3600 * 1000;
		final int minOff = millOff / (60 * 1000 );
		
		NumberFormat twoDigFormat = new DecimalFormat();
		// Pads single digits, so 5 becomes 05.
		twoDigFormat.setMinimumIntegerDigits( 2 );
		if ( isNeg )
			buff.append( '-' );
		else
			buff.append( '+' );
			
		buff.append( twoDigFormat.format( hrOff ) );
		buff.append( ':' );
		buff.append( twoDigFormat.format( minOff ) );
			
		System.out.println( buff + " -> " + cal.getTime() );
		CharArr carr = new CharArr( buff );
		Date d = DateUtility.deserializeDateTime( carr );
		assertEquals( cal.getTime(), d );		
	}
}
