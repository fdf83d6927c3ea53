package org.apache.harmony.security.fortress;

import static org.junit.Assert.assertEquals;

import java.security.Security;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JDK's providers listed by class name, in a JVM of its own to which the pom exports SunJSSE's
 * package but not SUN's, so the default provider SUN cannot be created.
 */
public class ServicesDefaultNotCreatedTest {

	@BeforeClass
	public static void configureProviders() {
		for (int i = 1; Security.getProperty("security.provider." + i) != null; i++) {
			String name = Security.getProperty("security.provider." + i);
			Security.setProperty("security.provider." + i, Security.getProvider(name).getClass().getName());
		}
	}

	@Test
	public void nextDefaultProviderAnswersForOneThatCannotBeCreated() {
		// SUN is the first candidate for KeyStore.PKCS12, SunJSSE the next; the second lookup
		// finds SUN already failed
		assertEquals("SunJSSE", Services.getService("KeyStore.PKCS12").getProvider().getName());
		assertEquals("SunJSSE", Services.getService("KeyStore.PKCS12").getProvider().getName());
	}
}
