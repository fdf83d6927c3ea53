/*
 * Example of the provider registry Services. It stands in for the Java runtime that hands
 * Services its configuration: the runtime lists its providers by class name in the security
 * properties security.provider.N, and the JDK's provider packages are exported to the classpath
 * by the options in stubs/services.args. See the README for the command.
 */
import java.security.Provider;
import java.security.Security;

import org.apache.harmony.security.fortress.Services;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ServicesExample {

    public static void main(String[] args) {
        for (int i = 1; Security.getProperty("security.provider." + i) != null; i++) {
            String name = Security.getProperty("security.provider." + i);
            Security.setProperty("security.provider." + i, Security.getProvider(name).getClass().getName());
        }

        System.out.println("Providers:");
        for (Provider p : Services.getProviders()) {
            System.out.println("  " + p.getName() + " (" + p.getClass().getName() + ")");
        }
        System.out.println("getProvider(\"SunJCE\"): " + Services.getProvider("SunJCE").getInfo());
        System.out.println("By key MessageDigest.SHA-256: " + Services.getService("MessageDigest.SHA-256"));
        System.out.println("By alias MessageDigest.SHA256: " + Services.getService("MessageDigest.SHA256"));

        System.out.println("insertProviderAt(BC, 1): " + Services.insertProviderAt(new BouncyCastleProvider(), 1));
        Services.refresh();
        System.out.println("First provider: " + Services.getProvidersList().get(0).getName());
        System.out.println("MessageDigest.SHA-256 now from: "
                + Services.getService("MessageDigest.SHA-256").getProvider().getName());

        Services.removeProvider(1);
        Services.refresh();
        System.out.println("After removeProvider(1), created providers: " + Services.getCreatedProviders().length
                + ", MessageDigest.SHA-256 from: " + Services.getService("MessageDigest.SHA-256").getProvider().getName());

        System.out.println("printServices:");
        Services.printServices();
    }
}
