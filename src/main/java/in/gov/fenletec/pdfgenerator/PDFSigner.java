/*
 * Builds a Swing form that collects the Form 27D input file, the output folder, the signing choice
 * and a certificate, then hands them to CreatePDFTask and lists the file names it returns. A soft
 * token opened through chooseSoftToken fills privateKey and certificateChain, which generate
 * passes to each new task. The Windows store table is filled once, when the window is built. The
 * task also receives the window itself, whose getters expose both tables, the signature image path
 * and the signer type. The result is shown by a property listener once the SwingWorker reaches
 * DONE.
 */
package in.gov.fenletec.pdfgenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import com.ibm.security.x509.X500Name;
import com.itextpdf.text.pdf.PdfSignatureAppearance;

import util.DialogBox;
import util.KeyStoreEntry;
import util.KeyStoreUtils;

/**
 * The main window: turns a Form 27D file into one PDF certificate per collectee, signed with a
 * soft token or a certificate from the Windows certificate store when signing is on.
 */
public class PDFSigner extends JFrame {

	private static final long serialVersionUID = 1L;

	final JTextField form27DFileField = new JTextField(30);
	final JTextField outputFolderField = new JTextField(30);
	/**
	 * Read only when generate runs, so its state at that moment decides signing, whatever key is
	 * loaded.
	 */
	final JCheckBox signCheckBox = new JCheckBox("Sign the certificates");
	final JTextField softTokenField = new JTextField(30);
	final KeyStoreTable softTokenstoreTable = new KeyStoreTable();
	final KeyStoreTable storeTable = new KeyStoreTable();
	final JTextField imagePathField = new JTextField(30);
	final JComboBox<String> signerTypeBox = new JComboBox<String>(new String[] { "Approval signature",
			"Certifying signature (no changes allowed)" });
	final JLabel certificateNameLabel = new JLabel("-");
	final JLabel validityLabel = new JLabel("-");
	final JLabel issuerNameLabel = new JLabel("-");
	final JTextArea resultArea = new JTextArea(5, 40);

	/**
	 * Set by chooseSoftToken and null until a token opens; generate passes the current values to
	 * each new task, so loading another token affects only later runs.
	 */
	PrivateKey privateKey;
	Certificate[] certificateChain;

	public PDFSigner() {
		super("Form 27D PDF Generator");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		// row++ gives each addRow call its own grid row, so the order of these calls is the order
		// on screen.
		addRow(form, row++, "Form 27D file", form27DFileField,
				chooseButton(form27DFileField, JFileChooser.FILES_ONLY, null));
		addRow(form, row++, "Output folder", outputFolderField,
				chooseButton(outputFolderField, JFileChooser.DIRECTORIES_ONLY, null));
		addRow(form, row++, "", signCheckBox, null);
		JButton tokenButton = new JButton("Browse...");
		tokenButton.addActionListener(e -> chooseSoftToken());
		softTokenField.setEditable(false);
		addRow(form, row++, "Soft token (.pfx/.p12)", softTokenField, tokenButton);
		// A short viewport, as chooseSoftToken only ever puts one entry here; the store table
		// below gets more height for several certificates.
		softTokenstoreTable.setPreferredScrollableViewportSize(new Dimension(300, 18));
		addRow(form, row++, "Soft token certificate", new JScrollPane(softTokenstoreTable), null);
		storeTable.setPreferredScrollableViewportSize(new Dimension(300, 72));
		addRow(form, row++, "Windows certificate store", new JScrollPane(storeTable), null);
		addRow(form, row++, "Signature image", imagePathField, chooseButton(imagePathField,
				JFileChooser.FILES_ONLY, new FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "gif")));
		addRow(form, row++, "Signer type", signerTypeBox, null);
		addRow(form, row++, "Certificate", certificateNameLabel, null);
		addRow(form, row++, "Valid until", validityLabel, null);
		addRow(form, row++, "Issuer", issuerNameLabel, null);

		JButton generateButton = new JButton("Generate");
		generateButton.addActionListener(e -> generate());
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(generateButton, BorderLayout.NORTH);
		resultArea.setEditable(false);
		bottom.add(new JScrollPane(resultArea), BorderLayout.CENTER);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		loadWindowsStore();
		pack();
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new PDFSigner().setVisible(true));
	}

	/**
	 * Places the label, the field and an optional button left to right in one grid row; gridx
	 * stays RELATIVE, so each add goes to the next cell. The layout copies the constraints at each
	 * add, so c can change between adds, and only the field gets weightx 1 and takes any extra
	 * width.
	 */
	private static void addRow(JPanel panel, int row, String label, JComponent field, JComponent button) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = row;
		panel.add(new JLabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(field, c);
		if (button != null) {
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			panel.add(button, c);
		}
	}

	/**
	 * Returns a Browse button that writes the absolute path of the choice into target; a cancelled
	 * dialog leaves the text unchanged.
	 */
	private JButton chooseButton(JTextField target, int mode, FileNameExtensionFilter filter) {
		JButton button = new JButton("Browse...");
		button.addActionListener(e -> {
			File chosen = choose(mode, filter);
			if (chosen != null) {
				target.setText(chosen.getAbsolutePath());
			}
		});
		return button;
	}

	private File choose(int mode, FileNameExtensionFilter filter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(mode);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * Opens the soft token chosen, asking for its password again while it does not open the token;
	 * cancel leaves the token unloaded.
	 */
	void chooseSoftToken() {
		File token = choose(JFileChooser.FILES_ONLY, new FileNameExtensionFilter("Soft tokens", "pfx", "p12"));
		if (token == null) {
			return;
		}
		char[] password = DialogBox.askPassword(this, "Enter the token password.", true);
		KeyStore ks = null;
		// The assignment inside the condition tries each password in turn. The loop ends on a
		// cancel, when the password is null and ks stays null, or as soon as the store opens, and
		// every retry shows the dialog as an error.
		while (password != null && (ks = KeyStoreUtils.getPKCS12Store(token, password)) == null) {
			password = DialogBox.askPassword(this, "Enter the correct token password.", false);
		}
		if (ks == null) {
			return;
		}
		try {
			// Only the first alias is used, and the store password also unlocks its key. A token
			// whose first entry has no key or chain fails at certificateChain[0] and ends in the
			// catch, with the fields assigned before that point keeping what this token gave.
			String alias = ks.aliases().nextElement();
			privateKey = (PrivateKey) ks.getKey(alias, password);
			certificateChain = ks.getCertificateChain(alias);
			KeyStoreEntry entry = new KeyStoreEntry(ks, alias);
			softTokenstoreTable.setEntries(Collections.singletonList(entry));
			softTokenstoreTable.setRowSelectionInterval(0, 0);
			softTokenField.setText(token.getAbsolutePath());
			// Element 0 of the chain is the signer's own certificate; its expiry date and its
			// issuer's common name fill the labels.
			X509Certificate certificate = (X509Certificate) certificateChain[0];
			setCertificateName(entry.getSubjectCN(), alias);
			setValidity(certificate.getNotAfter().toString());
			setIssuerName(new X500Name(certificate.getIssuerX500Principal().getName()).getCommonName());
		} catch (Exception e) {
			resultArea.setText("The soft token could not be read: " + e.getMessage());
		}
	}

	/**
	 * Lists the certificates of the Windows certificate store; the list stays empty where there is none.
	 */
	private void loadWindowsStore() {
		try {
			// Any failure leaves the whole table empty rather than partly filled, including an
			// absent provider or an alias whose KeyStoreEntry cannot be built.
			KeyStore ks = KeyStore.getInstance("WINDOWS-MY", "SunMSCAPI");
			ks.load(null, null);
			List<KeyStoreEntry> entries = new ArrayList<KeyStoreEntry>();
			for (String alias : Collections.list(ks.aliases())) {
				entries.add(new KeyStoreEntry(ks, alias));
			}
			storeTable.setEntries(entries);
		} catch (Exception e) {
			storeTable.setEntries(Collections.<KeyStoreEntry> emptyList());
		}
	}

	/**
	 * Runs CreatePDFTask on the chosen file and folder and then shows which PDFs were made.
	 */
	CreatePDFTask generate() {
		resultArea.setText("Generating...");
		CreatePDFTask task = new CreatePDFTask(form27DFileField.getText().trim(), signCheckBox.isSelected(),
				new File(outputFolderField.getText().trim()), privateKey, certificateChain, this);
		task.addPropertyChangeListener(evt -> {
			// SwingWorker reports state changes as "state" events; only the change to DONE shows
			// the result, and by then get no longer blocks.
			if (task.getState() == SwingWorker.StateValue.DONE && "state".equals(evt.getPropertyName())) {
				showResult(task);
			}
		});
		task.execute();
		// Returned so a caller can wait on get() for the list of created files.
		return task;
	}

	/**
	 * A failed or interrupted task counts the same as one that made nothing. Otherwise, for two
	 * files the area reads "2 PDF(s) created in <folder>:" followed by one name per line.
	 */
	private void showResult(CreatePDFTask task) {
		List<String> files = null;
		try {
			files = task.get();
		} catch (Exception e) {
			files = null;
		}
		if (files == null || files.isEmpty()) {
			resultArea.setText("No PDF was created.");
		} else {
			resultArea.setText(files.size() + " PDF(s) created in " + outputFolderField.getText().trim() + ":\n"
					+ String.join("\n", files));
		}
	}

	public KeyStoreTable getSoftTokenstoreTable() {
		return softTokenstoreTable;
	}

	public KeyStoreTable getStoreTable() {
		return storeTable;
	}

	public void setCertificateName(String commonName, String alias) {
		certificateNameLabel.setText(commonName + " (" + alias + ")");
	}

	public void setValidity(String validity) {
		validityLabel.setText(validity);
	}

	public void setIssuerName(String issuerName) {
		issuerNameLabel.setText(issuerName);
	}

	/**
	 * @return the signature image chosen, or null for none
	 */
	public String getImagePath() {
		// Blank or whitespace-only text gives null, which PdfSigner treats as no image.
		String path = imagePathField.getText().trim();
		return path.isEmpty() ? null : path;
	}

	/**
	 * @return the certification level of the signature, as PdfSigner takes it
	 */
	public int getSignerType() {
		// Index 0 maps to NOT_CERTIFIED and any other index to CERTIFIED_NO_CHANGES_ALLOWED, so
		// the order of the combo box strings must match.
		return signerTypeBox.getSelectedIndex() == 0 ? PdfSignatureAppearance.NOT_CERTIFIED
				: PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED;
	}

	/**
	 * A table of key store certificates, one row each.
	 */
	public static class KeyStoreTable extends JTable {

		private static final long serialVersionUID = 1L;
		/**
		 * Kept in the same order as the model rows, so a selected row index finds its entry.
		 */
		private List<KeyStoreEntry> entries = new ArrayList<KeyStoreEntry>();

		KeyStoreTable() {
			super(new DefaultTableModel(new Object[] { "Name", "Alias" }, 0) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			});
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		/**
		 * Copies the list, then clears and refills the model so rows and entries stay aligned; an
		 * empty list gives an empty table.
		 */
		void setEntries(List<KeyStoreEntry> entries) {
			this.entries = new ArrayList<KeyStoreEntry>(entries);
			DefaultTableModel model = (DefaultTableModel) getModel();
			model.setRowCount(0);
			for (KeyStoreEntry entry : entries) {
				model.addRow(new Object[] { entry.getSubjectCN(), entry.getAlias() });
			}
		}

		public KeyStoreEntry getSelectedEntry() {
			int row = getSelectedRow();
			// With no selection the index is -1, which gives null; the view index is used directly
			// because no row sorter is set.
			return row < 0 ? null : entries.get(row);
		}
	}
}
