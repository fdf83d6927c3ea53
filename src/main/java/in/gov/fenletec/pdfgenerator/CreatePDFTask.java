/*
 * Splits a caret-delimited input file, on a SwingWorker thread, into one Form 27D PDF per run of
 * consecutive rows sharing the same second field, optionally signing each. The first line is a
 * header whose third field gives the form type, the second a footer; both go into every PDF. With
 * signing on, key material is fetched once on the event thread, PDFs are written to a temp
 * subfolder, and signPDF writes signed copies into the output folder. The result lists produced
 * file names, or is null for a non-27D form or any failure, after which the temp folder's contents
 * are deleted.
 */
package in.gov.fenletec.pdfgenerator;

import com.ibm.security.x509.X500Name;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import in.gov.fenletec.exception.PDFCreationException;
import in.gov.fenletec.pdfcreator.IPDFCreator;
import in.gov.fenletec.pdfcreator.impl.Form27DPdfGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import util.DialogBox;
import util.KeyStoreEntry;
import util.KeyStoreUtils;
import util.PdfSigner;

public class CreatePDFTask extends SwingWorker<List<String>, Integer> {

	private String destinationFilePath = "";
	private boolean withDigitalSignature = false;
	private File outputTargetDirectory = null;

	/**
	 * Signing key and chain may arrive through the constructor; when both are null,
	 * getCertificateForSignature fills them from a soft token file or the Windows certificate
	 * store.
	 */
	private PrivateKey privateKey;
	private Certificate[] certificateChain;
	/**
	 * Parent for the password dialogs, source of the certificate tables, soft token path,
	 * signature image and signer type, and receiver of the chosen certificate's details.
	 */
	private PDFSigner frame;

	CreatePDFTask(String destinationFilePath, boolean withDigitalSignature, File outputTargetDirectory, PrivateKey privateKey, Certificate[] certificateChain, PDFSigner frame) {
		this.destinationFilePath = destinationFilePath;
		this.withDigitalSignature = withDigitalSignature;
		this.outputTargetDirectory = outputTargetDirectory;

		this.privateKey = privateKey;
		this.certificateChain = certificateChain;
		this.frame = frame;
		
		
	}

	@Override
	protected List<String> doInBackground() throws Exception {

		IPDFCreator pdfCreator = null;
		List<String> filesCreated = null;
		String previousPAN = null;
		String currentPAN = null;
		String contentRow = null;
		BufferedReader br = null;
		String fhRow = null;
		String ftRow = null;
		String[] fhRowSplit = null;
		String formType = null;
		String headerFooter = null;
		String body = null;
		String outputTargetPath = null;
		String[] contentSplit = null;
		String outputFileName = null;

		try {

			pdfCreator = new Form27DPdfGenerator();
			filesCreated = new ArrayList<String>();

			br = new BufferedReader(new FileReader(destinationFilePath));

			// The layout is fixed: line one is the header, line two the footer. A file with fewer
			// than two lines makes trim run on null, and that exception lands in the catch-all,
			// which returns null.
			fhRow = br.readLine().trim();
			ftRow = br.readLine().trim();
			// Splits on a literal caret; the header needs at least three fields, since index 2
			// holds the form type compared with 27D.
			fhRowSplit = fhRow.split("[\\^]");
			formType = fhRowSplit[2];

			// Header and footer are joined and passed as the footer argument, so every generated
			// PDF receives both lines.
			headerFooter = fhRow + "\n" + ftRow;
			body = "";
			outputTargetPath = outputTargetDirectory.getAbsolutePath();
			if (this.withDigitalSignature == true) {
				// invokeAndWait runs the key lookup on the event thread, because it opens dialogs
				// and reads Swing tables, and blocks this worker until it returns, so the key
				// fields are set before any signing.
				SwingUtilities.invokeAndWait(this::getCertificateForSignature);
				// When signing, unsigned PDFs go to output/temp; signPDF reads them from there and
				// writes the signed copy under the same name in the output folder.
				outputTargetPath = outputTargetDirectory.getAbsolutePath() + File.separator + "temp";
				File tempDirectory = new File(outputTargetPath);
				if(tempDirectory.exists() == false){
					tempDirectory.mkdirs();
				}
			}

			while ((contentRow = br.readLine()) != null) {

				// Rows with fewer than two fields are skipped entirely; field 1 is the grouping
				// key.
				contentSplit = contentRow.split("[\\^]");

				if (contentSplit.length > 1) {

					currentPAN = contentSplit[1];

					if (previousPAN == null) {
						previousPAN = contentSplit[1];
					}

					// Grouping is by consecutive runs, not global: keys A, A, B, A give three
					// PDFs. The first holds two rows joined by two backslash characters, then B,
					// then the final A.
					if (previousPAN != null && previousPAN.equals(currentPAN)) {
						if (body.equals("")) {
							body = contentRow;
						} else {
							body = body + "\\\\" + contentRow;
						}

					} else if (previousPAN.equals(currentPAN) == false) {

						// A change of key flushes the collected body into a PDF before the new row
						// starts the next body.
						if (formType.equalsIgnoreCase("27D")) {

							outputFileName = pdfCreator.createForm27DPDF(body, headerFooter, outputTargetPath, withDigitalSignature);
							// If signing fails, the name is dropped from the result, while the
							// unsigned PDF stays in the temp folder.
							if (withDigitalSignature && !signPDF(outputFileName)) {
								outputFileName = null;
							}
							if (outputFileName != null && !outputFileName.equalsIgnoreCase("") && outputFileName.length()!=0) {
								filesCreated.add(outputFileName);
							}
						}

						body = contentRow;
						previousPAN = currentPAN;
					}

				}
			
			}

			br.close();

			// The last run never meets a key change inside the loop, so it is flushed here. With
			// no usable content rows the body is still empty, and one PDF is still requested.
			if (formType.equalsIgnoreCase("27D")) {

				outputFileName = pdfCreator.createForm27DPDF(body, headerFooter, outputTargetPath, withDigitalSignature);
				if (withDigitalSignature && !signPDF(outputFileName)) {
					outputFileName = null;
				}
				if (outputFileName != null && !outputFileName.equalsIgnoreCase("") && outputFileName.length()!=0) {
					filesCreated.add(outputFileName);
				}
			} else {
				// Any form type other than 27D, ignoring case, yields no files and a null result.
				return null;
			}

		} catch (FileNotFoundException e) {

			// Each failure path deletes whatever was written under output/temp and returns null,
			// so callers get null rather than a partial list.
			File tempdir = GetTempDirectory();
			if (tempdir != null) {
				removeFiles(tempdir);
			}
			return null;
			
		} catch (IOException e) {
			
			File tempdir = GetTempDirectory();
			if (tempdir != null) {
				removeFiles(tempdir);
			}
			return null;

		} catch (PDFCreationException ex) {
			
			File tempdir = GetTempDirectory();
			if (tempdir != null) {
				removeFiles(tempdir);
			}
			return null;

		} catch (Exception e) {
			
			// The catch-all also covers runtime errors such as a header with fewer than three
			// fields or a missing first line.
			File tempdir = GetTempDirectory();
			if (tempdir != null) {
				removeFiles(tempdir);
			}
			return null;

		} finally {

			// On success br was already closed in the try; closing it again here covers the paths
			// that left early.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			pdfCreator = null;

			fhRowSplit = null;
			formType = null;
			ftRow = null;
			fhRow = null;
			headerFooter = null;
			currentPAN = null;
			previousPAN = null;
			contentRow = null;
			body = null;
			contentSplit = null;
			fhRow = null;
			outputTargetPath = null;
			outputFileName = null;
		}

		return filesCreated;

		
	}

	/**
	 * Returns output/temp only when the output folder exists, without checking that temp itself
	 * exists; removeFiles treats a missing folder as nothing to do.
	 */
	public File GetTempDirectory() {

		File tempDir = null;
		
		if (outputTargetDirectory != null && outputTargetDirectory.exists()) {
			String outputTargetPath = outputTargetDirectory.getAbsolutePath() + File.separator + "temp";
			tempDir = new File(outputTargetPath);
		}

		return tempDir;
	}

	/**
	 * Deletes the contents of directory recursively, depth first, but leaves directory itself.
	 * Returns false for null or at the first entry that cannot be deleted, leaving later entries
	 * in place, and returns true for a folder that does not exist.
	 */
	public static boolean removeFiles(File directory) {

		String[] list;
		File entry;

		if (directory == null)
			return false;
		if (!directory.exists())
			return true;

		list = directory.list();
		if (list != null) {

			for (int i = 0; i < list.length; i++) {
				entry = new File(directory, list[i]);

				if (entry.isDirectory()) {
					if (!removeFiles(entry))
						return false;
					if (!entry.delete())
						return false;
				} else {
					if (!entry.delete())
						return false;
				}
				
			}
		}

		directory = null;
		list = null;
		entry = null;

		return true;
	}

	/*
	 * Method to get the private key and set the certificate chain.
	 */
	private void getCertificateForSignature() {

		String selectedCertificate = "";
		KeyStoreEntry kse = null;
		String alias = null;
		KeyStore ks = null;
		String certSelected = null;
		
		

		/*
		 * Check whether the certificate (soft token) is selected by the user.
		 */
		if (frame.getSoftTokenstoreTable() != null && frame.getSoftTokenstoreTable().getRowCount() == 1) {

			kse = frame.getSoftTokenstoreTable().getSelectedEntry();

			selectedCertificate = "From Soft Token";
		} else {
			/*
			 * Else check whether the certificate (store) is selected by the
			 * user.
			 */
			selectedCertificate = "Windows Store";
		}

		// if both the keys are null then open the dialog for token password.
		if (privateKey == null && certificateChain == null) {

			if (!selectedCertificate.equals("Windows Store")) {
				/*
				 * It means that soft token is present. After querying the
				 * password for the soft token get the private key and
				 * certificate chain.
				 */
				boolean firstAsk = true;
				// Cancelling returns null and leaves both key fields null.
				char[] pass = DialogBox.askPassword(frame, "Enter the token Password.", firstAsk);
				File certFile = new File(frame.softTokenField.getText());
				if (pass == null) {
					return;
				}
				firstAsk = false;
				try {

					// The PKCS#12 file path comes from the frame's soft token text field.
					ks = KeyStoreUtils.getPKCS12Store(certFile, pass);

					// keep asking until the password opens the store
					while (true) {

						// A null store is treated as a wrong password and triggers a new prompt.
						// The loop ends only when a store opens, the user cancels, or one of the
						// caught exceptions occurs. The first alias supplies both key and chain.
						if (ks != null) {
							alias = ks.aliases().nextElement();
							privateKey = (PrivateKey) ks.getKey(alias, pass);
							certificateChain = ks.getCertificateChain(alias);

							// refs cleanup
							certFile = null;
							pass = null;
							return;
						}
						pass = DialogBox.askPassword(frame, "Enter the correct token password.", true);
						if (pass == null) {
							return;
						}

						ks = KeyStoreUtils.getPKCS12Store(certFile, pass);
					}

				} catch (UnrecoverableKeyException e) {
					
				} catch (KeyStoreException e) {
					
				} catch (NoSuchAlgorithmException e) {
					
				} finally {
					certFile = null;
					pass = null;
				}
			} else if (selectedCertificate != null && selectedCertificate.equals("Windows Store")) {
				/*
				 * It means the signing certificate is present in the store. The
				 * certificates which are present on the token they show the
				 * MS-Smart card alias. Code to check the token and if the token
				 * is present then get the private key from the store and the
				 * certificate chain.
				 */

				try {
					// Loads the current user's Windows certificate store through the SunMSCAPI
					// provider; load(null, null) needs no stream or password.
					ks = KeyStore.getInstance("WINDOWS-MY", "SunMSCAPI");
					ks.load(null, null);
				} catch (KeyStoreException | NoSuchProviderException | NoSuchAlgorithmException | CertificateException
						| IOException e) {

				}

				if (frame.getStoreTable() == null || frame.getStoreTable().getRowCount() == 0) {
					// nothing to do here
				}
				else {
					if (frame.getStoreTable().getSelectedEntry() == null) {
						return;
					}
					
					kse = frame.getStoreTable().getSelectedEntry();
					
					alias = kse.getAlias().trim();
					
					try {
						// Keys in this store are read with a null password, using the trimmed
						// alias of the selected table entry.
						privateKey = (PrivateKey) ks.getKey(alias, null);
						certificateChain = ks.getCertificateChain(alias);
					} catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException e) {
					}
				}

				if (ks == null) {
					ks = kse.getLoadedKeyStore();
				}

				try {
					certSelected = kse.getAlias();

					// Shows the chosen certificate's subject common name, alias, expiry from
					// getNotAfter and issuer common name on the frame; any failure here is only
					// printed.
					frame.setCertificateName(kse.getSubjectCN().trim(), kse.getAlias().trim());

					frame.setValidity(((X509Certificate) ks.getCertificate(certSelected)).getNotAfter().toString());

					X500Name issuerName = new X500Name(((X509Certificate) ks.getCertificate(certSelected))
							.getIssuerDN().getName());

					frame.setIssuerName(issuerName.getCommonName());

					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (KeyStoreException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/*
	 * Method to sign the generated pdf using the retrieved keys; true when the signed copy is
	 * written into the output folder
	 */

	private boolean signPDF(String fileCreated) {

		Rectangle signRectangle;
		int[] signatureOnPage;
		boolean showSignature = true;
		PdfSigner pdfSigner = new PdfSigner();
		String reason = "";
		String location = "";
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		String status = "";
		List<Rectangle> rList = new ArrayList<Rectangle>();

		try {
			// Signature box in PDF points from lower-left (425, 30) to upper-right (525, 80), so
			// 100 wide and 50 high.
			signRectangle = new Rectangle(425f, 30f, 525f, 80f);

			// fileCreated is used as a bare name inside output/temp, where the PDFs are written
			// when signing is on.
			File signPdfFile = new File(outputTargetDirectory.getAbsolutePath() + File.separator + "temp" + File.separator + fileCreated);

			String errorMessage = null;

			StringBuilder sbInvalidPageNos = new StringBuilder();

			if (signPdfFile.isFile() && signPdfFile.getName().toLowerCase().endsWith("pdf")) {

				String fileName = outputTargetDirectory.getAbsolutePath() + File.separator + "temp" + File.separator + fileCreated;

				PdfReader reader = null;

				try {
					// The reader serves only to count pages; an unreadable PDF makes signing fail.
					reader = new PdfReader(fileName);
				} catch (IOException ioe) {
					return false;
				}

				int totalPages = reader.getNumberOfPages();

				// the signature goes on the last page
				signatureOnPage = new int[1];
				// Only the last page carries the signature: a three-page PDF gives {3}.
				signatureOnPage[0] = totalPages;

				if (signatureOnPage != null) {
					byte[] pdfBytes = null;
					try {
						FileInputStream fis = new FileInputStream(fileName);

						// The whole file is read into memory with one read, sized by available().
						pdfBytes = new byte[fis.available()];
						fis.read(pdfBytes);

						fis.close();
					} catch (Exception ex) {
						return false;
					}

					bais = new ByteArrayInputStream(pdfBytes);
					baos = new ByteArrayOutputStream();

					// Signs in memory with blank reason and location, a visible signature in the
					// box above, and the frame's image path and signer type.
					status = pdfSigner.sign(bais, baos, privateKey, certificateChain, "", false, showSignature, signRectangle, signatureOnPage, reason, location, frame.getImagePath(), rList, frame.getSignerType());

					// Only the statuses failure and e1002 count as errors; any other value is
					// treated as success.
					if (status.equals("failure")) {
						// There was some error while signing

						return false;
					} else if (status.equals("e1002")) {
						// invalid signature was detected on the template pdf.

						return false;
					} else {

						// store the signed file

						byte[] signedBytes = baos.toByteArray();

						try {

							bais.close();
							baos.close();
						} catch (IOException ioe) {

						}

						FileOutputStream fos = null;
						File signedPDFfile = null;

						try {
							signedPDFfile = new File(outputTargetDirectory.getAbsolutePath());
							// if the directory does not exist then it is
							// created

							if (!signedPDFfile.exists()) {
								signedPDFfile.mkdirs();
							}
							// Writes the signed bytes under the unsigned file's name directly in
							// the output folder; true is returned only after this write.
							fos = new FileOutputStream(signedPDFfile.getAbsolutePath() + "/" + signPdfFile.getName());
							fos.write(signedBytes);
							fos.close();
							return true;
						} catch (FileNotFoundException fe) {

							errorMessage = fe.getMessage().substring(fe.getMessage().indexOf("(") + 1,
									fe.getMessage().lastIndexOf(")"));

							if (errorMessage != null) {
								if (errorMessage.equals("The process cannot access the file because it is being used by another process")) {

								}

							}
							fos = null;
							signedPDFfile = null;

							return false;
						} catch (Exception ex) {
							return false;
						} finally {
							signedBytes = null;
							fos = null;
							signedPDFfile = null;

						}
					}
				}
			}

			if (sbInvalidPageNos.toString().equals("") == false) {

			}

		} catch (Exception e) {
			// Unexpected errors are printed and fall through to the final false.
			e.printStackTrace();

		} finally {
			signRectangle = null;
			signatureOnPage = null;
			pdfSigner = null;
			reason = null;
			location = null;
			bais = null;
			baos = null;
			rList = null;
			status = null;
		}
		// Reached when the temp file is missing, its name does not end in pdf, or a step above
		// failed without returning.
		return false;
	}
}
