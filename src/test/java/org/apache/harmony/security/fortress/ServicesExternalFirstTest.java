package org.apache.harmony.security.fortress;

import static org.junit.Assert.assertEquals;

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
	}
}
