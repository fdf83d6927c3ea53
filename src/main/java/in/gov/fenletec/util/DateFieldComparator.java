package in.gov.fenletec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders payment summary rows by their dd-MMM-yyyy date in column 2.
 */
public class DateFieldComparator implements Comparator<Object[]> {

	private final int dateColumn;

	public DateFieldComparator() {
		this(2);
	}

	protected DateFieldComparator(int dateColumn) {
		this.dateColumn = dateColumn;
	}

	@Override
	public int compare(Object[] row1, Object[] row2) {
		return toDate(row1[dateColumn]).compareTo(toDate(row2[dateColumn]));
	}

	/**
	 * A missing date, or one that is not dd-MMM-yyyy (such as "-"), sorts first.
	 */
	private static Date toDate(Object value) {
		try {
			return new SimpleDateFormat("dd-MMM-yyyy").parse(String.valueOf(value));
		} catch (ParseException pe) {
			return new Date(Long.MIN_VALUE);
		}
	}
}
