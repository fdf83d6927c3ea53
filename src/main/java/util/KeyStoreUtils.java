package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class KeyStoreUtils {

	/**
	 * Opens a soft token (.pfx/.p12).
	 * 
	 * @return the loaded store, or null when the file cannot be read or the password does not open it
	 */
	public static KeyStore getPKCS12Store(File file, char[] password) {
		try (InputStream in = new FileInputStream(file)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password);
			return ks;
		} catch (IOException | GeneralSecurityException e) {
			return null;
		}
	}
}
