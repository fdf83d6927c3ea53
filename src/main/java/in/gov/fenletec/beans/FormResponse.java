/*
 * Holds one output file name, read and written through a plain getter and setter.
 */
package in.gov.fenletec.beans;

public class FormResponse {

	private String outputFileName;

	public String getOutputFileName() {
		return outputFileName;
	}
	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}
}
