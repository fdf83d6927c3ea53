/*
 * Reads the subject common name of an alias's certificate once, in the constructor, and keeps it
 * with the store and alias for display in the certificate tables.
 */
package util;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import com.ibm.security.x509.X500Name;

/**
 * One certificate of a key store, as a row of the window's certificate tables.
 */
public class KeyStoreEntry {

	private final KeyStore loadedKeyStore;
	private final String alias;
	private final String subjectCN;

	public KeyStoreEntry(KeyStore loadedKeyStore, String alias) throws KeyStoreException, IOException {
		this.loadedKeyStore = loadedKeyStore;
		this.alias = alias;
		// getCertificate gives null for an unknown alias, and the next line then throws; a
		// certificate that is not X.509 fails the cast.
		X509Certificate certificate = (X509Certificate) loadedKeyStore.getCertificate(alias);
		this.subjectCN = new X500Name(certificate.getSubjectX500Principal().getName()).getCommonName();
	}

	public KeyStore getLoadedKeyStore() {
		return loadedKeyStore;
	}

	public String getAlias() {
		return alias;
	}

	public String getSubjectCN() {
		return subjectCN;
	}
}
