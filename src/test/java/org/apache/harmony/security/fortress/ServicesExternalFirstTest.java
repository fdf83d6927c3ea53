package org.apache.harmony.security.fortress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bouncy Castle listed first, before the JDK's providers; a JVM of its own, as in ServicesTest.
 */
public class ServicesExternalFirstTest {

	@BeforeClass
	public static void configureProviders() {
		String next = BouncyCastleProvider.class.getName();
		for (int i = 1; next != null; i++) {
			String name = Security.getProperty("security.provider." + i);
			Security.setProperty("security.provider." + i, next);
			next = name == null ? null : Security.getProvider(name).getClass().getName();
		}
	}

	@Test
	public void externalProviderListedFirstOutranksDefaults() {
		assertEquals("BC", Services.getService("MessageDigest.SHA-256").getProvider().getName());
		// the default provider was not needed, so it is not created
		assertEquals(1, Services.getCreatedProviders().length);
		assertEquals("SUN", Services.getProvider("SUN").getName());
		assertEquals("BC", Services.getService("MessageDigest.SHA-256").getProvider().getName());

		// removing SunJCE (index 6, third created) moves up only the entries after index 6, so
		// SunJSSE (index 5, not created) keeps its place and a provider inserted at 5 outranks it
		Services.getProvider("SunJCE");
		Services.removeProvider(3);
		Provider tls = new Provider("Tls", 1.0, "inserted at 5") {
			private static final long serialVersionUID = 1L;
			{
				put("SSLContext.TLS", "sun.security.ssl.SSLContextImpl$TLSContext");
			}
		};
		assertEquals(5, Services.insertProviderAt(tls, 5));
		Services.refresh();
		assertSame(tls, Services.getService("SSLContext.TLS").getProvider());
	}
}
