package in.gov.fenletec.util;

/**
 * Orders challan (CIN) rows by their dd-MMM-yyyy deposit date in column 2, "-" when none.
 */
public class CINDateComparator extends DateFieldComparator {
}
