package in.gov.fenletec.util;

/**
 * Orders book entry (BIN) rows by their dd-MMM-yyyy deposit date in column 3.
 */
public class BINDateComparator extends DateFieldComparator {

	public BINDateComparator() {
		super(3);
	}
}
