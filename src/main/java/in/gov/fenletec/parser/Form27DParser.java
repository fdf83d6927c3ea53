/*
 * Turns the caret-delimited text of a Form 27D statement into a single Form27DBean. parse joins
 * footer and body, walks each line and dispatches on its first field: FH lines fill the file
 * header, FT lines the verification, and SP lines the collectee details plus the payment, tax
 * summary, BIN and CIN deposit tables. Values shared across lines live in locals of parse: the
 * quarter label, the assessment-year range and the four row lists. Later lines therefore build on
 * earlier ones, and the order in which lines arrive matters. Private helpers reformat dates, test
 * whether a field holds a value and strip a trailing comma.
 */
package in.gov.fenletec.parser;

import in.gov.fenletec.beans.Form27DBean;
import in.gov.fenletec.exception.PDFCreationException;
import in.gov.fenletec.util.BINDateComparator;
import in.gov.fenletec.util.CINDateComparator;
import in.gov.fenletec.util.DateFieldComparator;
import in.gov.fenletec.util.NumAmtToWordConverter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;

/**
 * This Class is used to parse Form27D data into a Form27DBean.
 */
public class Form27DParser {

	/**
	 * Parses the footer rows followed by the body rows into a Form27DBean.
	 * 
	 * @param body
	 * @param footer
	 * @param withDigitalSignature
	 * @return
	 * @throws PDFCreationException 
	 */
	public static Form27DBean[] parse(String body, String footer, boolean withDigitalSignature) throws PDFCreationException {
		// The result has exactly one slot. It stays null when no FH, FT or SP line is present, and
		// each Form27DBean builder call below replaces that slot with whatever it returns.
		Form27DBean[] form27DBean = null;
		DefaultTableModel paymentSumTableModel = null;
		DefaultTableModel taxColTableModel = null;
		DefaultTableModel binColTableModel = null;
		DefaultTableModel cinColTableModel = null;
		List<Object[]> paymentSumDataList = null;
		List<Object[]> taxDedDataList = null;
		List<Object[]> binDedDataList = null;
		List<Object[]> cinDedDataList = null;
		// Column headers for the four tables. Their order must match the order of values in each
		// Object[] row added below, because DefaultTableModel pairs them by position.
		String paymentSummColumnNames[] = { "Amount paid/credited",
				"Nature of Payment", "Date of payment" };
		String taxDedColumnNames[] = { "Quarter", "Reciept Numbers",
				"Tax Deducted", "Tax Deposited" };
		String binDedColumnNames[] = { "Tax Deposited", "Receipt Numbers",
				"DDO Sequence Number", "Deposit Date", "Booking Status" };
		String cinDedColumnNames[] = { "Tax Deposited", "BSR Code",
				"Deposit Date", "Challan Serial Number", "Booking Status","Date of payment" };

		// Set by an FH line and read by every SP line's tax summary row, so SP lines reached
		// before any FH line record an empty quarter.
		String periodicity = "";
		String collecteePAN = "";
		String assessmentYear = "";
		StringBuffer assYearRange = null;
		MultiMap dataPANMap = null;
		String newLineString = null;
		String[] dataArray = null;
		String inputLineStr = null;
		String rowsData[] = null;
		String periodFrom = null;
		String periodTo = null;
		String fromPeriod = null;
		String toPeriod = null;
		String nextAssYear = null;
		StringBuffer addressPart1 = null;
		StringBuffer addressPart2 = null;
		StringBuffer telNumber = null;
		String splitSummary[] = null;
		String wordsTotalAmtDeposited = null;
		String wordsTotalAmtDeducted = null;
		StringBuffer dedAdd1 = null;
		StringBuffer dedAdd2 = null;
		String paymentDate = null;
		String referenceNo = "";

		// Scale for every amount. BigDecimal.setScale without a rounding mode throws
		// ArithmeticException when a value needs more than two decimals, e.g. 12.345, and that
		// exception is not caught here.
		int bigDecimalScale = 2;

		// Shared calendar, used only to convert the FH period dates.
		Calendar cal = Calendar.getInstance();

		try {
			// instance of strignbuffer for annual assessment year
			assYearRange = new StringBuffer();
			form27DBean = new Form27DBean[1];
			dataPANMap = new MultiValueMap();
			newLineString = System.getProperty("line.separator");
			
			// Footer lines are read before body lines, so an FH line in the footer has set
			// periodicity before any SP line in the body is reached.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(footer);
			stringBuilder.append(newLineString);
			stringBuilder.append(body);
			
			String consoFile = stringBuilder.toString();

			// One record per line. The joining separator from line.separator ends in \n, so the
			// last footer line and the first body line become separate records.
			dataArray = consoFile.split("\\n");
			int arraySize = dataArray.length;

			for (int count = 0; count < arraySize; count++) {
				inputLineStr = dataArray[count];
				// Limit -1 keeps trailing empty fields, so a line ending in ^^ still yields slots
				// for those columns and the fixed indexes stay aligned. Lines with fewer than two
				// fields are skipped.
				rowsData = inputLineStr.split("\\^",-1);

				if (rowsData.length >=2) {
					if (rowsData[0].equalsIgnoreCase("FH")) {

						// quarter details
						periodFrom = rowsData[26];
						// Fields 26 and 27 hold the period bounds as yyyyMMdd.
						periodTo = rowsData[27];
						// Field 16 codes 3 to 6 map to Q1 to Q4, and any other value gives a
						// single space.
						if (rowsData[16].equalsIgnoreCase("3")) {
							periodicity = "Q1";
						} else if (rowsData[16].equalsIgnoreCase("4")) {
							periodicity = "Q2";
						} else if (rowsData[16].equalsIgnoreCase("5")) {
							periodicity = "Q3";
						} else if (rowsData[16].equalsIgnoreCase("6")) {
							periodicity = "Q4";
						} else {
							periodicity = " ";
						}
						fromPeriod = "";
						toPeriod = "";

						// Annual assessment year range
						assessmentYear = rowsData[15];
						// The year is parsed as yyyy, one year is added, and the last two digits
						// of the result are appended; e.g. 2019 gives next year 2020 and the range
						// 2019-20.
						if (assessmentYear != null) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy");
							Date parsedYear = dateFormat.parse(assessmentYear);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(parsedYear);
							calendar.add(Calendar.YEAR, 1);
							Date nextYear = calendar.getTime();
							nextAssYear = dateFormat.format(nextYear);

							assYearRange.append(assessmentYear);
							assYearRange.append("-");
							assYearRange.append(nextAssYear.charAt(2));
							assYearRange.append(nextAssYear.charAt(3));

						}

						// Period bounds become dd-MMM-yyyy, e.g. 20190401 gives 01-Apr-2019. An
						// unparseable value throws ParseException, which is rethrown below as
						// PDFCreationException.
						SimpleDateFormat finalDate = new SimpleDateFormat(
								"dd-MMM-yyyy");
						if (periodFrom != null && !"".equalsIgnoreCase(periodFrom)) {
							cal.setTime(new SimpleDateFormat("yyyyMMdd")
									.parse(periodFrom));
							fromPeriod = finalDate.format(cal.getTime());
						}
						if (periodTo != null && !"".equalsIgnoreCase(periodTo)) {
							cal.setTime(new SimpleDateFormat("yyyyMMdd")
									.parse(periodTo));
							toPeriod = finalDate.format(cal.getTime());
						}

						// The bean is created by whichever of FH, FT or SP arrives first, and
						// later lines add to the same instance.
						if (form27DBean[0] == null) {
							form27DBean[0] = new Form27DBean();
						}

						// Deductor address: fields 4 to 6 form line one and fields 7 and 8 form
						// line two. The flags track whether a separator is needed before the next
						// part.
						addressPart1 = new StringBuffer();
						addressPart2 = new StringBuffer();
						telNumber = new StringBuffer();
						// Deductor Details
						boolean iscommaReq = false;
						boolean iscommaReqAdd2 = false;
						if (isValidField(rowsData[4])) {
							// Drops one trailing comma so the ", " separators added here do not
							// double up.
							rowsData[4] = trimComma(rowsData[4]);
							addressPart1.append(rowsData[4]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[5])) {
							rowsData[5] = trimComma(rowsData[5]);
							if (iscommaReq) {
								addressPart1.append(", ");
							}
							addressPart1.append(rowsData[5]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[6])) {
							rowsData[6] = trimComma(rowsData[6]);
							if (iscommaReq) {
								addressPart1.append(", ");
							}
							addressPart1.append(rowsData[6]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[7])) {
							rowsData[7] = trimComma(rowsData[7]);
							// When field 7 is present, its separator goes at the end of line one,
							// so the two lines read as one run, e.g. "A, B, " followed by "C".
							if (iscommaReq) {
								addressPart1.append(", ");
							}
							addressPart2.append(rowsData[7]);
							iscommaReqAdd2 = true;
						}

						if (isValidField(rowsData[8])) {
							rowsData[8] = trimComma(rowsData[8]);
							// Field 8 is joined to line two with ", " if field 7 was there;
							// otherwise the comma goes after line one.
							if (iscommaReqAdd2) {
								addressPart2.append(", ");
							} else if (iscommaReq) {
								addressPart1.append(", ");
							}
							addressPart2.append(rowsData[8]);
							iscommaReqAdd2 = true;
						}

						// Field 10 is appended after " - " without trimComma, e.g. "X, Y" plus
						// field 10 gives "X, Y - Z".
						if (isValidField(rowsData[10])) {
							addressPart2.append(" - ");
							addressPart2.append(rowsData[10]);
						}

						if (isValidField(rowsData[11])) {
							// Field 11 gets the +(91) prefix as is, with no check on its format.
							telNumber.append("+(91)");
							telNumber.append(rowsData[11]);
						}

						// CIT details
						StringBuffer addressCIT1 = new StringBuffer();
						// Second address from fields 19 to 25, using the same joining rules:
						// fields 19 to 22 go to line one, 23 to 25 to line two, and field 25 is
						// joined with " - ".
						StringBuffer addressCIT2 = new StringBuffer();
						iscommaReq = false;
						iscommaReqAdd2 = false;
						if (isValidField(rowsData[19])) {
							rowsData[19] = trimComma(rowsData[19]);
							addressCIT1.append(rowsData[19]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[20])) {
							rowsData[20] = trimComma(rowsData[20]);
							if (iscommaReq) {
								addressCIT1.append(", ");
							}
							addressCIT1.append(rowsData[20]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[21])) {
							rowsData[21] = trimComma(rowsData[21]);
							if (iscommaReq) {
								addressCIT1.append(", ");
							}
							addressCIT1.append(rowsData[21]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[22])) {
							rowsData[22] = trimComma(rowsData[22]);
							if (iscommaReq) {
								addressCIT1.append(", ");
							}
							addressCIT1.append(rowsData[22]);
							iscommaReq = true;
						}

						if (isValidField(rowsData[23])) {
							rowsData[23] = trimComma(rowsData[23]);
							if (iscommaReqAdd2) {
								addressCIT2.append(", ");
							} else if (iscommaReq) {
								addressCIT1.append(", ");
							}
							addressCIT2.append(rowsData[23]);
							iscommaReqAdd2 = true;
						}

						if (isValidField(rowsData[24])) {
							rowsData[24] = trimComma(rowsData[24]);
							if (iscommaReqAdd2) {
								addressCIT2.append(", ");
							}
							addressCIT2.append(rowsData[24]);
							iscommaReqAdd2 = true;
						}

						if (isValidField(rowsData[25])) {
							rowsData[25] = trimComma(rowsData[25]);
							if (iscommaReqAdd2) {
								addressCIT2.append(" - ");
							}
							addressCIT2.append(rowsData[25]);
							iscommaReqAdd2 = true;
						}

						// fileHeader receives raw fields 3, 9, 12, 13, 14, 18 and 28 unchanged,
						// alongside the built address, phone, year-range and period strings.
						form27DBean[0] = Form27DBean.fileHeader(form27DBean[0],
								rowsData[3], addressPart1.toString(),
								addressPart2.toString(), rowsData[9],
								telNumber.toString(), rowsData[12],
								rowsData[13], rowsData[14],
								assYearRange.toString(), periodicity,
								rowsData[18], addressCIT1.toString(),
								addressCIT2.toString(), fromPeriod, toPeriod,
								rowsData[28]);
					}

					else if (rowsData[0].equalsIgnoreCase("FT")) {
						// The verification date is the current system date formatted dd-MMM-yyyy,
						// not a date taken from the line. The same value fills both date
						// arguments.
						Date lastUpdateDate = new Date();
						String formattedUpdateDate = "";
						String verificationDate = "";
						// Field 2 is passed twice: once by position and once as the full name.
						String verifFullName = rowsData[2];
						if (lastUpdateDate != null) {
							SimpleDateFormat finalDate = new SimpleDateFormat(
									"dd-MMM-yyyy");
							formattedUpdateDate = finalDate
									.format(lastUpdateDate);
						}

						if (form27DBean[0] == null) {
							form27DBean[0] = new Form27DBean();
						}

						verificationDate = formattedUpdateDate;

						form27DBean[0] = Form27DBean.verification(
								form27DBean[0], rowsData[2], rowsData[3],
								rowsData[4], rowsData[5], verificationDate,
								formattedUpdateDate, verifFullName);
					} else if (rowsData[0].equalsIgnoreCase("SP")) {

						dataPANMap.put(rowsData[1], inputLineStr);
						boolean isDeducteeDetail = false;
						boolean isTaxDedSummary = false;

						// An SP line may carry several segments joined by two literal backslashes.
						// The Java literal yields the regex \\\\, which matches exactly two
						// backslash characters.
						splitSummary = inputLineStr.split("\\\\\\\\");
						for (int num = 0; num < splitSummary.length; num++) {
							String[] splittedData = splitSummary[num].split(
									"\\^", -1);
							// Only the first segment of each SP line supplies collectee details.
							// The flag resets for the next SP line, so a later SP line overwrites
							// the details held by the bean.
							if (!isDeducteeDetail) {
								collecteePAN = splittedData[1];

								if (form27DBean[0] == null) {
									form27DBean[0] = new Form27DBean();
								}

								NumAmtToWordConverter numToWords = new NumAmtToWordConverter();
								// Fields 28 and 29 are the totals. NumAmtToWordConverter produces
								// their word forms, which are passed along with the raw figures.
								wordsTotalAmtDeposited = numToWords
										.convert(splittedData[28]);
								wordsTotalAmtDeducted = numToWords
										.convert(splittedData[29]);
								// Collectee address: fields 3 to 5 form line one and fields 6 and
								// 7 form line two. Separator placement matches the deductor
								// address, but trailing commas are not trimmed.
								dedAdd1 = new StringBuffer();
								dedAdd2 = new StringBuffer();
								boolean isDedComma = false;
								boolean isDedComma2 = false;
								// Deductee's Details
								if (isValidField(splittedData[3])) {
									dedAdd1.append(splittedData[3]);
									isDedComma = true;
								}
								if (isValidField(splittedData[4])) {
									if (isDedComma) {
										dedAdd1.append(", ");
									}
									dedAdd1.append(splittedData[4]);
									isDedComma = true;
								}
								if (isValidField(splittedData[5])) {
									if (isDedComma) {
										dedAdd1.append(", ");
									}
									dedAdd1.append(splittedData[5]);
									isDedComma = true;
								}
								if (isValidField(splittedData[6])) {
									if (isDedComma) {
										dedAdd1.append(", ");
									}
									dedAdd2.append(splittedData[6]);
									isDedComma2 = true;
								}
								if (isValidField(splittedData[7])) {
									if (isDedComma2) {
										dedAdd2.append(", ");
									} else {
										if(isDedComma){
											dedAdd1.append(", ");
										}										
									}
									dedAdd2.append(splittedData[7]);
									isDedComma2 = true;
								}

								form27DBean[0] = Form27DBean.collecteeDetails(
										form27DBean[0], splittedData[1],
										splittedData[2], dedAdd1.toString(),
										dedAdd2.toString(), splittedData[28],
										splittedData[29], wordsTotalAmtDeposited,
										wordsTotalAmtDeducted, splittedData[30]);

								isDeducteeDetail = true;
							}
							// Field 10 is read as yyyy-MM-dd and becomes dd-MMM-yyyy, or blank
							// when empty. The same value also fills the last CIN column.
							if (splittedData[10] != null
									&& !"".equalsIgnoreCase(splittedData[10])) {
								paymentDate = dateFormatter(splittedData[10]);
							} else {
								paymentDate = "";
							}
							// Field 31 is taken only when the segment has exactly 32 fields. Each
							// segment overwrites the bean's reference number, so the last segment
							// wins.
							if (splittedData.length == 32
									&& splittedData[31] != null) {
								referenceNo = splittedData[31];
							} else {
								referenceNo = "";
							}
							form27DBean[0].setCollecteeRefNum(referenceNo);

							// Every segment adds one payment row: the amount from field 8, the
							// text of field 9 and the formatted date. An empty or non-numeric
							// field 8 throws NumberFormatException, which this method does not
							// catch.
							if (paymentSumDataList != null) {
								paymentSumDataList.add(new Object[] {
										BigDecimal
												.valueOf(
														Double.parseDouble(splittedData[8]))
												.setScale(bigDecimalScale),
										splittedData[9], paymentDate });
							} else {
								paymentSumDataList = new ArrayList<Object[]>();
								paymentSumDataList.add(new Object[] {
										BigDecimal
												.valueOf(
														Double.parseDouble(splittedData[8]))
												.setScale(bigDecimalScale),
										splittedData[9], paymentDate });
							}

							// Tax Deducted/Collected & Deposited
							if (!isTaxDedSummary) {

								// Only the first segment of each SP line adds a tax summary row,
								// made of the FH quarter, receipt field 15, deducted field 12 and
								// deposited field 13.
								if (taxDedDataList != null) {
									taxDedDataList
											.add(new Object[] {
													periodicity,
													splittedData[15],
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[12]))
															.setScale(bigDecimalScale),
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[13]))
															.setScale(bigDecimalScale) });
								} else {
									taxDedDataList = new ArrayList<Object[]>();
									taxDedDataList
											.add(new Object[] {
													periodicity,
													splittedData[15],
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[12]))
															.setScale(bigDecimalScale),
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[13]))
															.setScale(bigDecimalScale) });
								}
								isTaxDedSummary = true;
							}
							// Field 27 chooses the deposit table: Y adds a BIN row, N adds a CIN
							// row, and any other value adds neither.
							if (splittedData[27].equalsIgnoreCase("Y")) {

								if (binDedDataList != null) {
									// BIN row: amount field 17 (blank becomes 0.00), fields 18 and
									// 19, the deposit date from field 20 (blank stays empty), and
									// field 21.
									String taxDepDate = "";
									if (splittedData[20] != null
											&& !"".equalsIgnoreCase(splittedData[20])) {
										taxDepDate = dateFormatter(splittedData[20]);
									}

									if (splittedData[17]
											.equalsIgnoreCase("")
											|| splittedData[17] == null) {
										splittedData[17] = "0.00";
									}

									binDedDataList
											.add(new Object[] {
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[17]))
															.setScale(bigDecimalScale),
													splittedData[18],
													splittedData[19],
													taxDepDate, splittedData[21] });

								} else {
									binDedDataList = new ArrayList<Object[]>();
									String taxDepDate = "";
									if (isValidField(splittedData[20])) {
										taxDepDate = dateFormatter(splittedData[20]);
									}

									if (splittedData[17]
											.equalsIgnoreCase("")
											|| splittedData[17] == null) {
										splittedData[17] = "0.00";
									}

									binDedDataList
											.add(new Object[] {
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[17]))
															.setScale(bigDecimalScale),
													splittedData[18],
													splittedData[19],
													taxDepDate, splittedData[21] });
								}
							} else if (splittedData[27].equalsIgnoreCase("N")) {
								// CIN row: amount field 22 (blank becomes 0.00), field 23, the
								// deposit date from field 25 (or "-" when blank), field 24, field
								// 26, and then this segment's payment date.
								if (cinDedDataList != null) {
									String taxDepDate = "";
									if (splittedData[25] != null
											&& !"".equalsIgnoreCase(splittedData[25])) {
										taxDepDate = dateFormatter(splittedData[25]);
									} else {
										taxDepDate = "-";
									}

									if (splittedData[22]
											.equalsIgnoreCase("")
											|| splittedData[22] == null) {
										splittedData[22] = "0.00";
									}

									cinDedDataList
											.add(new Object[] {
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[22]))
															.setScale(bigDecimalScale),
													splittedData[23],
													taxDepDate,
													splittedData[24],
													splittedData[26] ,paymentDate});

								} else {
									cinDedDataList = new ArrayList<Object[]>();
									String taxDepDate = "";
									if (splittedData[25] != null
											&& !"".equalsIgnoreCase(splittedData[25])) {
										taxDepDate = dateFormatter(splittedData[25]);
									} else {
										taxDepDate = "-";
									}

									if (splittedData[22]
											.equalsIgnoreCase("")
											|| splittedData[22] == null) {
										splittedData[22] = "0.00";
									}

									cinDedDataList
											.add(new Object[] {
													BigDecimal
															.valueOf(
																	Double.parseDouble(splittedData[22]))
															.setScale(bigDecimalScale),
													splittedData[23],
													taxDepDate,
													splittedData[24],
													splittedData[26] ,paymentDate});
								}
							}

							// sorting payment summary and bin deposit
							Collections.sort(paymentSumDataList,
									new DateFieldComparator());

							if (binDedDataList != null) {
								Collections.sort(binDedDataList,
										new BINDateComparator());
							}

							// sorting cin deposit
							if (cinDedDataList != null) {
								Collections.sort(cinDedDataList,
										new CINDateComparator());
							}

							// Sorting and rebuilding the table models runs after every segment.
							// Each table in the bean therefore holds every row seen so far across
							// all SP lines, in the order set by the comparators.
							if (paymentSumDataList != null) {
								// DefaultTableModel takes Object[][], so the list's row arrays are
								// placed into an array of the same size.
								Object paymentSumDedData[][] = new Object[paymentSumDataList
										.size()][];
								for (int p = 0; p < paymentSumDataList.size(); p++) {
									paymentSumDedData[p] = paymentSumDataList
											.get(p);
								}

								paymentSumTableModel = new DefaultTableModel(
										paymentSumDedData, paymentSummColumnNames);
								if (form27DBean[0] == null) {
									form27DBean[0] = new Form27DBean();
								}
								// Each builder call replaces the table model previously stored in
								// the bean.
								form27DBean[0] = Form27DBean.paymentSummary(
										form27DBean[0], paymentSumTableModel);
							}

							if (taxDedDataList != null) {
								Object taxDedData[][] = new Object[taxDedDataList
										.size()][];
								for (int l = 0; l < taxDedDataList.size(); l++) {
									taxDedData[l] = taxDedDataList.get(l);
								}
								taxColTableModel = new DefaultTableModel(
										taxDedData, taxDedColumnNames);
								if (form27DBean[0] == null) {
									form27DBean[0] = new Form27DBean();
								}
								form27DBean[0] = Form27DBean.collectedTax(
										form27DBean[0], taxColTableModel);
							}

							if (binDedDataList != null) {
								Object binDedData[][] = new Object[binDedDataList
										.size()][];
								for (int j = 0; j < binDedDataList.size(); j++) {
									binDedData[j] = binDedDataList.get(j);
								}
								binColTableModel = new DefaultTableModel(
										binDedData, binDedColumnNames);
								if (form27DBean[0] == null) {
									form27DBean[0] = new Form27DBean();
								}
								form27DBean[0] = Form27DBean.deductedTax_BIN(
										form27DBean[0], binColTableModel);
							}

							if (cinDedDataList != null) {
								Object cinDedData[][] = new Object[cinDedDataList
										.size()][];
								for (int k = 0; k < cinDedDataList.size(); k++) {
									cinDedData[k] = cinDedDataList.get(k);
								}
								cinColTableModel = new DefaultTableModel(
										cinDedData, cinDedColumnNames);
								if (form27DBean[0] == null) {
									form27DBean[0] = new Form27DBean();
								}
								form27DBean[0] = Form27DBean.deductedTax_CIN(
										form27DBean[0], cinColTableModel);
							}
						}
					}
				}
			}
			// Returns the single-element array. The finally block only clears locals and leaves
			// the returned bean unchanged.
			return form27DBean;
		} catch (ParseException pe) {
			// Only date parse failures from FH lines become PDFCreationException. Number-format
			// and index errors propagate unchanged.
			throw new PDFCreationException("Error while converting date into other format");
		}finally {
			// Sets every local to null after a return or an exception. The return value has
			// already been evaluated, so callers still get the bean.
			periodicity = null;
			collecteePAN = null;
			assessmentYear = null;
			assYearRange = null;
			dataPANMap = null;
			newLineString = null;
			dataArray = null;
			inputLineStr = null;
			rowsData= null;
			periodFrom = null;
			periodTo= null;
			fromPeriod = null;
			toPeriod = null;
			nextAssYear= null;
			addressPart1 = null;
			addressPart2 = null;
			telNumber = null;
			splitSummary = null;
			wordsTotalAmtDeposited = null;
			wordsTotalAmtDeducted = null;
			dedAdd1= null;
			dedAdd2 = null;
			paymentDate =null;
			referenceNo= null;
			paymentSumTableModel = null;
			taxColTableModel = null;
			binColTableModel = null;
			cinColTableModel = null;
			paymentSumDataList = null;
			taxDedDataList = null;
			binDedDataList = null;
			cinDedDataList = null;
			paymentSummColumnNames = null;
			taxDedColumnNames = null;
			binDedColumnNames = null;
			cinDedColumnNames = null;
			
		}

	}

	/**
	 * Converts yyyy-MM-dd to dd-MM-yyyy, e.g. 2019-06-15 gives 15-06-2019. The month is reduced by
	 * one because Calendar months start at zero.
	 */
	private static String getPatternDate(String orginalFormatDate) {
		String convertedDate = "";
		String[] splitDate = orginalFormatDate.split("-");
		int days = Integer.parseInt(splitDate[2]);
		int month = Integer.parseInt(splitDate[1]) - 1;
		int year = Integer.parseInt(splitDate[0]);
		GregorianCalendar dateConverted = new GregorianCalendar(year, month,
				days);
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
		fmt.setCalendar(dateConverted);
		convertedDate = fmt.format(dateConverted.getTime());
		return convertedDate;
	}

	/**
	 * Splits the date the same way as getPatternDate but formats it as dd-MMM-yyyy in the default
	 * locale, e.g. 2019-06-15 gives 15-Jun-2019. GregorianCalendar is lenient, so 2019-13-01 rolls
	 * over to 01-Jan-2020. A value without two dashes throws ArrayIndexOutOfBoundsException.
	 */
	private static String dateFormatter(String orginalFormatDate) {
		String convertedDate = "";
		String[] splitDate = orginalFormatDate.split("-");
		int days = Integer.parseInt(splitDate[2]);
		int month = Integer.parseInt(splitDate[1]) - 1;
		int year = Integer.parseInt(splitDate[0]);

		GregorianCalendar dateConverted = new GregorianCalendar(year, month,
				days);
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MMM-yyyy");
		// Setting the calendar makes the formatter use that calendar's time zone, which is the one
		// used to build the date.
		fmt.setCalendar(dateConverted);
		convertedDate = fmt.format(dateConverted.getTime());
		return convertedDate;
	}

	/**
	 * A field counts as present when it is not null, not blank after trimming, and not a lone
	 * dash; e.g. " - " is treated as empty.
	 */
	private static boolean isValidField(String field) {
		boolean isValidField = false;

		if ((field != null) && !field.trim().isEmpty()
				&& !field.trim().equals("-")) {
			isValidField = true;
		}

		return isValidField;
	}

	/**
	 * Removes one trailing comma only: "Road,," gives "Road,", and "Road, " comes back unchanged
	 * because it ends in a space. Callers pass only fields that passed isValidField, so field is
	 * never null here.
	 */
	private static String trimComma(String field) {

		String trimmedField = null;

		if (field.endsWith(",")) {
			trimmedField = field.substring(0, field.length() - 1);
		}

		if (trimmedField != null) {
			return trimmedField;
		} else {
			return field;
		}
	}
}
