/*
 * Holds fixed strings as public static finals: a properties file location, resource paths for
 * report templates, table column header texts, and a few identifier and version labels. Each
 * report has a triple of paths ending in .jrxml, .jasper and .jrprint, which are the JasperReports
 * source, compiled and filled forms. Code that compiles, fills or exports one report should use
 * entries from the same triple. The class holds no state and has no methods.
 */
package in.gov.fenletec.constants;

public class Constants {

    // resources
    public static final String PROPERTIES_FILE = "resources/tds.properties";
    public static final String FORM_27D_TYPE = "FORM27D";
    /**
     * The same three Form-27D paths also appear in Form27DConstants as separate literals, so
     * editing one copy does not change the other.
     */
    public static final String INITIAL_FILE_PATH = "/resources/Form-27D.jrxml";
    public static final String COMPILED_FILE_PATH = "/resources/Form-27D.jasper";
    public static final String JRPRINT_FILE_PATH = "/resources/Form-27D.jrprint";

    public static final String PAYMENT_TABLE_FILE_PATH = "/resources/Payment_Summary.jrxml";
    public static final String PAYMENT_TABLE_COMPILED_PATH = "/resources/Payment_Summary.jasper";
    public static final String PAYMENT_TABLE_JRPRINT_PATH = "/resources/Payment_Summary.jrprint";

    public static final String TAX_TABLE_FILE_PATH = "/resources/Tax_Collected.jrxml";
    public static final String TAX_TABLE_COMPILED_PATH = "/resources/Tax_Collected.jasper";
    public static final String TAX_TABLE_JRPRINT_PATH = "/resources/Tax_Collected.jrprint";

    public static final String CIN_TABLE_FILE_PATH = "/resources/CIN_Tax_Collected.jrxml";
    public static final String CIN_TABLE_COMPILED_PATH = "/resources/CIN_Tax_Collected.jasper";
    public static final String CIN_TABLE_JRPRINT_PATH = "/resources/CIN_Tax_Collected.jrprint";

    public static final String BIN_TABLE_FILE_PATH = "/resources/BIN_Tax_Collected.jrxml";
    public static final String BIN_TABLE_COMPILED_PATH = "/resources/BIN_Tax_Collected.jasper";
    public static final String BIN_TABLE_JRPRINT_PATH = "/resources/BIN_Tax_Collected.jrprint";

    public static final String VERIFICATION_FILE_PATH = "/resources/Verification.jrxml";
    public static final String VERIFICATION_COMPILED_PATH = "/resources/Verification.jasper";
    public static final String VERIFICATION_JRPRINT_PATH = "/resources/Verification.jrprint";

    //Table column values
    public static final String PAYMENT_COL_AMOUNT = "Amount paid/credited";
    public static final String PAYMENT_COL_NATURE = "Nature of Payment";
    public static final String PAYMENT_COL_DATE = "Date of payment";
    public static final String PAYMENT_COL_BOOK_STATUS = "Status of Booking";
    public static final String PAYMENT_COL_REFERENCE_NO = "Reference No";

    public static final String TAX_COLLECTED_COL_QUARTER = "Quarter";
    public static final String TAX_COLLECTED_COL_RECIEPT = "Reciept Numbers";
    public static final String TAX_COLLECTED_COL_DEDUCTION = "Tax Deducted";
    public static final String TAX_COLLECTED_COL_DEPOSIT = "Tax Deposited";

    /**
     * The BIN and CIN tables share their tax deposited, deposit date and booking status headers
     * word for word, and differ in the DDO sequence and receipt columns versus BSR code and
     * challan serial number.
     */
    public static final String BIN_COL_TAX_DEPOSITED = "Tax Deposited";
    public static final String BIN_COL_RECIEPT = "Receipt Numbers";
    public static final String BIN_COL_DDO_SEQUENCE = "DDO Sequence Number";
    public static final String BIN_COL_DEPOSIT_DATE = "Deposit Date";
    public static final String BIN_COL_BOOK_STATUS = "Booking Status";

    public static final String CIN_COL_TAX_DEPOSITED = "Tax Deposited";
    public static final String CIN_COL_BSR_CODE = "BSR Code";
    public static final String CIN_COL_DEPOSIT_DATE = "Deposit Date";
    public static final String CIN_COL_CHALLAN_NUM = "Challan Serial Number";
    public static final String CIN_COL_BOOK_STATUS = "Booking Status";

    public static final String BARCODE_SALT = "<BARCODE_SALT>";

    public static final String CPC_IDENTIFIER = "TDSCPC";

    /**
     * The converter and input file versions are separate labels, both plain text beginning with V.
     */
    public static final String CONVERTER_VERSION = "V1.1";

    public static final String INPUT_FILE_VERSION = "V1.3";


    //Nature of Payment by AY

    public static final String AY2025_NOP_FILE_PATH = "/resources/NatureOfPayment_AY2025.jrxml";
    public static final String AY2025_NOP_COMPILED_PATH = "/resources/NatureOfPayment_AY2025.jasper";
    public static final String AY2025_NOP_JRPRINT_PATH = "/resources/NatureOfPayment_AY2025.jrprint";

    public static final String AY2026_NOP_FILE_PATH = "/resources/NatureOfPayment_AY2026.jrxml";
    public static final String AY2026_NOP_COMPILED_PATH = "/resources/NatureOfPayment_AY2026.jasper";
    public static final String AY2026_NOP_JRPRINT_PATH = "/resources/NatureOfPayment_AY2026.jrprint";




}
