/*
 * Checked exception that carries only a message, with no cause.
 */
package in.gov.fenletec.exception;

public class PDFCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public PDFCreationException(String message) {
		super(message);
	}
}
