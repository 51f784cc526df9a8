/*
 * Converts between xml schema date-like text, epoch milliseconds, java.util.Date and an eight-slot
 * int field array indexed by the YEAR to UTC constants. Calendar text goes out to JibxUtil, but
 * duration text is parsed and printed by this class itself. Durations become milliseconds with a
 * fixed 30.42-day month, so the milliseconds do not keep how a duration was split: PT90M comes
 * back as PT1H30M. Epoch milliseconds are split into calendar fields by shifting them to count
 * from the start of year 1 and dividing out years, months, days and time. DateTimeData wraps a
 * field array for duration sums, calendar conversion and calendar-aware addition, and Time and
 * Duration are millisecond value objects built on these methods.
 */
package no.welraria.common.util;

import java.util.Date;

/**
 * Date/Time utility class for xml related parsing and formating. Parsing and serializing is delegated to JibxUtil.
 */
abstract public class DateUtility{
    /**
     * Slot indexes into the eight-entry field arrays used by the decompose and parse methods and
     * by DateTimeData; slot UTC is written only by the duration parser, which stores the character
     * '-' there for a negative duration and 0 otherwise.
     */
    static public final int YEAR = 0;
    static public final int MONTH = 1;
    static public final int DAY = 2;
    static public final int HOUR = 3;
    static public final int MIN = 4;
    static public final int SEC = 5;
    static public final int MILLI_SEC = 6;
    static public final int UTC = 7;
    
    static public final int HH = 0;
    static public final int MM = 1;
    
    /**
     * Required length of every field array; decomposeDate and parseDuration replace an array of
     * any other length with a new one, and the private DateTimeData constructor rejects it.
     */
    protected static final int TOTAL_DATE_SIZE = 8;
    
    /**
     * The CharArr is turned into a String before delegating, so a null argument fails with
     * NullPointerException rather than returning a value.
     */
    static public long parseYear( CharArr aStr ) throws NumberFormatException{
        return JibxUtil.parseYear( aStr.toString() );
    }
    
    static public long parseYearMonth( CharArr aStr ) throws NumberFormatException{
        return JibxUtil.parseYearMonth( aStr.toString() );
    }
    
    static public long parseDate( CharArr aStr ) throws NumberFormatException{
        return JibxUtil.parseDate( aStr.toString() );
    }
    
    /**
     * Month and day are zero-based here. The result counts the days before the date from the start
     * of year 1 and moves them to the 1970 epoch.
     */
    private static long fromDateToMilliSec( int aYear, int aMonth, long aDay ){
        boolean leap = ( aYear % 4 ) == 0 && ( aYear % 100 != 0 || aYear % 400 == 0 );
        int[] starts = leap ? JibxUtil.MONTHS_LEAP : JibxUtil.MONTHS_NONLEAP;
        // The day must be below the gap between this month's and the next month's table entries,
        // so each table needs an entry after the last month; a month outside the table raises
        // ArrayIndexOutOfBoundsException, not NumberFormatException.
        if ( aDay < 0 || aDay >= starts[aMonth + 1] - starts[aMonth] ){
            throw new NumberFormatException( "Day value out of range" );
        }
        // Only the whole years before aYear are counted, so year 1 contributes no days; zero and
        // negative years are used unchanged.
        if ( aYear > 0 ){
            aYear--;
        }
        aDay += aYear * 365L + aYear / 4 - aYear / 100 + aYear / 400 + starts[aMonth];
        
        // For 1 Jan 1970 the year part is 1969*365 + 492 - 19 + 4 = 719162 days, whose
        // milliseconds equal the subtracted constant, so the result is starts[0] days after the
        // epoch.
        return aDay * 86400000L - 62135596800000L;
    }
    
    /**
     * A null argument yields null; otherwise the JibxUtil result is read as epoch milliseconds,
     * and its NumberFormatException on bad text reaches the caller.
     */
    static public Date deserializeDate( CharArr aSerializedDate ) throws NumberFormatException{
        if ( aSerializedDate == null ) // will only initialize if there is a valid date format
        {
            return null;
        }
        return new Date( parseDate( aSerializedDate ) );
    }
    
    static public Date deserializegYear( CharArr aValue ) throws NumberFormatException{
        if ( aValue == null ) // will only initialize if there is a valid date format
        {
            return null;
        }
        return new Date( parseYear( aValue ) );
    }
    
    static public Date deserializegYearMonth( CharArr aValue ) throws NumberFormatException{
        if ( aValue == null ) // will only initialize if there is a valid date format
        {
            return null;
        }
        return new Date( parseYearMonth( aValue ) );
    }
    
    static public long parseDateTime( CharArr aValue ) throws NumberFormatException{
        return JibxUtil.parseDateTime( aValue.toString() );
    }
    
    static public Date deserializeDateTime( CharArr aSerializedDateTime ) throws NumberFormatException{
        if ( aSerializedDateTime == null )
            return null;
        return new Date( parseDateTime( aSerializedDateTime ) );
    }
    
    /**
     * Pads single-digit values with one zero, so 7 is written 07 and 12 stays 12.
     */
    static protected void formatTwoDigits( int aVal, StringBuffer aBuffer ){
        if ( aVal < 10 ){
            aBuffer.append( '0' );
        }
        TypeFormat.format( aVal, aBuffer );
    }
    
    /**
     * Break a millisecond value into year/month values.
     *
     * @param aMS millisecond value to be broken down
     *
     * @return number of milliseconds remaining within the month
     */
    static private long decomposeYearMonth( long aMS, int[] aDateValues ){
        // The input counts milliseconds from the start of year 1, as decomposeDate prepares it.
        // Shifting by 306 days and 18 hours moves the count onto a year whose month numbering
        // starts at 3. Then January and February are numbered 13 and 14, which puts any leap day
        // at the end of that year.
        long mstime = aMS + 306L * 24L * 3600L * 1000L + 18L * 3600L * 1000L;
        // 3155695200000 ms is 36524.25 days and 31557600000 ms is 365.25 days. Adding quadcent -
        // quadcent/4 days lets the year start below be found with the plain four-year rule
        // year*365 + year/4.
        long quadcent = mstime / 3155695200000L;
        long centrem = mstime + ( quadcent - quadcent / 4 ) * 86400000L;
        int year = (int) ( centrem / 31557600000L );
        // Integer division truncates toward zero, so for a negative count this step rounds the
        // year down instead of up.
        if ( centrem < 0L ){
            year--;
        }
        long mstym = centrem + 6L * 3600L * 1000L - ( year * 365 + year / 4 ) * 86400000L;
        int yearday = (int) ( mstym / 86400000L );
        // A day index of 0 belongs to the year before, so the year steps back and one year's days
        // are added to stay positive.
        if ( yearday == 0 ){
            year--;
            int dcnt = ( ( year % 4 ) == 0 ) ? 366 : 365;
            mstym += dcnt * 86400000L;
            yearday += dcnt;
        }
        // Maps the day index to months 3..14. Index 1 gives (5+456)/153 = 3, index 32 gives
        // 616/153 = 4, and index 307 gives 1991/153 = 13.
        int month = ( 5 * yearday + 456 ) / 153;
        // JibxUtil.BIAS_MONTHMS and the extra day remove the time before the month starts, leaving
        // a zero-based offset within the month.
        long monthms = mstym - JibxUtil.BIAS_MONTHMS[month] - 86400000L;
        // Months 13 and 14 are January and February of the next calendar year, so month 13 becomes
        // month 1 of year + 1.
        if ( month > 12 ){
            year++;
            month -= 12;
        }
        aDateValues[YEAR] = year;
        aDateValues[MONTH] = month;
        return monthms;
    }    //  End of method decomposeYearMonth
    
    /**
     * Break a millisecond value into a year/month/day values.
     *
     * @param aMS millisecond value to be broken down
     *
     * @return number of milliseconds remaining within the day
     */
    static private int decomposeYearMonthDay( long aMS, int[] aDateValues ){
        // Fills slots YEAR and MONTH through decomposeYearMonth, then DAY here. The int result is
        // the time within the day, always below 86400000.
        long monthms = decomposeYearMonth( aMS, aDateValues );
        int day = (int) ( monthms / 86400000L ) + 1;
        aDateValues[DAY] = day;
        return (int) ( monthms % 86400000L );
    }
    
    /**
     * Format as gYear xml type
     *
     * @param aMS      time in milliseconds, midnight January 1, 1970 UTC
     * @param aBuffer  character buffer to receive formatted result
     *
     * @return aBuffer        character buffer with formatted result
     */
    // -------------------------->  gYear  <--------------------------------
    static public StringBuffer formatgYear( final long aMS, StringBuffer aBuffer ){
        // Each gYear, gYearMonth and date formatter appends JibxUtil's text to the caller's buffer
        // and returns that same buffer, so calls can be chained; the String overloads start from
        // an empty buffer.
        String y = JibxUtil.serializeYear( aMS );
        aBuffer.append( y );
        return aBuffer;
    } //  End of method formatgYear
    
    static public String formatgYear( final long aMS ){
        return formatgYear( aMS, new StringBuffer() ).toString();
    }
    
    /**
     * The Date overloads call getTime, so a null Date throws NullPointerException.
     */
    static public StringBuffer formatgYear( final Date aDate, StringBuffer aBuffer ){
        return formatgYear( aDate.getTime(), aBuffer );
    }
    
    static public String formatgYear( final Date aDate ){
        return formatgYear( aDate, new StringBuffer() ).toString();
    }
    
    // -------------------------->  gYearMonth  <--------------------------------
    static public StringBuffer formatgYearMonth( final long aMS, StringBuffer aBuffer ) throws NumberFormatException{
        String ym = JibxUtil.serializeYearMonth( aMS );
        aBuffer.append( ym );
        return aBuffer;
    } //  End of method formatgYearMonth
    
    static public String formatgYearMonth( final long aMS ){
        return formatgYearMonth( aMS, new StringBuffer() ).toString();
    }
    
    static public StringBuffer formatgYearMonth( final Date aDate, StringBuffer aBuffer ){
        return formatgYearMonth( aDate.getTime(), aBuffer );
    }
    
    static public String formatgYearMonth( final Date aDate ){
        return formatgYearMonth( aDate, new StringBuffer() ).toString();
    }
    
    // -------------------------->  Date  <--------------------------------
    static public StringBuffer formatDate( final long aMS, StringBuffer aBuffer ){
        String d = JibxUtil.serializeDate( aMS );
        aBuffer.append( d );
        return aBuffer;
    } //  End of method formatDate
    
    static public StringBuffer formatDate( final Date aDate, StringBuffer aBuffer ){
        return formatDate( aDate.getTime(), aBuffer );
    }
    
    static public String formatDate( Date aDate ){
        return formatDate( aDate, new StringBuffer() ).toString();
    }
    
    /**
     * The caller's array is reused only when it has exactly eight slots, so callers must use the
     * returned array. For example, epoch 0 is passed on as 62135596800000.
     */
    static public int[] decomposeDate( long aDate, int[] aDatevalues ){
        if ( aDatevalues == null || ( aDatevalues != null && ( aDatevalues.length != TOTAL_DATE_SIZE ) ) ){
            aDatevalues = new int[TOTAL_DATE_SIZE];
        }
        
        // shift the value so that it counts from the start of year 1
        aDate += 62135596800000L;
        
        // Only slots YEAR to MILLI_SEC are written; slot UTC keeps whatever the reused array held,
        // or 0 in a new array.
        decomposeDateTime( aDate, aDatevalues );
        return aDatevalues;
    }

    static public DateTimeData decomposeDate( final Date aDate ){
        return decomposeDate( aDate.getTime() );
    }

    /**
     * The new array goes straight into DateTimeData through the private constructor, which keeps
     * that array as its fields.
     */
    static public DateTimeData decomposeDate( final long aDate ){
        int [] dateValues = decomposeDate( aDate, null );
        return new DateTimeData( dateValues );
    }

    static public int[] decomposeDate( Date aDate, int[] aDatevalues ){
        return decomposeDate( aDate.getTime(), aDatevalues );
    }
    
    // -------------------------->  DateTime  <--------------------------------
    static private void decomposeDateTime( long aMS, int[] aDateValues ) throws NumberFormatException{
        // decompose date part
        int remain = decomposeYearMonthDay( aMS, aDateValues );
        
        // decompose time part
        aDateValues[HOUR] = remain / 3600000;
        // The day remainder is below 86400000, so hours fall in 0..23 and each modulo strips one
        // unit: 3723004 ms gives 1 h, 2 min, 3 s and 4 ms.
        remain %= 3600000;
        aDateValues[MIN] = remain / 60000;
        remain %= 60000;
        aDateValues[SEC] = remain / 1000;
        remain %= 1000;
        aDateValues[MILLI_SEC] = remain;
    } //  End of method decomposeDateTime
    
    static public StringBuffer formatDateTime( final long aMS, final StringBuffer aBuffer ){
        aBuffer.append( JibxUtil.serializeDateTime( aMS ) );
        return aBuffer;
    } //  End of method formatDateTime
    
    static public String formatDateTime( final long aMS ){
        return formatDateTime( aMS, new StringBuffer() ).toString();
    }
    
    static public StringBuffer formatDateTime( final Date aDate, StringBuffer aBuffer ){
        return formatDateTime( aDate.getTime(), aBuffer );
    }
    
    static public String formatDateTime( final Date aDate ){
        return formatDateTime( aDate.getTime(), new StringBuffer() ).toString();
    }
    
    static public StringBuffer formatDuration( final Date aDuration, StringBuffer aBuffer ){
        return formatDuration( aDuration.getTime(), aBuffer );
    }
    
    static public String formatDuration( final Date aDuration ){
        return formatDuration( aDuration.getTime(), new StringBuffer() ).toString();
    }
    
    /**
     * The milliseconds are split into approximate fields and then printed, so the text can differ
     * from the text they were parsed from: 5400000 ms prints as PT1H30M even if it came from
     * PT90M.
     */
    static public StringBuffer formatDuration( final long aMS, final StringBuffer aBuffer ){
        int[] dateValues = new int[TOTAL_DATE_SIZE];
        decomposeDuration( aMS, dateValues );
        printDuration( dateValues, aBuffer );
        return aBuffer;
    }
    
    static public String formatDuration( long aDuration ){
        return formatDuration( aDuration, new StringBuffer() ).toString();
    }
        
    /**
     * Splits milliseconds into years, months, days and time with fixed unit sizes, using each
     * remainder for the next unit.
     */
    static private void decomposeDuration( final long aMilliSec, int [] dateValues ){
        long refSecond = 1000;
        long refMinute = 60* refSecond;
        long refHour = 60 * refMinute;
        long refDay = 24 * refHour;
        // A month is about 30.42 days, and a year is twelve of these, about 365.04 days, so years
        // and months are approximate. Days and smaller units are exact.
        long refMonth = (long)(30.42*refDay);  //average month length
        long refYear = 12*refMonth;
        long time = aMilliSec;

        // The split works on the magnitude and the sign is reapplied to every field, so all
        // nonzero fields share one sign. For example, -90061001 ms gives day, hour, minute, second
        // and millisecond all -1.
        int negate = 1;
        if ( time < 0 ){
            negate = -1;
            time = -time;
        }
        int year = (int)(time/refYear);

        dateValues[YEAR] = negate*year;
        time = time%refYear;

        int month = (int)(time/refMonth);
        dateValues[MONTH] = negate*month;
        time = time%refMonth;

        int day = (int)(time/refDay);
        dateValues[DAY] = negate*day;
        time = time%refDay;

        int hour = (int)(time/refHour);
        dateValues[HOUR] = negate*hour;
        time = time%refHour;

        int minute = (int)(time/refMinute);
        dateValues[MIN] = negate*minute;
        time = time%refMinute;

        int seconds = (int)(time/refSecond);
        dateValues[SEC] = negate*seconds;
        time = time%refSecond;

        int milliseconds = (int) time;
        dateValues[MILLI_SEC] = negate*milliseconds;
    }

    static public Date deserializeDuration( CharArr aSerializedDuration ) throws NumberFormatException{
        if ( aSerializedDuration == null )
            return null;
        return new Date( parseDuration( aSerializedDuration ) );
    }

    /**
     * Unlike the millisecond overload, this keeps the fields as written without carrying: PT90M
     * keeps 90 minutes. Slot UTC holds the character '-' for negative text.
     */
    static public DateTimeData decomposeDuration( CharArr aSerializedDuration ) throws NumberFormatException{
        if ( aSerializedDuration == null )
            return null;
        int [] dateValues = new int[8];
        parseDuration( aSerializedDuration, dateValues );
        return new DateTimeData( dateValues );
    }

    /**
     * The fields here come from the approximate split, so 90 minutes comes back as 1 hour and 30
     * minutes.
     */
    static public DateTimeData decomposeDuration( long aMilliSec ) throws NumberFormatException{
        int [] dateValues = new int[8];
        decomposeDuration( aMilliSec, dateValues );
        return new DateTimeData( dateValues );
    }

    // -------------------------->  Duration  <--------------------------------
    static public long parseDuration( CharArr aStr ) throws NumberFormatException{
        int date[] = parseDuration( aStr, null );
        return toDurationLong( date );
    }
    
    /**
     * Computed in double and truncated toward zero by the cast. P1D gives 86400000, and each month
     * counts as 30.42 days of milliseconds; slot UTC is ignored.
     */
    static public long toDurationLong( int[] aDateValues ){
        long result = 0L;
        result = (long) ( ( ( ( ( ( aDateValues[YEAR] * 12L + aDateValues[MONTH] ) * 30.42 + aDateValues[DAY] ) * 24.0 +
                          aDateValues[HOUR] ) * 60.0 + aDateValues[MIN] ) * 60.0 + aDateValues[SEC] ) * 1000.0 +
                          aDateValues[MILLI_SEC] );
        return result;
    }

    /**
     * Month and day are stored 1-based and made zero-based for fromDateToMilliSec. The time of day
     * is added in int arithmetic, and slot UTC is ignored.
     */
    static public long toDateLong( int[] aDateValues ){
        long result = 0L;
        result = fromDateToMilliSec( aDateValues[YEAR], aDateValues[MONTH] - 1, aDateValues[DAY] - 1 );
        int milli = ( ( aDateValues[HOUR] * 60 + aDateValues[MIN] ) * 60 + aDateValues[SEC] ) * 1000 + aDateValues[MILLI_SEC];
        return result + milli;
    }
    
    /**
     * Fills the field array from xml duration text. The designators Y, M, D and then H, M, S are
     * searched in that order, each search starting after the last match. A found value is
     * therefore taken from the text since the previous designator, and the sign is applied to each
     * field.
     */
    static private int[] parseDuration( CharArr aStr, int[] aDate ) throws NumberFormatException{
        int len = aStr.length();
        if ( aDate == null || aDate.length != TOTAL_DATE_SIZE ){
            aDate = new int[TOTAL_DATE_SIZE];
        }
        int start = 0;
        // An empty text fails at charAt because the first character is read before any length
        // check.
        char c = aStr.charAt( start++ );
        if ( c != 'P' && c != '-' ){
            throw new NumberFormatException();
        }
        // Slot UTC keeps the character '-' itself, not -1, and the sign check below compares
        // against that character.
        aDate[TOTAL_DATE_SIZE - 1] = ( c == '-' ) ? '-' : 0;
        if ( c == '-' ){
            if ( aStr.charAt( start++ ) != 'P' ){
                throw new NumberFormatException();
            }
        }
        int negate = 1;
        if ( aDate[7] == '-' ){
            negate = -1;
        }
        boolean designator = false;
        // The date search stops at 'T', so in PT5M the 'M' is read as minutes and not as months.
        // Without T the whole text is the date part.
        int endDate = aStr.indexOf( start, len, 'T' );
        if ( endDate == -1 ){
            endDate = len;
        }
        int end = aStr.indexOf( start, endDate, 'Y' );
        if ( end != -1 ){
            aDate[YEAR] = negate * TypeFormat.parseInt( aStr, start, end - 1 );
            start = end + 1;
            designator = true;
        }
        end = aStr.indexOf( start, endDate, 'M' );
        if ( end != -1 ){
            aDate[MONTH] = negate * TypeFormat.parseInt( aStr, start, end - 1 );
            start = end + 1;
            designator = true;
        }
        end = aStr.indexOf( start, endDate, 'D' );
        if ( end != -1 ){
            aDate[DAY] = negate * TypeFormat.parseInt( aStr, start, end - 1 );
            start = end + 1;
            designator = true;
        }
        // With no time part, the date designators must use up the whole text; for P5 start stays
        // at 1 of length 2, so it is rejected.
        if ( len == endDate && start != len ){
            throw new NumberFormatException();
        }
        if ( len != endDate ){
            // Skips the 'T'. For PT5M the time search starts at index 2, finds no H, finds M at 3
            // and reads 5 minutes.
            start++;
            int start1 = start;
            end = aStr.indexOf( start1, len, 'H' );
            if ( ( end ) != -1 ){
                aDate[HOUR] = negate * TypeFormat.parseInt( aStr, start, end - 1 );
                start = end + 1;
                designator = true;
            }
            end = aStr.indexOf( start, len, 'M' );
            if ( end != -1 ){
                aDate[MIN] = negate * TypeFormat.parseInt( aStr, start, end - 1 );
                start = end + 1;
                designator = true;
            }
            end = aStr.indexOf( start, len, 'S' );
            if ( end != -1 ){
                // With more than three fraction digits the value is scaled down and rounded:
                // 1.1234S has four digits, so 1234 * 10^-1 = 123.4 becomes 123 ms.
                int mlsec = aStr.indexOf( start, end, '.' );
                if ( mlsec > 0 ){
                    aDate[SEC] = negate * TypeFormat.parseInt( aStr, start, mlsec - 1 );
                    // the digits are a fraction of a second: .5 is 500 ms and .005 is 5 ms
                    aDate[MILLI_SEC] = negate * ( int ) Math.round( TypeFormat.parseInt( aStr, mlsec + 1, end - 1 ) * Math.pow( 10, 3 - ( end - 1 - mlsec ) ) );
                }
                else{
                    aDate[SEC] = negate * TypeFormat.parseInt( aStr, start, end - 1 );
                }
                start = end + 1;
                designator = true;
            }
            // Rejects text left after the last time designator, and a 'T' with nothing after it:
            // for P1DT start reaches the end, but the character before it is 'T'.
            if ( start != len || aStr.charAt( --start ) == 'T' ){
                throw new NumberFormatException();
            }
        }
        // At least one field must be present, so P, -P and PT are rejected.
        if ( !designator ){
            throw new NumberFormatException();
        }
        return aDate;
    }

    /**
     * Returns -1 as soon as any slot is negative, else 1. Arrays from the millisecond split share
     * one sign, so this reads that sign.
     */
    static private int negate( int[] aDateValues ){
        for ( int i = 0; i < aDateValues.length; i++ )
        {
            if ( aDateValues[i] < 0 ){
                return -1;
            }
        }
        return 1;
    }
    
    /**
     * Writes xml duration text from a field array. A zero total prints PT0S. Otherwise the sign is
     * written once before P, each field is multiplied by it to print a magnitude, and zero fields
     * are left out.
     */
    private static void printDuration( int[] aDateValues, final StringBuffer aBuffer ){
        if ( toDurationLong( aDateValues ) == 0L ){
            aBuffer.append( "PT0S" );
            return;
        }
        // For the all -1 example the output is -P1DT1H1M1.001S.
        int negate = negate( aDateValues );
        if ( negate == -1 ){
            aBuffer.append( '-' );
        }
        aBuffer.append( 'P' );
        if ( aDateValues[YEAR] != 0 ){
            TypeFormat.format( negate * aDateValues[YEAR], aBuffer );
            aBuffer.append( 'Y' );
        }
        if ( aDateValues[MONTH] != 0 ){
            TypeFormat.format( negate * aDateValues[MONTH], aBuffer );
            aBuffer.append( 'M' );
        }
        if ( aDateValues[DAY] != 0 ){
            TypeFormat.format( negate * aDateValues[DAY], aBuffer );
            aBuffer.append( 'D' );
        }
        boolean isThereTime = false;
        if ( ( aDateValues[HOUR] != 0 ) || ( aDateValues[MIN] != 0 ) ||
             ( aDateValues[SEC] != 0 ) || ( aDateValues[MILLI_SEC] != 0 ) ){
            isThereTime = true;
        }
        if ( isThereTime ){
            aBuffer.append( 'T' );
            if ( aDateValues[HOUR] != 0 ){
                TypeFormat.format( negate * aDateValues[HOUR], aBuffer );
                aBuffer.append( 'H' );
            }
            if ( aDateValues[MIN] != 0 ){
                TypeFormat.format( negate * aDateValues[MIN], aBuffer );
                aBuffer.append( 'M' );
            }
            // Seconds are printed whenever there are milliseconds, so 5 ms alone gives PT0.005S.
            if ( ( aDateValues[SEC] != 0 ) || ( aDateValues[MILLI_SEC] != 0 ) ){
                TypeFormat.format( negate * aDateValues[SEC], aBuffer );
                if ( aDateValues[MILLI_SEC] != 0 ){
                    aBuffer.append( '.' );
                    // three digits, so 5 ms is written .005
                    int ms = negate * aDateValues[MILLI_SEC];
                    aBuffer.append( ms < 10 ? "00" : ms < 100 ? "0" : "" );
                    TypeFormat.format( ms, aBuffer );
                }
                aBuffer.append( 'S' );
            }
        }
    }    //  End of method printDuration
    
    /**
     * Converts the given duration fields into a duration in milliseconds.
     *
     * @return duration in milliseconds
     */
    static public long durationToTime( final int aYear, final int aMonth, final int aDay, final int anHour, final int aMin, final int aSec, final int aMilliSec, final boolean isNegative ){
        // Negative fields are rejected with IllegalArgumentException; only isNegative makes the
        // result negative. With one day and isNegative true the result is -86400000.
        return makeDateTimeData( aYear, aMonth, aDay, anHour, aMin, aSec, aMilliSec, isNegative ).getAsDurationTime();
    }

    static public DateTimeData makeDateTimeData( final int aYear, final int aMonth, final int aDay, final int anHour, final int aMin, final int aSec, final int aMilliSec, final boolean isNegative ){
        return new DateTimeData( aYear, aMonth, aDay, anHour, aMin, aSec, aMilliSec, isNegative );
    }

    //-------------------------> here starts Utilities except for JibX <---------------------------------------

    static public class Time implements Comparable{
        /**
         * Instant in epoch milliseconds; the Date, long and String constructors all reduce their
         * input to this one value.
         */
        long mMSec;

        public Time( final Date aDate ){
            mMSec = aDate.getTime();
        }

        public Time( final long aMSec ){
            mMSec = aMSec;
        }

        /**
         * Parses xml dateTime text through deserializeDateTime; a NumberFormatException from bad
         * text reaches the caller.
         */
        public Time( final String aSerialStr ){
            mMSec = deserializeDateTime( new CharArr( aSerialStr ) ).getTime();
        }

        public String serialize(){
            return formatDateTime( new Date( mMSec ) );
        }

        public long getMSec(){
            return mMSec;
        }

        // Comparable interface

        public int compareTo( final Object o ){
            // Casts without a check, so a non-Time argument throws ClassCastException. The long
            // difference is turned into -1, 0 or 1 because it does not fit the int result.
            Time t = (Time) o;
            long dt = mMSec - t.mMSec;
            if ( dt == 0 ){
                return 0;
            }
            return ( dt > 0 ) ? 1 : -1;
        }
    }

    static public class Duration{
        /**
         * Signed length in milliseconds, with months and years at their approximate sizes.
         */
        private long mDuration;

        /**
         * Fields must be zero or more, or DateTimeData throws IllegalArgumentException, so this
         * constructor cannot build a negative duration; the long constructor can.
         */
        public Duration( final int aYears, final int aMonths, final int aDays, final int anHours, final int aMins, final int aSecs, final int aMillis ){
            DateTimeData dtd = new DateTimeData( aYears, aMonths, aDays, anHours, aMins, aSecs, aMillis, false );
            mDuration = dtd.getAsDurationTime();
        }

        public Duration( final int aDays, final int anHours, final int aMins, final int aSecs, final int aMillis ){
            DateTimeData dtd = new DateTimeData( 0, 0, aDays, anHours, aMins, aSecs, aMillis, false );
            mDuration = dtd.getAsDurationTime();
        }

        public Duration( final long aDuration ){
            mDuration = aDuration;
        }

        public long getMillisecs(){
            return mDuration;
        }

        public String getSerialized(){
            return formatDuration( mDuration );
        }

        public static Duration parse( final String serial ){
            return new Duration( parseDuration( new CharArr( serial ) ) );
        }

        /**
         * Returns the seven approximate fields in slot order, without the UTC slot.
         */
        public int[] getDecomposed(){
            final DateTimeData dtd = decomposeDuration( mDuration );
            final int[] d = dtd.mData;
            return new int[]{d[YEAR], d[MONTH], d[DAY], d[HOUR], d[MIN], d[SEC], d[MILLI_SEC]};
        }

        // labels for the decomposed duration fields
        private static final String[] LABELS;

        static{
            // Minutes use "m" and seconds "s" so they are not confused with months "M". The UTC
            // slot has no label, and the formatter below never reaches it because that slot is 0
            // for a split from milliseconds.
            LABELS = new String[8];
            LABELS[YEAR] = "Y";
            LABELS[MONTH] = "M";
            LABELS[DAY] = "D";
            LABELS[HOUR] = "H";
            LABELS[MIN] = "m";
            LABELS[SEC] = "s";
            LABELS[MILLI_SEC] = "ms";
        }

        /**
         * returns String representation with all necessary numbers
         *
         * @return the formatted duration
         */
        public String getString(){
            return getStringNumSign( 0 );
        }

        /**
         * returns String representation with up to numSign numbers, i.e. " 2D 3H 27m" if numSign = 3, " 2D 3H"
         * if numSign = 2, " 2D" if numSign = 1; 0 means no limit
         *
         * @param numSign maximum number of numbers to show
         * @return the formatted duration
         */
        public String getStringNumSign( final int numSign ){
            // Only positive fields mark the range to print, so a negative duration, whose fields
            // are all zero or negative, gives "0 ms". Zero fields inside the range are printed,
            // and every part starts with a space.
            int[] ds = decomposeDuration( mDuration ).mData;
            int first = -1;
            int last = -1;

            // find first and last elements not 0 to trim off 0 intervals in front
            for ( int i = 0; i < ds.length; i++ ){
                int d = ds[i];
                if ( d > 0 ){
                    if ( first < 0 ){
                        first = i;
                    }
                    last = i;
                }
            }
            if ( first < 0 ){
                return "0 ms";
            }
            StringBuffer sb = new StringBuffer();

            int nsign = 0;
            for ( int i = first; i <= last; i++ ){
                int d = ds[i];
                // Once the first field counts, every later field counts too, zeros included. With
                // 2 days, 3 h, 27 min, 0 s, 5 ms and numSign 3, the seconds would be the fourth
                // part, so the loop stops at " 2D 3H 27m".
                if ( d > 0 || nsign > 0 ){
                    nsign++;
                    if ( numSign > 0 && nsign > numSign ){
                        break;
                    }
                }
                sb.append( " " + d + LABELS[i] );
            }
            return sb.toString();
        }

        public String toString(){
            return getString();
        }

        public boolean equals( final Object o ){
            if ( this == o ){
                return true;
            }
            if ( ! ( o instanceof Duration ) ){
                return false;
            }

            final Duration duration = (Duration) o;

            if ( mDuration != duration.mDuration ){
                return false;
            }

            return true;
        }

        public int hashCode(){
            // Folds the 64-bit value into 32 bits the same way Long.hashCode does, so durations
            // equal by milliseconds hash alike.
            return (int) ( mDuration ^ ( mDuration >>> 32 ) );
        }
    }

    static public final class DateTimeData{
        // year,month,day,hour,minute,second,milisecond,direction(UTC)
        final int [] mData;
        /**
         * Keeps the given array itself as its fields, so later changes to it by the caller show up
         * here.
         */
        private DateTimeData( final int [] data ){
            if( data == null || data.length != TOTAL_DATE_SIZE ){
                throw new RuntimeException("null or wrong lenght");
            }
            mData = data;
        }
        /**
         * The setters check each value before any sign is applied. setNegative then flips all
         * eight slots at once, and the UTC slot stays 0.
         */
        public DateTimeData( final int aYear, final int aMonth, final int aDay, final int anHour,
                             final int aMin, final int aSec, final int aMilliSec, final boolean isNegative )
        {
            mData = new int[TOTAL_DATE_SIZE];
            setYear( aYear );
            setMonth( aMonth );
            setDay( aDay );

            setHour( anHour );
            setMinute( aMin );
            setSeconds( aSec );
            setMilli( aMilliSec );

            setNegative( isNegative );
        }

        public long getAsDurationTime(){
            return toDurationLong( mData );
        }

        /**
         * Reads the slots as a calendar date and time with 1-based month and day, not as amounts.
         */
        public long getAsDateTime(){
            return toDateLong( mData );
        }

        /**
         * Each setter rejects negative values with IllegalArgumentException. This also applies
         * inside addDuration, so a sum that goes below zero throws.
         */
        private void setYear( final int year )
        {
            if ( year < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[0] = year;
        }

        private void setMonth( final int month )
        {
            if ( month < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[1] = month;
        }

        private void setDay( final int day )
        {
            if ( day < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[2] = day;
        }

        private void setHour( final int hour )
        {
            if ( hour < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[3] = hour;
        }

        private void setMinute( final int minute )
        {
            if ( minute < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[4] = minute;
        }

        private void setSeconds( final int second )
        {
            if ( second < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[5] = second;
        }

        private void setMilli( final int milli )
        {
            if ( milli < 0 ){
                String err = "In a duration all fields have to be positive.";
                throw new IllegalArgumentException( err );
            }
            mData[6] = milli;
        }

        private void setNegative( final boolean isNegative )
        {
            if ( isNegative ){
                for ( int i = 0; i < mData.length; i++ )
                {
                    mData[i] = - mData[i];
                }
            }
        }

        public boolean equals( final Object o ){
            if ( this == o ){
                return true;
            }
            if ( ! ( o instanceof DateTimeData ) ){
                return false;
            }

            final DateTimeData dateTimeData = (DateTimeData) o;

            if (!Utils.equals(mData, dateTimeData.mData)){
                return false;
            }

            return true;
        }

        /**
         * Slot 0 seeds the result and is folded in again by the loop, with 29 as the multiplier at
         * each step.
         */
        public int hashCode(){
            int result;
            result = mData[0];
            for ( int i = 0; i < mData.length; i++ )
            {
                result = 29 * result + mData[i];
            }
            return result;
        }

        /**
         * Sums the fields as a duration and writes that millisecond count as a dateTime through
         * JibxUtil. A one-day value is written as the instant one day after the epoch.
         */
        public String toString(){
            return formatDateTime( toDurationLong( mData ) );
        }

        /**
         * Floor division done through float, so negative values round down: fQuotient(-1, 12) is
         * -1, not 0.
         */
        private int fQuotient( final int a, final int b )
        {
            return ( int ) Math.floor ( ( float ) a / b );
        }

        /**
         * With a positive b the result is always in 0..b-1: modulo(-1, 12) = -1 - (-12) = 11.
         */
        private int modulo( final int a, final int b )
        {
            return a - fQuotient( a, b ) * b;
        }


        /**
         * Month is 1-based: 4, 6, 9 and 11 give 30, 2 gives 28 or 29, and every other value,
         * including 0, gives 31.
         */
        protected int maxDayInMonthFor( final int year, final int month )
        {
            if ( month == 4 || month == 6 || month == 9 || month == 11 )
            {
                return 30;
            }
            else if ( month == 2 )
            {
                if ( isLeapYear( year ) )
                {
                    return 29;
                }
                else
                {
                    return 28;
                }
            }
            else
            {
                return 31;
            }
        }

        private boolean isLeapYear( final int year )
        {
            return ( year % 4 == 0 ) && ( year%100 != 0 || year % 400 == 0 );
        }

        /**
         * Adds a duration's fields to this calendar date in place. Months and years are handled
         * first so that the day step can clamp against the final month's length. Seconds, minutes
         * and hours are then added with carries, and the loop at the end moves the day across
         * month boundaries.
         */
        public void addDuration( final DateTimeData duration )
        {
            //months (may be modified additionally below)
            int temp = 0;
            int carry = 0;
            temp = mData[1] + duration.mData[1];
            // Months are moved to zero-based before the floor division: month 11 plus 3 is 14,
            // giving carry 1 and month 2 of the next year.
            carry = fQuotient( temp - 1, 12 );
            temp = modulo( temp - 1, 12 ) + 1;
            setMonth( temp );

            //years (may be modified additionally below)
            temp = mData[0] + duration.mData[0] + carry;
            setYear( ( short ) temp );

            //seconds
            temp = mData[5] + duration.mData[5];
            // Each time unit passes its overflow to the next: 50 s plus 20 s gives carry 1 and 10
            // s.
            carry = fQuotient( temp, 60 );
            temp = modulo( temp, 60 );
            setSeconds( temp );

            //minutes
            temp = mData[4] + duration.mData[4] + carry;
            carry = fQuotient( temp, 60 );
            temp = modulo( temp, 60 );
            setMinute( ( short ) temp );

            //hours
            temp = mData[3] + duration.mData[3] + carry;
            carry = fQuotient( temp, 24 );
            temp = modulo( temp, 24 );
            setHour( ( short ) temp );

            int maxDay;

            //days
            maxDay = maxDayInMonthFor( mData[0], mData[1] );
            int tempDay;
            if ( mData[2] > maxDay )
            {
                tempDay = maxDay;
            }
            else
            {
                tempDay = mData[2];
            }
            tempDay = tempDay + duration.mData[2] + carry;

            // Steps one month per pass, borrowing or removing a month's length until the day fits.
            // January 30 plus P5D gives 35, which is over 31, so the day becomes 4 and the month
            // moves on to February 4.
            while( true )
            {
                if ( tempDay < 1 )
                {
                    // Borrows the length of the month before; for January the index 0 gives 31,
                    // which is December's length.
                    tempDay = ( short ) ( tempDay + maxDayInMonthFor( mData[0], mData[1] - 1 ) );
                    carry = -1;
                }
                else
                {
                    if ( tempDay <= maxDay )
                    {
                        setDay( ( short ) tempDay );
                        return;
                    }
                    else
                    {
                        tempDay = ( short ) ( tempDay - ( short ) maxDay );
                        carry = 1;
                    }
                }

                // The month carry wraps within 1..12 and moves the year: month 12 plus 1 gives
                // month 1 and year + 1, and month 1 minus 1 gives month 12 and year - 1.
                temp = mData[1] + carry;
                setMonth( ( short ) ( modulo( temp - 1, 12 ) + 1 ) );

                // temp still holds the month sum from before the setMonth call, so the year carry
                // comes from the unwrapped value.
                temp = fQuotient( temp - 1, 12 );
                temp = mData[0] + temp;
                setYear( ( short ) temp );
                maxDay = maxDayInMonthFor( mData[0], mData[1] );
            }
        }
    }
}
