/*
 * Stand-in for the Java runtime's internal org.apache.harmony.security.fortress.Engine, which is
 * not on this JVM: only its door, with the two members that Services calls. On that runtime the
 * security classes set the door; here it is ready when the class loads.
 */
package org.apache.harmony.security.fortress;

import java.security.Provider;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Engine {

    public static final Door door = new Door();

    public static class Door {

        /**
         * The runtime renumbers its providers' positions here. This JVM keeps its own provider
         * list apart from Services, so there is nothing to renumber.
         */
        public void renumProviders() {
        }

        /**
         * The aliases of a service, from its provider's "Alg.Alias.type.alias = algorithm" entries.
         */
        public Iterator<String> getAliases(Provider.Service service) {
            String prefix = "Alg.Alias." + service.getType() + ".";
            List<String> aliases = new ArrayList<String>();
            for (Object key : service.getProvider().keySet()) {
                String k = String.valueOf(key);
                if (k.startsWith(prefix)
                        && service.getAlgorithm().equalsIgnoreCase(service.getProvider().getProperty(k))) {
                    aliases.add(k.substring(prefix.length()));
                }
            }
            return aliases.iterator();
        }
    }
}
