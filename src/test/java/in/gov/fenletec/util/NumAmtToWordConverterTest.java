/*
 * Checks that amounts given as decimal strings are spelled out in rupees and paise, grouped by
 * lakh and crore, with no paise part for zero fractions.
 */
package in.gov.fenletec.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumAmtToWordConverterTest {

	@Test
	public void rupeesInTheIndianSystemWithPaise() {
		NumAmtToWordConverter converter = new NumAmtToWordConverter();
		assertEquals("Rupees Zero Only", converter.convert("0.00"));
		assertEquals("Rupees Nineteen and Paise Five Only", converter.convert("19.05"));
		assertEquals("Rupees One Thousand Two Hundred Only", converter.convert("1200"));
		assertEquals("Rupees Twelve Lakh Thirty Four Thousand Five Hundred Sixty Seven and Paise Fifty Only",
				converter.convert("1234567.50"));
		assertEquals("Rupees One Hundred Twenty Three Crore Forty Five Lakh Six Thousand Seven Hundred Eighty Nine Only",
				converter.convert("1234506789"));
		assertEquals("Rupees One Crore Only", converter.convert("10000000.00"));
		// Per this assertion, 10.999 rounds to 11.00, so the fraction carries into the rupees and
		// no paise remain.
		assertEquals("Rupees Eleven Only", converter.convert("10.999"));
	}
}
