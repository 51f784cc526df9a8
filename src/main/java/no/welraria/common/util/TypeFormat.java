package no.welraria.common.util;

/**
 * Parsing and formatting of numbers held in a CharArr or written to a StringBuffer. Only the chars
 * up to the CharArr's length are read; bad input or trailing garbage throws NumberFormatException.
 */
public class TypeFormat {

	public static int parseInt( CharArr aChars ) throws NumberFormatException {
		return parseInt( aChars, 0, aChars.length() - 1 );
	}

	/**
	 * Parses the chars from aStart to aEnd, both included.
	 */
	public static int parseInt( CharArr aChars, int aStart, int aEnd ) throws NumberFormatException {
		if ( aStart < 0 || aEnd >= aChars.length() || aEnd < aStart ) {
			throw new NumberFormatException( "No integer in \"" + aChars + "\" from " + aStart + " to " + aEnd );
		}
		return Integer.parseInt( new String( aChars.getChars(), aStart, aEnd - aStart + 1 ) );
	}

	public static float parseFloat( CharArr aChars ) throws NumberFormatException {
		return parseFloat( aChars, '.' );
	}

	public static float parseFloat( CharArr aChars, char aDecimal ) throws NumberFormatException {
		return Float.parseFloat( toDecimalString( aChars, aDecimal ) );
	}

	public static double parseDouble( CharArr aChars, char aDecimal ) throws NumberFormatException {
		return Double.parseDouble( toDecimalString( aChars, aDecimal ) );
	}

	/**
	 * The number's text with '.' as decimal separator; the type suffixes that Java's own parsers
	 * take (f, d) count as garbage.
	 */
	private static String toDecimalString( CharArr aChars, char aDecimal ) {
		String s = new String( aChars.getChars(), 0, aChars.length() ).trim();
		if ( aDecimal != '.' ) {
			if ( s.indexOf( '.' ) >= 0 ) {
				throw new NumberFormatException( "Unexpected '.' in \"" + s + "\"" );
			}
			s = s.replace( aDecimal, '.' );
		}
		char last = s.isEmpty() ? ' ' : Character.toLowerCase( s.charAt( s.length() - 1 ) );
		if ( last == 'f' || last == 'd' ) {
			throw new NumberFormatException( "Not a number: \"" + s + "\"" );
		}
		return s;
	}

	public static void format( int aValue, StringBuffer aBuffer ) {
		aBuffer.append( aValue );
	}

	public static void format( float aValue, StringBuffer aBuffer ) {
		aBuffer.append( aValue );
	}

	public static void format( float aValue, StringBuffer aBuffer, char aDecimal ) {
		aBuffer.append( Float.toString( aValue ).replace( '.', aDecimal ) );
	}
}
