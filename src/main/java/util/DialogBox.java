package util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class DialogBox {

	/**
	 * Asks for a password in a modal dialog.
	 * 
	 * @param firstAsk false when a password given before was wrong, which shows the message as an error
	 * @return the password, or null when the user cancels
	 */
	public static char[] askPassword(Component parent, String message, boolean firstAsk) {
		JPasswordField field = new JPasswordField(20);
		int option = JOptionPane.showConfirmDialog(parent, new Object[] { message, field }, "Password",
				JOptionPane.OK_CANCEL_OPTION,
				firstAsk ? JOptionPane.QUESTION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		if (option != JOptionPane.OK_OPTION) {
			return null;
		}
		return field.getPassword();
	}
}
