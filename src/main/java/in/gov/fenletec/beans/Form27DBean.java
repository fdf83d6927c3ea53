/*
 * A mutable holder for the data of one printed form: employer and collector details, a reporting
 * period, collectee details, deposit and deduction totals, verification details, a barcode string
 * and four Swing table models. Callers fill it in groups through the static helpers fileHeader,
 * collecteeDetails, paymentSummary, collectedTax, deductedTax_BIN, deductedTax_CIN and
 * verification. Each helper writes into the bean it is given and returns that same object, so
 * calls can be nested or chained. Fields no helper touches, such as employerAdrs1 to
 * employerAdrs5, employerPincode, pinCodeCIT, collecteeRefNum and barCodeContent, are set only
 * through their own setters. initializeProperties puts every field back to its declared starting
 * value so one instance can be reused for the next form.
 */
package in.gov.fenletec.beans;

import javax.swing.table.DefaultTableModel;

public class Form27DBean {

	/**
	 * Every field is a plain String with no format checks, so values such as PAN, TAN, pincode or
	 * dates are stored exactly as the caller passes them, including null.
	 */
	private String employerNam;
	private String employerAdrs1;
	private String employerAdrs2;
	private String employerAdrs3;
	private String employerAdrs4;
	private String employerAdrs5;
	private String addressPart1;
	private String addressPart2;
	private String employerStateCode;
	private String employerPincode;
	private String employerTel;
	private String employerEmail;
	private String collectorPAN;
	private String collectorTAN;
	private String assessmentYear;
	private String periodicity;
	private String rccNameCIT;
	private String addressCIT1;
	private String addressCIT2;
	private String pinCodeCIT;
	/**
	 * The collectee name and address fields start as empty strings rather than null. Code that
	 * reads them before collecteeDetails runs gets "" and can concatenate or print them without a
	 * null check. initializeProperties restores the same empty values.
	 */
	private String collecteeNam="";
	private String collecteeAdrs1="";
	private String collecteeAdrs2="";
	private String collecteePAN;
	private String collecteeRefNum;
	private String periodFrom;
	private String periodTo;
	private String payAmount;
	private String payNature;
	private String payDate;
	private String bookingStatus;
	/**
	 * The four table models have no private modifier, so other classes in the same package can
	 * read or replace them directly without going through the setters. Until a setter or helper
	 * assigns one, each stays null.
	 */
	DefaultTableModel taxColTableModel;
	DefaultTableModel binColTableModel;
	DefaultTableModel cinColTableModel;
	DefaultTableModel paymentSumTableModel;
	private String verifAuthPerson;
	private String verifFatherName;
	private String verifDesignation;
	/**
	 * verifPlace starts as "" and the verification helper turns a null place into "". This means
	 * the field is only null if setVerifPlace is called with null directly.
	 */
	private String verifPlace="";
	private String verifDate;
	private String verifFullName;
	private String verifBookDate;
	/**
	 * The totals are kept as text, starting at "0.00", so a form with no collectee data still
	 * shows zero amounts. Nothing here parses or checks the number format.
	 */
	private String totalAmtDeposited="0.00";
	private String totalAmtDeducted="0.00";
	private String verifCertiNumber;
	/**
	 * The amounts in words are separate fields. No code here ties them to the numeric totals, so
	 * the caller must set both from the same figures.
	 */
	private String wordsTotalAmtDeposited;
	private String wordsTotalAmtDeducted;
	/**
	 * barCodeContent and processingDate sit apart from the grouped fields. processingDate is
	 * filled by fileHeader, while barCodeContent is filled only through setBarCodeContent.
	 */
	private String barCodeContent;
	private String processingDate;
	
	public String getEmployerNam() {
		return employerNam;
	}
	public void setEmployerNam(String employerNam) {
		this.employerNam = employerNam;
	}
	public String getEmployerAdrs1() {
		return employerAdrs1;
	}
	public void setEmployerAdrs1(String employerAdrs1) {
		this.employerAdrs1 = employerAdrs1;
	}
	public String getEmployerAdrs2() {
		return employerAdrs2;
	}
	public void setEmployerAdrs2(String employerAdrs2) {
		this.employerAdrs2 = employerAdrs2;
	}
	public String getEmployerAdrs3() {
		return employerAdrs3;
	}
	public void setEmployerAdrs3(String employerAdrs3) {
		this.employerAdrs3 = employerAdrs3;
	}
	public String getEmployerAdrs4() {
		return employerAdrs4;
	}
	public void setEmployerAdrs4(String employerAdrs4) {
		this.employerAdrs4 = employerAdrs4;
	}
	public String getEmployerAdrs5() {
		return employerAdrs5;
	}
	public void setEmployerAdrs5(String employerAdrs5) {
		this.employerAdrs5 = employerAdrs5;
	}
	
	public String getAddressPart1() {
		return addressPart1;
	}
	public void setAddressPart1(String addressPart1) {
		this.addressPart1 = addressPart1;
	}
	public String getAddressPart2() {
		return addressPart2;
	}
	public void setAddressPart2(String addressPart2) {
		this.addressPart2 = addressPart2;
	}
	public String getEmployerStateCode() {
		return employerStateCode;
	}
	public void setEmployerStateCode(String employerStateCode) {
		this.employerStateCode = employerStateCode;
	}
	public String getEmployerPincode() {
		return employerPincode;
	}
	public void setEmployerPincode(String employerPincode) {
		this.employerPincode = employerPincode;
	}
	public String getEmployerTel() {
		return employerTel;
	}
	public void setEmployerTel(String employerTel) {
		this.employerTel = employerTel;
	}
	public String getEmployerEmail() {
		return employerEmail;
	}
	public void setEmployerEmail(String employerEmail) {
		this.employerEmail = employerEmail;
	}
	public String getCollectorPAN() {
		return collectorPAN;
	}
	public void setCollectorPAN(String collectorPAN) {
		this.collectorPAN = collectorPAN;
	}
	public String getCollectorTAN() {
		return collectorTAN;
	}
	public void setCollectorTAN(String collectorTAN) {
		this.collectorTAN = collectorTAN;
	}
	public String getAssessmentYear() {
		return assessmentYear;
	}
	public void setAssessmentYear(String assessmentYear) {
		this.assessmentYear = assessmentYear;
	}
	public String getPeriodicity() {
		return periodicity;
	}
	public void setPeriodicity(String periodicity) {
		this.periodicity = periodicity;
	}
	public String getRccNameCIT() {
		return rccNameCIT;
	}
	public void setRccNameCIT(String rccNameCIT) {
		this.rccNameCIT = rccNameCIT;
	}
	public String getAddressCIT1() {
		return addressCIT1;
	}
	public void setAddressCIT1(String addressCIT1) {
		this.addressCIT1 = addressCIT1;
	}
	public String getAddressCIT2() {
		return addressCIT2;
	}
	public void setAddressCIT2(String addressCIT2) {
		this.addressCIT2 = addressCIT2;
	}
	
	public String getPinCodeCIT() {
		return pinCodeCIT;
	}
	public void setPinCodeCIT(String pinCodeCIT) {
		this.pinCodeCIT = pinCodeCIT;
	}

	public String getCollecteeNam() {
		return collecteeNam;
	}
	public void setCollecteeNam(String collecteeNam) {
		this.collecteeNam = collecteeNam;
	}
	public String getCollecteeAdrs1() {
		return collecteeAdrs1;
	}
	public void setCollecteeAdrs1(String collecteeAdrs1) {
		this.collecteeAdrs1 = collecteeAdrs1;
	}
	public String getCollecteeAdrs2() {
		return collecteeAdrs2;
	}
	public void setCollecteeAdrs2(String collecteeAdrs2) {
		this.collecteeAdrs2 = collecteeAdrs2;
	}
	public String getCollecteePAN() {
		return collecteePAN;
	}
	public void setCollecteePAN(String collecteePAN) {
		this.collecteePAN = collecteePAN;
	}
	public String getCollecteeRefNum() {
		return collecteeRefNum;
	}
	public void setCollecteeRefNum(String collecteeRefNum) {
		this.collecteeRefNum = collecteeRefNum;
	}
	public String getPeriodFrom() {
		return periodFrom;
	}
	public void setPeriodFrom(String periodFrom) {
		this.periodFrom = periodFrom;
	}
	public String getPeriodTo() {
		return periodTo;
	}
	public void setPeriodTo(String periodTo) {
		this.periodTo = periodTo;
	}
	
	
	/**
	 * The getters return the stored DefaultTableModel itself, not a copy, so any rows added
	 * through the returned model change what this bean holds.
	 */
	public DefaultTableModel getTaxColTableModel() {
		return taxColTableModel;
	}
	public void setTaxColTableModel(DefaultTableModel taxColTableModel) {
		this.taxColTableModel = taxColTableModel;
	}
	public DefaultTableModel getBinColTableModel() {
		return binColTableModel;
	}
	public void setBinColTableModel(DefaultTableModel binColTableModel) {
		this.binColTableModel = binColTableModel;
	}
	public DefaultTableModel getCinColTableModel() {
		return cinColTableModel;
	}
	public void setCinColTableModel(DefaultTableModel cinColTableModel) {
		this.cinColTableModel = cinColTableModel;
	}
	public DefaultTableModel getPaymentSumTableModel() {
		return paymentSumTableModel;
	}
	public void setPaymentSumTableModel(DefaultTableModel paymentSumTableModel) {
		this.paymentSumTableModel = paymentSumTableModel;
	}

	public String getVerifAuthPerson() {
		return verifAuthPerson;
	}
	public void setVerifAuthPerson(String verifAuthPerson) {
		this.verifAuthPerson = verifAuthPerson;
	}
	public String getVerifFatherName() {
		return verifFatherName;
	}
	public void setVerifFatherName(String verifFatherName) {
		this.verifFatherName = verifFatherName;
	}
	public String getVerifDesignation() {
		return verifDesignation;
	}
	public void setVerifDesignation(String verifDesignation) {
		this.verifDesignation = verifDesignation;
	}
	public String getVerifPlace() {
		return verifPlace;
	}
	public void setVerifPlace(String verifPlace) {
		this.verifPlace = verifPlace;
	}
	public String getVerifDate() {
		return verifDate;
	}
	public void setVerifDate(String verifDate) {
		this.verifDate = verifDate;
	}
	public String getVerifFullName() {
		return verifFullName;
	}
	public void setVerifFullName(String verifFullName) {
		this.verifFullName = verifFullName;
	}
	public String getVerifBookDate() {
		return verifBookDate;
	}
	public void setVerifBookDate(String verifBookDate) {
		this.verifBookDate = verifBookDate;
	}
	public String getTotalAmtDeposited() {
		return totalAmtDeposited;
	}
	public void setTotalAmtDeposited(String totalAmtDeposited) {
		this.totalAmtDeposited = totalAmtDeposited;
	}
	public String getTotalAmtDeducted() {
		return totalAmtDeducted;
	}
	public void setTotalAmtDeducted(String totalAmtDeducted) {
		this.totalAmtDeducted = totalAmtDeducted;
	}
	public String getVerifCertiNumber() {
		return verifCertiNumber;
	}
	public void setVerifCertiNumber(String verifCertiNumber) {
		this.verifCertiNumber = verifCertiNumber;
	}
	public String getWordsTotalAmtDeposited() {
		return wordsTotalAmtDeposited;
	}
	public void setWordsTotalAmtDeposited(String wordsTotalAmtDeposited) {
		this.wordsTotalAmtDeposited = wordsTotalAmtDeposited;
	}
	public String getWordsTotalAmtDeducted() {
		return wordsTotalAmtDeducted;
	}
	public void setWordsTotalAmtDeducted(String wordsTotalAmtDeducted) {
		this.wordsTotalAmtDeducted = wordsTotalAmtDeducted;
	}
	
	/**
	 * Copies the header values into beanObj in order and returns the same bean. The five
	 * employerAdrs fields, employerPincode and pinCodeCIT are not among the parameters, so they
	 * keep whatever they held before. A null beanObj causes a NullPointerException on the first
	 * setter.
	 */
	public static Form27DBean fileHeader(Form27DBean beanObj, String employerNam, String addressPart1, 
			String addressPart2, String employerStateCode, String employerTel, String employerEmail,
			String collectorPAN, String collectorTAN, String assessmentYear, String periodicity,
			String rccNameCIT, String addressCIT1, String addressCIT2, String periodFrom,
			String periodTo, String processingDate){
		
		beanObj.setEmployerNam(employerNam);
		beanObj.setAddressPart1(addressPart1);
		beanObj.setAddressPart2(addressPart2);
		beanObj.setEmployerStateCode(employerStateCode);
		beanObj.setEmployerTel(employerTel);
		beanObj.setEmployerEmail(employerEmail);
		beanObj.setCollectorPAN(collectorPAN);
		beanObj.setCollectorTAN(collectorTAN);
		beanObj.setAssessmentYear(assessmentYear);
		beanObj.setPeriodicity(periodicity);
		beanObj.setRccNameCIT(rccNameCIT);
		beanObj.setAddressCIT1(addressCIT1);
		beanObj.setAddressCIT2(addressCIT2);
		beanObj.setPeriodFrom(periodFrom);
		beanObj.setPeriodTo(periodTo);
		// processingDate is the only header value that has its own setter outside the main getter
		// and setter block, and it is filled here together with the rest of the header.
		beanObj.setProcessingDate(processingDate);
		return beanObj;
	}
	
	
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getPayNature() {
		return payNature;
	}
	public void setPayNature(String payNature) {
		this.payNature = payNature;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getBookingStatus() {
		return bookingStatus;
	}
	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}
	
/**
 * Fills the collectee identity, both totals, both amounts in words and verifCertiNumber, then
 * returns fb. Unlike verification, it does not guard against null. Passing null for CollecteeNam
 * replaces the "" default with null, and passing null for a total replaces "0.00". collecteeRefNum
 * is left unchanged.
 */
public static Form27DBean collecteeDetails(Form27DBean fb,String CollecteePAN, 
			String CollecteeNam, String CollecteeAdrs1, String CollecteeAdrs2,
			String totalAmtDeposited, String totalAmtDeducted, 
			String wordsTotalAmtDeposited, String wordsTotalAmtDeducted, String verifCertiNumber) {
		
		fb.setCollecteePAN(CollecteePAN);
		fb.setCollecteeNam(CollecteeNam);
		fb.setCollecteeAdrs1(CollecteeAdrs1);
		fb.setCollecteeAdrs2(CollecteeAdrs2);
		fb.setTotalAmtDeposited(totalAmtDeposited);
		fb.setTotalAmtDeducted(totalAmtDeducted);
		fb.setWordsTotalAmtDeposited(wordsTotalAmtDeposited);
		fb.setWordsTotalAmtDeducted(wordsTotalAmtDeducted);
		fb.setVerifCertiNumber(verifCertiNumber);
		return fb;
	}

/**
 * Stores the caller's payment summary model by reference. A later change to that model by the
 * caller shows up in this bean.
 */
public static Form27DBean paymentSummary(Form27DBean fb, DefaultTableModel paymentSumTableModel) {
	fb.setPaymentSumTableModel(paymentSumTableModel);
	return fb;
}

/**
 * Stores the collected tax model by reference and returns the same bean so this call can be
 * chained with the other helpers.
 */
public static Form27DBean collectedTax(Form27DBean fb, DefaultTableModel taxColTableModel) {
	fb.setTaxColTableModel(taxColTableModel);
	return fb;
}

/**
 * Only binColTableModel is set. The CIN model is filled separately by deductedTax_CIN.
 */
public static Form27DBean deductedTax_BIN(Form27DBean fb, DefaultTableModel binColTableModel) {
	fb.setBinColTableModel(binColTableModel);
	return fb;
}
/**
 * The parameter is named cinDedTableModel but it is stored in cinColTableModel, which
 * getCinColTableModel returns.
 */
public static Form27DBean deductedTax_CIN(Form27DBean fb, DefaultTableModel cinDedTableModel) {
	fb.setCinColTableModel(cinDedTableModel);
	return fb;
}

/**
 * Fills the verification fields and returns fb. Only the place is normalised; every other
 * argument, including null, is stored unchanged.
 */
public static Form27DBean verification(Form27DBean fb, String verifAuthPerson, String verifFatherName, 
		String verifDesignation, String verifPlace, String verifDate, String verifBookDate, String verifFullName) {
	fb.setVerifAuthPerson(verifAuthPerson);
	fb.setVerifFatherName(verifFatherName);
	fb.setVerifDesignation(verifDesignation);
	// A null place becomes "", so passing null leaves verifPlace at "", while passing "Chennai"
	// stores "Chennai". This keeps the field in line with its declared default and with
	// initializeProperties.
	if(verifPlace == null)
		verifPlace = "";
	fb.setVerifPlace(verifPlace);
	fb.setVerifDate(verifDate);
	fb.setVerifBookDate(verifBookDate);
	fb.setVerifFullName(verifFullName);
	return fb;
}
	
/**
 * barCodeContent is not filled by any helper, so callers must set it after the groups that feed it
 * have been filled.
 */
public void setBarCodeContent(String barCodeContent) {
		this.barCodeContent = barCodeContent;
	}

public String getBarCodeContent() {
		return barCodeContent;
	}

public String getProcessingDate() {
	return processingDate;
}

public void setProcessingDate(String processingDate) {
	this.processingDate = processingDate;
}
	
/**
 * Resets every field to the value it had when the object was created, so the next form starts with
 * nothing left over from the previous one. Dropping the table model references does not clear the
 * models themselves; any other holder of those models still sees their rows.
 */
public void initializeProperties() {
employerNam=null;
employerAdrs1=null;
employerAdrs2=null;
employerAdrs3=null;
employerAdrs4=null;
employerAdrs5=null;
addressPart1=null;
addressPart2=null;
employerStateCode=null;
employerPincode=null;
employerTel=null;
employerEmail=null;
collectorPAN=null;
collectorTAN=null;
assessmentYear=null;
periodicity=null;
rccNameCIT=null;
addressCIT1=null;
addressCIT2=null;
pinCodeCIT=null;
// These three are set back to "" instead of null to match their field initialisers. This way
// readers get the same empty values on a fresh bean and on a reused one.
collecteeNam="";
collecteeAdrs1="";
collecteeAdrs2="";
collecteePAN=null;
collecteeRefNum=null;
periodFrom=null;
periodTo=null;
payAmount=null;
payNature=null;
payDate=null;
bookingStatus=null;
taxColTableModel = null;
binColTableModel = null;
cinColTableModel = null;
paymentSumTableModel = null;
verifAuthPerson=null;
verifFatherName=null;
verifDesignation = null;
// The place returns to "", the same value the verification helper uses for a null place.
verifPlace="";
verifDate=null;
verifFullName=null;
verifBookDate=null;
// The totals go back to "0.00" and not null, matching the field initialisers, while the amounts in
// words go back to null.
totalAmtDeposited="0.00";
totalAmtDeducted="0.00";
verifCertiNumber=null;
wordsTotalAmtDeposited=null;
wordsTotalAmtDeducted=null;
barCodeContent=null;
processingDate=null;
}
	
}
