package no.welraria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The number and date parsing rules that the XML readers rest on: bad input and trailing garbage
 * are refused, and a float comes back exactly as it was written.
 */
public class TypeFormatTest {

	static void refused(Runnable aParse) {
		try {
			aParse.run();
			fail("parsed");
		} catch (NumberFormatException e) {
			// expected
		}
	}

	@Test
	public void numbersAreReadBackAndGarbageRefused() {
		StringBuffer sb = new StringBuffer();
		TypeFormat.format(0.1f + 1e-7f, sb, ',');
		assertEquals(0.1f + 1e-7f, TypeFormat.parseFloat(new CharArr(sb), ','), 0f);
		assertEquals(1234, TypeFormat.parseInt(new CharArr("x1234y"), 1, 4));
		// only the chars up to the length count
		assertEquals(12, TypeFormat.parseInt(new CharArr(new char[] {'1', '2', '9'}, 2)));
		refused(() -> TypeFormat.parseInt(new CharArr("12a")));
		refused(() -> TypeFormat.parseFloat(new CharArr("1.5f")));
		refused(() -> TypeFormat.parseFloat(new CharArr("1.5"), ','));
		refused(() -> TypeFormat.parseDouble(new CharArr(""), '.'));
	}

	@Test
	public void badDatesAreRefusedAsNumberFormats() {
		refused(() -> JibxUtil.parseDateTime("2003-13-01T00:00:00Z"));
		refused(() -> DateUtility.parseDate(new CharArr("2003-05")));
		assertEquals(1051920000000L, JibxUtil.parseDate("2003-05-03"));
	}
}
