/*
 * Stand-in for the Java runtime's internal org.apache.harmony.security.fortress.BootstrapHelper,
 * which is not on this JVM: the members that Services calls. The bootstrap provider is this JVM's
 * first provider; jar verification never runs through Services here.
 */
package org.apache.harmony.security.fortress;

import java.security.Provider;
import java.security.Security;

public class BootstrapHelper {

    private static boolean fipsLoading;

    public static Provider getBootstrapProvider() {
        return Security.getProviders()[0];
    }

    public static boolean isInJarVerify() {
        return false;
    }

    /** Nothing on this JVM waits for the providers to be loaded. */
    public static void beginProvidersLoading() {
    }

    public static void endProvidersLoading() {
    }

    public static void beginFIPSLoading() {
        fipsLoading = true;
    }

    public static void endFIPSLoading() {
        fipsLoading = false;
    }

    public static boolean isInFIPSLoading() {
        return fipsLoading;
    }
}
