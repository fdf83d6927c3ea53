package util;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.List;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Signs a PDF with a private key and its certificate chain (CMS, SHA-256).
 */
public class PdfSigner {

	static {
		// iText reads the certificates of a signature through Bouncy Castle's provider
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * @param ownerPassword password of an encrypted PDF, "" when it has none
	 * @param append keep the earlier revisions of the PDF, as a second signature needs
	 * @param showSignature draw the signature in signRectangle on the first of signatureOnPage
	 * @param imagePath picture drawn beside the signer's details, null or "" for none
	 * @param signedRectangles receives the rectangle the signature is drawn in
	 * @param signerType PdfSignatureAppearance.NOT_CERTIFIED for an approval signature, or
	 *            CERTIFIED_NO_CHANGES_ALLOWED for a certifying one
	 * @return "success", "e1002" when a signature already in the PDF does not verify, or "failure"
	 */
	public String sign(InputStream in, OutputStream out, PrivateKey privateKey, Certificate[] certificateChain,
			String ownerPassword, boolean append, boolean showSignature, Rectangle signRectangle,
			int[] signatureOnPage, String reason, String location, String imagePath,
			List<Rectangle> signedRectangles, int signerType) {
		try {
			PdfReader reader = new PdfReader(in, ownerPassword.isEmpty() ? null : ownerPassword.getBytes());
			AcroFields fields = reader.getAcroFields();
			for (String name : fields.getSignatureNames()) {
				if (!fields.verifySignature(name).verify()) {
					return "e1002";
				}
			}

			PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, append);
			PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
			appearance.setReason(reason);
			appearance.setLocation(location);
			appearance.setCertificationLevel(signerType);
			if (showSignature) {
				appearance.setVisibleSignature(signRectangle, signatureOnPage[0], null);
				signedRectangles.add(signRectangle);
				if (imagePath != null && !imagePath.isEmpty()) {
					appearance.setSignatureGraphic(Image.getInstance(imagePath));
					appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
				}
			}
			MakeSignature.signDetached(appearance, new BouncyCastleDigest(),
					new PrivateKeySignature(privateKey, DigestAlgorithms.SHA256, null), certificateChain,
					null, null, null, 0, MakeSignature.CryptoStandard.CMS);
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "failure";
		}
	}
}
