package org.apache.harmony.security.fortress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.security.Provider;
import java.security.Security;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JDK's providers listed by class name, as the runtime lists them, with Bouncy Castle after
 * them as an external provider. Surefire gives this class a JVM of its own, so Services starts here.
 */
public class ServicesTest {

	private static int jdkProviders;

	@BeforeClass
	public static void configureProviders() {
		int i = 1;
		for (; Security.getProperty("security.provider." + i) != null; i++) {
			String name = Security.getProperty("security.provider." + i);
			Security.setProperty("security.provider." + i, Security.getProvider(name).getClass().getName());
		}
		jdkProviders = i - 1;
		Security.setProperty("security.provider." + i, BouncyCastleProvider.class.getName());
	}

	@Test
	public void registryRules() {
		// the external provider is created at once, the default ones only when asked for
		assertEquals("BC", Services.getCreatedProviders()[0].getName());

		// a default provider listed before the external one outranks it, also under an alias
		assertEquals("SUN", Services.getService("MessageDigest.SHA-256").getProvider().getName());
		assertEquals("SUN", Services.getService("MessageDigest.SHA256").getProvider().getName());
		// a key that no default provider offers comes from the external one
		assertEquals("BC", Services.getService("MessageDigest.WHIRLPOOL").getProvider().getName());
		assertNull(Services.getService("MessageDigest.NO-SUCH-DIGEST"));

		List<Provider> all = Services.getProvidersList();
		assertEquals(jdkProviders + 1, all.size());
		assertEquals("SUN", all.get(0).getName());
		assertEquals("BC", all.get(jdkProviders).getName());

		// nothing changed, so refresh does not rebuild the cache
		int refreshes = Services.getRefreshNumber();
		Services.refresh();
		assertEquals(refreshes, Services.getRefreshNumber());

		// in range: the provider takes that place and outranks the ones after it
		Provider first = new Provider("First", 1.0, "inserted first") {
			private static final long serialVersionUID = 1L;
			{
				put("MessageDigest.SHA-256", "sun.security.provider.SHA2$SHA256");
			}
		};
		assertEquals(1, Services.insertProviderAt(first, 1));
		Services.refresh();
		assertEquals(refreshes + 1, Services.getRefreshNumber());
		assertSame(first, Services.getProvidersList().get(0));
		assertSame(first, Services.getService("MessageDigest.SHA-256").getProvider());

		// out of range: appended after the others
		Provider last = new Provider("Last", 1.0, "appended") {
			private static final long serialVersionUID = 1L;
		};
		assertEquals(jdkProviders + 3, Services.insertProviderAt(last, 0));
		assertSame(last, Services.getProvidersList().get(jdkProviders + 2));

		// removing the first gives its place back to the default provider
		Services.removeProvider(1);
		Services.refresh();
		assertNull(Services.getProvider("First"));
		assertEquals(jdkProviders + 2, Services.getProviders().length);
		assertEquals("SUN", Services.getService("MessageDigest.SHA-256").getProvider().getName());
	}
}
