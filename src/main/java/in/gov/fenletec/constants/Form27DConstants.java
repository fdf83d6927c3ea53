/*
 * Gathers the paths and column header texts for the Form 27D report and its three tables (tax
 * collected, CIN and BIN), kept apart from the general Constants class. Each report again has a
 * .jrxml source, .jasper compiled and .jrprint filled path triple, and the main Form-27D triple
 * repeats the same literals found in Constants.
 */
package in.gov.fenletec.constants;

public class Form27DConstants {

	public static final String F27D_INITIAL_FILE_PATH = "/resources/Form-27D.jrxml";
    public static final String F27D_COMPILED_FILE_PATH = "/resources/Form-27D.jasper";
    public static final String F27D_JRPRINT_FILE_PATH = "/resources/Form-27D.jrprint";

    public static final String F27D_TAX_TABLE_FILE_PATH = "/resources/F27DTax_Collected.jrxml";
    public static final String F27D_TAX_TABLE_COMPILED_PATH = "/resources/F27DTax_Collected.jasper";
    public static final String F27D_TAX_TABLE_JRPRINT_PATH = "/resources/F27DTax_Collected.jrprint";

    public static final String F27D_CIN_TABLE_FILE_PATH = "/resources/F27DCINTax_Collected.jrxml";
    public static final String F27D_CIN_TABLE_COMPILED_PATH = "/resources/F27DCINTax_Collected.jasper";
    public static final String F27D_CIN_TABLE_JRPRINT_PATH = "/resources/F27DCINTax_Collected.jrprint";

    public static final String F27D_BIN_TABLE_FILE_PATH = "/resources/F27DBINTax_Collected.jrxml";
    public static final String F27D_BIN_TABLE_COMPILED_PATH = "/resources/F27DBINTax_Collected.jasper";
    public static final String F27D_BIN_TABLE_JRPRINT_PATH = "/resources/F27DBINTax_Collected.jrprint";
    
    public static final String F27DTAX_COLLECTED_COL_QUARTER = "Quarter";
    public static final String F27DTAX_COLLECTED_COL_RECIEPT = "Reciept Numbers";
    /**
     * Despite the DEDUCTION name, this header text is "Tax Collected", unlike the matching
     * constant in Constants, which reads "Tax Deducted".
     */
    public static final String F27DTAX_COLLECTED_COL_DEDUCTION = "Tax Collected";
    public static final String F27DTAX_COLLECTED_COL_DEPOSIT = "Tax Deposited";
    /**
     * This table adds booking status and amount paid columns that the general tax collected table
     * in Constants does not have.
     */
    public static final String F27DTAX_COLLECTED_COL_BOOK_STATUS = "Status of Booking";
    public static final String F27DTAX_COLLECTED_COL_AMOUNT_PAID = "Amount Paid";

    /**
     * The BIN and CIN header texts repeat those in Constants exactly but are separate fields.
     */
    public static final String F27DBIN_COL_TAX_DEPOSITED = "Tax Deposited";
    public static final String F27DBIN_COL_RECIEPT = "Receipt Numbers";
    public static final String F27DBIN_COL_DDO_SEQUENCE = "DDO Sequence Number";
    public static final String F27DBIN_COL_DEPOSIT_DATE = "Deposit Date";
    public static final String F27DBIN_COL_BOOK_STATUS = "Booking Status";

    public static final String F27DCIN_COL_TAX_DEPOSITED = "Tax Deposited";
    public static final String F27DCIN_COL_BSR_CODE = "BSR Code";
    public static final String F27DCIN_COL_DEPOSIT_DATE = "Deposit Date";
    public static final String F27DCIN_COL_CHALLAN_NUM = "Challan Serial Number";
    public static final String F27DCIN_COL_BOOK_STATUS = "Booking Status";
    
}
