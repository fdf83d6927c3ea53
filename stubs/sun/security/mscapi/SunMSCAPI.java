/*
 * Stand-in for the Windows certificate store provider SunMSCAPI, which only a Windows JVM has.
 * Its "Windows-MY" key store is a PKCS#12 file named by the system property mscapi.store, opened
 * with the password in mscapi.store.password. As Windows does, keys are given out without asking
 * the caller for a password. Registered by stubs/mscapi.security.
 */
package sun.security.mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public final class SunMSCAPI extends Provider {

    public SunMSCAPI() {
        super("SunMSCAPI", 1.0, "Stand-in for the Windows certificate store (Windows-MY)");
        // Only the Windows-MY key store is registered in this stub, unlike SunMSCAPI on Windows,
        // which also offers Windows-ROOT and signature and cipher services.
        put("KeyStore.Windows-MY", WindowsMy.class.getName());
    }

    public static final class WindowsMy extends KeyStoreSpi {

        private KeyStore store;
        private char[] password;

        @Override
        public void engineLoad(InputStream stream, char[] ignored) throws IOException,
                NoSuchAlgorithmException, CertificateException {
            String file = System.getProperty("mscapi.store");
            if (file == null) {
                throw new IOException("The system property mscapi.store names no store");
            }
            password = System.getProperty("mscapi.store.password", "").toCharArray();
            try (InputStream in = new FileInputStream(file)) {
                store = KeyStore.getInstance("PKCS12");
                store.load(in, password);
            } catch (java.security.KeyStoreException e) {
                throw new IOException(e);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] ignored) throws NoSuchAlgorithmException,
                UnrecoverableKeyException {
            try {
                return store.getKey(alias, password);
            } catch (java.security.KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return call(() -> store.getCertificateChain(alias));
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return call(() -> store.getCertificate(alias));
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return call(() -> store.getCreationDate(alias));
        }

        @Override
        public Enumeration<String> engineAliases() {
            return call(() -> store.aliases());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return call(() -> store.containsAlias(alias));
        }

        @Override
        public int engineSize() {
            return call(() -> store.size());
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return call(() -> store.isKeyEntry(alias));
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return call(() -> store.isCertificateEntry(alias));
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return call(() -> store.getCertificateAlias(cert));
        }

        /** The store is read-only here: certificates are added through Windows, not this program. */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] pass, Certificate[] chain) {
            throw new UnsupportedOperationException("read-only store");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("read-only store");
        }

        /**
         * On Windows, SunMSCAPI adds a certificate entry to the user's certificate store; this
         * stub throws instead.
         */
        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("read-only store");
        }

        /**
         * On Windows, SunMSCAPI deletes the entry from the user's certificate store; this stub
         * throws instead.
         */
        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException("read-only store");
        }

        @Override
        public void engineStore(OutputStream stream, char[] pass) {
            throw new UnsupportedOperationException("read-only store");
        }

        private interface StoreCall<T> {
            T run() throws GeneralSecurityException;
        }

        private static <T> T call(StoreCall<T> c) {
            try {
                return c.run();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
