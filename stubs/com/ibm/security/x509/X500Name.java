/*
 * Stand-in for the IBM Java runtime's com.ibm.security.x509.X500Name, which is not on this JVM:
 * the members that CreatePDFTask calls, parsing with the JDK's LdapName.
 */
package com.ibm.security.x509;

import java.io.IOException;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class X500Name {

    private final LdapName name;

    public X500Name(String dname) throws IOException {
        try {
            name = new LdapName(dname);
        } catch (InvalidNameException e) {
            throw new IOException("Invalid distinguished name: " + dname, e);
        }
    }

    /**
     * The most specific common name (CN) of the name, or null when it has none.
     */
    public String getCommonName() {
        List<Rdn> rdns = name.getRdns();
        for (int i = rdns.size() - 1; i >= 0; i--) {
            if ("CN".equalsIgnoreCase(rdns.get(i).getType())) {
                return rdns.get(i).getValue().toString();
            }
        }
        return null;
    }
}
