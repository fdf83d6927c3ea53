/*
 * Drives the window end to end: each test fills the PDFSigner fields, runs generate, waits on the
 * task and reads the written PDFs with iText. A form27d.txt and a signer.p12 token on the test
 * class path feed the runs, and a TemporaryFolder holds the output. The tests cover unsigned
 * output, refused input, signing with a preloaded key, a password asked through dialogs answered
 * by a helper thread, and a certificate from the Windows store provider. They also check that
 * PdfSigner refuses a PDF whose earlier signature no longer verifies.
 */
package in.gov.fenletec.pdfgenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import sun.security.mscapi.SunMSCAPI;
import util.KeyStoreEntry;
import util.KeyStoreUtils;
import util.PdfSigner;

public class CreatePDFTaskTest {

	/**
	 * Each name is built from the PAN, the quarter and the assessment year, one file per collectee
	 * in the input.
	 */
	private static final String[] PDF_NAMES = { "AAAPA1111A_Q2_2024-25.pdf", "BBBPB2222B_Q2_2024-25.pdf" };
	private static final String TOKEN_PASSWORD = "secret123";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static File resource(String name) throws Exception {
		return new File(CreatePDFTaskTest.class.getResource("/" + name).toURI());
	}

	/**
	 * Sets the fields the task reads and blocks on get(), returning the file list, or the null the
	 * task gives for refused input.
	 */
	private List<String> generate(PDFSigner window, File form27D, File output, boolean sign) throws Exception {
		window.form27DFileField.setText(form27D.getAbsolutePath());
		window.outputFolderField.setText(output.getAbsolutePath());
		window.signCheckBox.setSelected(sign);
		return window.generate().get();
	}

	private static String text(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		StringBuilder text = new StringBuilder();
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
		}
		reader.close();
		return text.toString();
	}

	/**
	 * Passes only if the PDF has exactly one signature, that signature verifies, its certificate
	 * subject holds the common name, and its field sits on the last page.
	 */
	private static void assertSignedBy(File pdf, String commonName) throws Exception {
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		AcroFields fields = reader.getAcroFields();
		List<String> names = fields.getSignatureNames();
		assertEquals(1, names.size());
		assertTrue(fields.verifySignature(names.get(0)).verify());
		assertTrue(fields.verifySignature(names.get(0)).getSigningCertificate().getSubjectDN().getName()
				.contains("CN=" + commonName));
		assertEquals(reader.getNumberOfPages(), fields.getFieldPositions(names.get(0)).get(0).page);
		reader.close();
	}

	@Test
	public void unsignedCertificateForEachCollectee() throws Exception {
		File output = folder.newFolder("out");
		assertEquals(Arrays.asList(PDF_NAMES), generate(new PDFSigner(), resource("form27d.txt"), output, false));

		String first = text(new File(output, PDF_NAMES[0]));
		for (String expected : new String[] { "Fenletec Traders Pvt Ltd", "AAACF1234K", "PNEF12345A",
				"Asha Patil", "AAAPA1111A", "CIT (TDS) Pune", "2024-25", "Quarter Q2", "From 01-Jul-2024",
				"To 30-Sep-2024", "QRCPT0001", "Certificate No. CERT0001", "Reference No. REF-77",
				"Rupees One Thousand Two Hundred Only", "I, Ravi Kumar, son/daughter of Mohan Kumar",
				"Place: Pune" }) {
			assertTrue(expected, first.contains(expected));
		}
		// payments and book entries in date order
		assertTrue(first.indexOf("20-Jul-2024") < first.indexOf("12-Sep-2024"));
		assertTrue(first.indexOf("07-Aug-2024") < first.indexOf("05-Oct-2024"));

		String second = text(new File(output, PDF_NAMES[1]));
		// The amount must print with a thousands separator, and also in words with paise.
		for (String expected : new String[] { "Bharat Bose", "12,345.67 0510308 06-Sep-2024 00451",
				"Rupees Twelve Thousand Three Hundred Forty Five and Paise Sixty Seven Only" }) {
			assertTrue(expected, second.contains(expected));
		}
	}

	@Test
	public void noCertificateForMissingFileOrOtherFormType() throws Exception {
		PDFSigner window = new PDFSigner();
		File output = folder.newFolder("out");
		// A path that does not exist gives null, not an empty list.
		assertNull(generate(window, new File(output, "missing.txt"), output, false));

		File form27Q = folder.newFile("form27q.txt");
		String content = new String(Files.readAllBytes(resource("form27d.txt").toPath()), StandardCharsets.UTF_8);
		// Only the first "^27D^" is replaced, which turns the form type field into 27Q and leaves
		// the rest of the file unchanged; that also gives null and no PDF files.
		Files.write(form27Q.toPath(), content.replaceFirst("\\^27D\\^", "^27Q^").getBytes(StandardCharsets.UTF_8));
		assertNull(generate(window, form27Q, output, false));
		assertArrayEquals(new String[0], output.list((dir, name) -> name.endsWith(".pdf")));
	}

	@Test
	public void signedWithSoftToken() throws Exception {
		PDFSigner window = new PDFSigner();
		KeyStore token = KeyStoreUtils.getPKCS12Store(resource("signer.p12"), TOKEN_PASSWORD.toCharArray());
		// The key and chain are set on the window directly, so no dialog opens.
		window.privateKey = (PrivateKey) token.getKey("signer", TOKEN_PASSWORD.toCharArray());
		window.certificateChain = token.getCertificateChain("signer");
		File output = folder.newFolder("out");

		assertEquals(Arrays.asList(PDF_NAMES), generate(window, resource("form27d.txt"), output, true));
		for (String name : PDF_NAMES) {
			assertSignedBy(new File(output, name), "Ravi Kumar");
			// With signing on, a copy of each PDF is also expected under a temp subfolder of the
			// output folder.
			assertTrue(new File(output, "temp" + File.separator + name).isFile());
		}

		// signing off, the token still loaded: the PDF made now is not signed
		generate(window, resource("form27d.txt"), output, false);
		// The second run writes over the same file name, so this reads the unsigned version.
		PdfReader reader = new PdfReader(new File(output, PDF_NAMES[0]).getAbsolutePath());
		assertTrue(reader.getAcroFields().getSignatureNames().isEmpty());
		reader.close();
	}

	/**
	 * Answers the password dialogs in turn from another thread: a password, or null to cancel.
	 */
	private static void answerPasswordDialogs(String... answers) {
		// Runs on its own thread so it can act while the dialog shown during generate waits for
		// input.
		new Thread(() -> {
			try {
				for (String answer : answers) {
					JOptionPane pane = null;
					// Polls every 100 ms until a dialog shows; the first child of its content pane
					// is taken to be the JOptionPane.
					while (pane == null) {
						Thread.sleep(100);
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()) {
								pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
							}
						}
					}
					JOptionPane dialog = pane;
					// Touches Swing only on the event thread. Element 1 of the message array is
					// the password field that DialogBox.askPassword built, and setting the pane's
					// value closes the dialog with OK, or with CANCEL for a null answer.
					SwingUtilities.invokeAndWait(() -> {
						((JPasswordField) ((Object[]) dialog.getMessage())[1]).setText(answer);
						dialog.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
					});
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test(timeout = 60000)
	public void softTokenPasswordAskedWhenItsKeyIsNotLoaded() throws Exception {
		PDFSigner window = new PDFSigner();
		KeyStore token = KeyStoreUtils.getPKCS12Store(resource("signer.p12"), TOKEN_PASSWORD.toCharArray());
		// The token shows as loaded in the table and the path field while privateKey stays null,
		// which is the state where generate is expected to ask for the password.
		window.softTokenstoreTable.setEntries(Collections.singletonList(new KeyStoreEntry(token, "signer")));
		window.softTokenField.setText(resource("signer.p12").getAbsolutePath());

		File output = folder.newFolder("out");
		// The first answer is wrong, so a second dialog is expected, and it gets the right
		// password.
		answerPasswordDialogs("wrong", TOKEN_PASSWORD);
		assertEquals(Arrays.asList(PDF_NAMES), generate(window, resource("form27d.txt"), output, true));
		assertSignedBy(new File(output, PDF_NAMES[0]), "Ravi Kumar");

		// cancelled after a wrong password: nothing is signed, so no PDF is reported
		File cancelled = folder.newFolder("cancelled");
		answerPasswordDialogs("wrong", null);
		// After a cancel the task returns an empty list rather than null, and it writes no PDF.
		assertEquals(Collections.emptyList(), generate(window, resource("form27d.txt"), cancelled, true));
		assertArrayEquals(new String[0], cancelled.list((dir, name) -> name.endsWith(".pdf")));
	}

	@Test
	public void signedWithCertificateFromWindowsStore() throws Exception {
		// Set, together with the provider, before the window is built, because the constructor
		// loads the store; one row is then expected.
		System.setProperty("mscapi.store", resource("signer.p12").getAbsolutePath());
		System.setProperty("mscapi.store.password", TOKEN_PASSWORD);
		Security.addProvider(new SunMSCAPI());
		PDFSigner window = new PDFSigner();
		assertEquals(1, window.getStoreTable().getRowCount());
		window.getStoreTable().setRowSelectionInterval(0, 0);
		File output = folder.newFolder("out");

		assertEquals(Arrays.asList(PDF_NAMES), generate(window, resource("form27d.txt"), output, true));
		for (String name : PDF_NAMES) {
			assertSignedBy(new File(output, name), "Ravi Kumar");
		}
		// The label shows the subject common name with the alias in brackets, as
		// setCertificateName formats it.
		assertEquals("Ravi Kumar (signer)", window.certificateNameLabel.getText());
		assertEquals("Fenletec Test CA", window.issuerNameLabel.getText());
		assertFalse(window.validityLabel.getText().isEmpty());
	}

	private static String sign(byte[] pdf, ByteArrayOutputStream signed) throws Exception {
		KeyStore token = KeyStoreUtils.getPKCS12Store(resource("signer.p12"), TOKEN_PASSWORD.toCharArray());
		// Signs with the test token: no owner password, append off, a visible signature on page 1
		// and an approval level.
		return new PdfSigner().sign(new ByteArrayInputStream(pdf), signed,
				(PrivateKey) token.getKey("signer", TOKEN_PASSWORD.toCharArray()), token.getCertificateChain("signer"),
				"", false, true, new Rectangle(425f, 30f, 525f, 80f), new int[] { 1 }, "", "", null,
				new ArrayList<Rectangle>(), PdfSignatureAppearance.NOT_CERTIFIED);
	}

	@Test
	public void signatureThatDoesNotVerifyIsReported() throws Exception {
		File output = folder.newFolder("out");
		generate(new PDFSigner(), resource("form27d.txt"), output, false);
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		assertEquals("success", sign(Files.readAllBytes(new File(output, PDF_NAMES[0]).toPath()), signed));

		// change one byte that the signature covers: the name of the program that made the PDF
		String tampered = new String(signed.toByteArray(), StandardCharsets.ISO_8859_1).replace("(JasperReports",
				"(JasperReportz");
		// ISO-8859-1 maps each byte to one char and back, so only the replaced bytes differ.
		// PdfSigner verifies earlier signatures first and therefore returns e1002.
		assertEquals("e1002", sign(tampered.getBytes(StandardCharsets.ISO_8859_1), new ByteArrayOutputStream()));
	}
}
