/*
 * Contract for rendering body and footer text into a Form 27D PDF inside a given folder.
 */
package in.gov.fenletec.pdfcreator;

import in.gov.fenletec.exception.PDFCreationException;

public interface IPDFCreator {
	
	public String createForm27DPDF(String body, String footer, String outputFolderPath, boolean isDeclarationDigitallySigned) throws PDFCreationException;

}
