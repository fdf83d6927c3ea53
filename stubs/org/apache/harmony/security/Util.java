/*
 * Stand-in for the Java runtime's internal org.apache.harmony.security.Util, which is not on this
 * JVM: only the member that Services calls.
 */
package org.apache.harmony.security;

public class Util {

    /**
     * Upper-cases ASCII letters only, so the result does not depend on the default locale.
     */
    public static String toUpperCase(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c >= 'a' && c <= 'z' ? (char) (c - 'a' + 'A') : c);
        }
        return sb.toString();
    }
}
