/*
 * Fills a FormRequest with the body, footer and output folder. It then passes that request, an
 * empty FormResponse and the signature flag to Form27DExporter.exportForm, and returns the output
 * file name from the response the exporter gives back. A PDFCreationException propagates
 * unchanged, and the finally block only clears local references.
 */
package in.gov.fenletec.pdfcreator.impl;

import in.gov.fenletec.beans.FormRequest;
import in.gov.fenletec.beans.FormResponse;
import in.gov.fenletec.exception.PDFCreationException;
import in.gov.fenletec.exporter.impl.Form27DExporter;
import in.gov.fenletec.pdfcreator.IPDFCreator;

public class Form27DPdfGenerator implements IPDFCreator{

	@Override
	public String createForm27DPDF(String body, String footer, String outputFolderPath, boolean isDeclarationDigitallySigned)throws PDFCreationException {
		FormRequest request = new FormRequest();
		FormResponse response = new FormResponse();
		FormResponse repResponse = null;
		try
		{
			request.setBody(body);
			request.setFooter(footer);
			request.setOutputFolderPath(outputFolderPath);
			
			repResponse = Form27DExporter.exportForm(request, response,isDeclarationDigitallySigned);
			return repResponse.getOutputFileName();
		}catch(PDFCreationException pdfce){
			throw pdfce;
		}
		finally
		{
			request = null;
			response = null;
			repResponse = null;
		}
	}

}
