/*
 * Rounds the amount to two places and splits it into whole rupees and paise. It then builds the
 * words with one recursive method that peels off crore, lakh, thousand and hundred in turn.
 */
package in.gov.fenletec.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in rupees in words, in the Indian system of thousand, lakh and crore, with the
 * paise: "1234.50" gives "Rupees One Thousand Two Hundred Thirty Four and Paise Fifty Only".
 */
public class NumAmtToWordConverter {

	private static final String[] UNITS = { "", "One", "Two", "Three", "Four", "Five", "Six",
			"Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
			"Sixteen", "Seventeen", "Eighteen", "Nineteen" };
	private static final String[] TENS = { "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
			"Seventy", "Eighty", "Ninety" };

	public String convert(String amount) {
		// HALF_UP rounds "10.005" to 10.01, which gives paise One; text that is not a number
		// throws NumberFormatException.
		BigDecimal value = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
		long rupees = value.longValue();
		// The fractional part times 100: 1234.50 leaves 0.50, which becomes 50.
		int paise = value.remainder(BigDecimal.ONE).movePointRight(2).intValue();

		StringBuilder words = new StringBuilder("Rupees ");
		words.append(rupees == 0 ? "Zero" : toWords(rupees));
		if (paise > 0) {
			words.append(" and Paise ").append(toWords(paise));
		}
		return words.append(" Only").toString();
	}

	private static String toWords(long number) {
		// Each branch names its leading group and recurses on the rest, so 10000000 gives "One
		// Crore", and larger crore counts recurse again.
		if (number >= 10000000) {
			return join(toWords(number / 10000000) + " Crore", number % 10000000);
		} else if (number >= 100000) {
			return join(toWords(number / 100000) + " Lakh", number % 100000);
		} else if (number >= 1000) {
			return join(toWords(number / 1000) + " Thousand", number % 1000);
		} else if (number >= 100) {
			return join(UNITS[(int) (number / 100)] + " Hundred", number % 100);
		} else if (number >= 20) {
			return join(TENS[(int) (number / 10)], number % 10);
		}
		return UNITS[(int) number];
	}

	private static String join(String head, long rest) {
		return rest == 0 ? head : head + " " + toWords(rest);
	}
}
