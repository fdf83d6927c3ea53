/*
 * Tests the Form 27D parser on text built in memory. FH header and FT footer records form the
 * footer argument, and SP payment records form the body. Each test reads the first bean returned
 * and checks addresses, the assessment year, the quarter and three date-ordered tables.
 */
package in.gov.fenletec.parser;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import in.gov.fenletec.beans.Form27DBean;

public class Form27DParserTest {

	/**
	 * Builds one record of length fields joined by "^", all empty except the index/value pairs
	 * given; row(3, 0, "FH") gives "FH^^".
	 */
	private static String row(int length, Object... indexAndValue) {
		String[] fields = new String[length];
		Arrays.fill(fields, "");
		for (int i = 0; i < indexAndValue.length; i += 2) {
			fields[(Integer) indexAndValue[i]] = (String) indexAndValue[i + 1];
		}
		return String.join("^", fields);
	}

	private static String header(String assessmentYear, String quarterCode) {
		return row(29, 0, "FH", 2, "27D", 3, "Collector", 4, "12 Market Road,", 5, "Clock Tower", 6, "Sector 5",
				7, "Pune", 8, "Maharashtra", 10, "411001", 15, assessmentYear, 16, quarterCode, 18, "CIT",
				19, "PMT Building", 20, "Shankarseth Road", 21, "Swargate", 22, "Pune", 23, "Maharashtra",
				24, "India", 25, "411037", 26, "20240701", 27, "20240930") + "\n" + row(6, 0, "FT", 2, "Ravi");
	}

	private static String payment(String paymentDate, String depositDate, String bookEntry) {
		return row(31, 0, "SP", 1, "AAAPA1111A", 2, "Asha", 3, "Flat 4", 4, "Lake View", 5, "Kothrud", 6, "Pune",
				7, "Maharashtra", 8, "100", 10, paymentDate, 12, "1", 13, "1", 20, depositDate, 25, depositDate,
				27, bookEntry, 28, "1", 29, "1");
	}

	private static Form27DBean parse(String footer, String... payments) throws Exception {
		// The literal joins the payment records with two backslash characters.
		return Form27DParser.parse(String.join("\\\\", payments), footer, false)[0];
	}

	private static String[] column(DefaultTableModel model, int column) {
		String[] values = new String[model.getRowCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(model.getValueAt(i, column));
		}
		return values;
	}

	@Test
	public void addressesAreJoinedOverTwoLines() throws Exception {
		Form27DBean bean = parse(header("2024", "3"), payment("2024-07-01", "2024-07-07", "Y"));
		// The street field already ends in a comma, yet the expected text has only one comma after
		// it, and the first line keeps a trailing ", ".
		assertEquals("12 Market Road, Clock Tower, Sector 5, ", bean.getAddressPart1());
		assertEquals("Pune, Maharashtra - 411001", bean.getAddressPart2());
		assertEquals("PMT Building, Shankarseth Road, Swargate, Pune, ", bean.getAddressCIT1());
		assertEquals("Maharashtra, India - 411037", bean.getAddressCIT2());
		assertEquals("Flat 4, Lake View, Kothrud, ", bean.getCollecteeAdrs1());
		assertEquals("Pune, Maharashtra", bean.getCollecteeAdrs2());
	}

	@Test
	public void assessmentYearRangeAndQuarter() throws Exception {
		// Each case gives a year, a quarter code, the expected range and the expected quarter.
		// Codes 3 to 6 give Q1 to Q4 and 7 gives a blank, while 1999 gives "1999-00", keeping only
		// the last two digits of the next year.
		String[][] cases = { { "2024", "3", "2024-25", "Q1" }, { "2019", "4", "2019-20", "Q2" },
				{ "1999", "5", "1999-00", "Q3" }, { "2024", "6", "2024-25", "Q4" }, { "2024", "7", "2024-25", " " } };
		for (String[] c : cases) {
			Form27DBean bean = parse(header(c[0], c[1]), payment("2024-07-01", "2024-07-07", "Y"));
			assertEquals(c[2], bean.getAssessmentYear());
			assertEquals(c[3], bean.getPeriodicity());
		}
	}

	@Test
	public void rowsAreOrderedByDate() throws Exception {
		Form27DBean bean = parse(header("2024", "3"), payment("2024-09-12", "2024-10-05", "Y"),
				payment("2024-07-20", "2024-08-07", "Y"), payment("2024-08-02", "2024-09-06", "N"),
				payment("2024-08-01", "", "N"), payment("2023-12-31", "2024-01-06", "N"));
		// All five rows appear in the payment table. Book entry "Y" rows go to the BIN table and
		// "N" rows to the CIN table, and yyyy-MM-dd input comes out as dd-MMM-yyyy.
		assertEquals(Arrays.asList("31-Dec-2023", "20-Jul-2024", "01-Aug-2024", "02-Aug-2024", "12-Sep-2024"),
				Arrays.asList(column(bean.getPaymentSumTableModel(), 2)));
		assertEquals(Arrays.asList("07-Aug-2024", "05-Oct-2024"), Arrays.asList(column(bean.getBinColTableModel(), 3)));
		// a challan row without a deposit date shows "-" and comes first
		assertEquals(Arrays.asList("-", "06-Jan-2024", "06-Sep-2024"), Arrays.asList(column(bean.getCinColTableModel(), 2)));
	}
}
