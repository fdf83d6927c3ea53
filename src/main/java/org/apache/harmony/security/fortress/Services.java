/*
 * Keeps the registry of JCA providers. It reads two property resources: one maps service keys to
 * default provider names, the other maps provider names to class names. It splits the numbered
 * security.provider.N entries into a default list and an external list of ProviderInfo, both
 * ordered by index, and creates provider instances lazily. Each created provider is placed in the
 * providers list by index, and its services and aliases are cached under type-dot-algorithm keys,
 * with lower-priority duplicates kept under numbered suffixes. getService weighs a cached external
 * provider against the default provider named for the key, and insertProviderAt and removeProvider
 * shift indexes and set the flag that refresh() uses to rebuild the cache.
 */
package org.apache.harmony.security.fortress;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.harmony.security.Util;

/**
 * This is an auxiliary class which finds, registers and supplies JCA/JCE pluggable providers.
 * Class loading, registering and other similar routines are performed when methods 
 * getService() or getProviders() are called.
 * After that, information about all registered providers is kept constant until 
 * insertProviderAt() or removeProvider() methods are called.
 *  
 */
public class Services {

    /**
     * Returned alone by getProviders and getProvidersList while BootstrapHelper reports jar
     * verification, and put first in their result while FIPS loading is in progress.
     */
    private static Provider bootstrapProvider;

    static {
        bootstrapProvider = BootstrapHelper.getBootstrapProvider();
    }
    /**
     * The two class names for which createProviderInstance wraps construction in BootstrapHelper
     * begin and end FIPS loading calls.
     */
    private final static String IBMJCEFIPS = "com.ibm.crypto.fips.provider.IBMJCEFIPS"; //$NON-NLS-1$
    private final static String IBMJSSEFIPS = "com.ibm.fips.jsse.IBMJSSEFIPSProvider"; //$NON-NLS-1$
    /**
     * The two class names that getService matches against external entries while ignoring any text
     * after a space, also accepting an entry whose provider name is unset or equal.
     */
    private final static String IBMPKCSIMPLCLASSNAME = "com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl"; //$NON-NLS-1$
    private final static String IBMJCECCA = "com.ibm.crypto.hdwrCCA.provider.IBMJCECCA"; //$NON-NLS-1$


    /**
     * Serializes provider creation, the ProviderInfo status changes made during it, and the
     * rebuild of the service cache. Java monitors are reentrant, so a provider constructor that
     * calls back into getService on the same thread enters again rather than blocking.
     */
    private static Object loadingAndRefreshLock = new Object();

    /**
     * Exact string match only, so a class name carrying a space-separated constructor argument is
     * not treated as one of the two FIPS classes.
     */
    private static boolean isFIPS(String name) {
        if (IBMJCEFIPS.equals(name) || IBMJSSEFIPS.equals(name)) {
            return true;
        }
        return false;
    }
    
    /**
     * One entry per configured or inserted provider. It holds the class name, which may carry a
     * space and an argument, a priority index where lower means earlier, the provider name learned
     * once an instance exists, and a status.
     */
    private static class ProviderInfo {
        private String providerClassName;
        private String providerName = null;
        /**
         * Starts as the N of security.provider.N. insertProviderAt and removeProvider shift it by
         * one, and removal sets it to Integer.MAX_VALUE.
         */
        private int index;
        /**
         * Holds one of the four PROVIDER_ constants and starts as PROVIDER_UNLOADED. A failed
         * creation leaves it at PROVIDER_LOADING.
         */
        private int status;

        public ProviderInfo(String className, int index) {
            this.status = PROVIDER_UNLOADED;
            this.providerClassName = className;
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
        
        public void setIndex(int index) {
            this.index = index;
        }
        
        public void increaseIndexByOne() {       
            this.index++;
            
        }

        public void decreaseIndexByOne() {
        	this.index--;
        	    
        }
        public String getProviderClassName() {
            return providerClassName;
        }

        public boolean isLoaded() {
            return (this.status == PROVIDER_LOADED);
        }

        /**
         * The removed state is stored as PROVIDER_CREATED. setRemoved is the only method that
         * writes that value, so here the two mean the same.
         */
        public boolean isRemoved() {
            return (this.status == PROVIDER_CREATED);
        }

        public void setLoaded() {
            this.status = PROVIDER_LOADED;
        }

        public void setRemoved() {
            this.status = PROVIDER_CREATED;
        }

        public void setLoading() {
            this.status = PROVIDER_LOADING;
        }

        public boolean isLoading() {
            return (this.status == PROVIDER_LOADING);
        }
        public void setProviderName(String providerName) {
            this.providerName = providerName;
        }
        
        public String getProviderName() {
            return this.providerName;
        }

        static class ProviderComparator implements Comparator<ProviderInfo> {
            @Override
			public int compare(ProviderInfo obj1, ProviderInfo obj2) {
                // Plain subtraction orders by index. A removed entry sorts last, because compare
                // of index 3 against Integer.MAX_VALUE gives 3 - 2147483647 = -2147483644, which
                // is negative.
                return obj1.getIndex() - obj2.getIndex();
            }
        }

        private static final ProviderComparator pc = new ProviderComparator();
        public static ProviderComparator getComparator() {
            return pc;
        }
    }
    
    /**
     * Status values held in ProviderInfo.status. The removed state reuses PROVIDER_CREATED.
     */
    private static final int PROVIDER_UNLOADED = -1;
    private static final int PROVIDER_LOADING = 0;
    private static final int PROVIDER_CREATED = 1;
    private static final int PROVIDER_LOADED = 2;

    /**
     * Holds all registry state in static fields. They are filled once by the static initializer
     * below, the first time any member of this nested class is touched.
     */
    private static class NormalServices {
    	/**
    	 * Maps provider name to instance for providers whose name is a key of
    	 * defaultProviderNameAndClassNameMap. All other created or inserted providers go in
    	 * extNameProviderMap.
    	 */
    	private static Map<String, Provider> defaultNameProviderMap;
    	private static Map<String, Provider> extNameProviderMap;
        /**
         * Keyed by type, a dot and the algorithm, or an alias, after Util.toUpperCase. When
         * several providers offer one key, the highest-priority service sits at the key itself and
         * the others at key.1, key.2 and so on.
         */
        private static Map<String, Provider.Service> services;
        /**
         * Set by insertProviderAt and removeProvider. refresh() rebuilds the service cache only
         * while this is true.
         */
        private static boolean needRefresh = false;
        /**
         * Starts at 1 and grows by one on each rebuild done through refresh(). It is exposed
         * through getRefreshNumber.
         */
        private static int refreshNumber = 1;
        /**
         * Created instances in ascending ProviderInfo index order, kept so by addToProviders.
         * removeProvider replaces the whole list with an edited copy.
         */
        private static List<Provider> providers;
        /**
         * Holds entries whose class name appears among the values of
         * defaultProviderNameAndClassNameMap. Every other security.provider.N entry goes in
         * extOrderedProviderInfoList, and both lists stay sorted by index.
         */
        private static ArrayList<ProviderInfo> defaultOrderedProviderInfoList;                
        private static ArrayList<ProviderInfo> extOrderedProviderInfoList;        
        /**
         * Maps a service key to default provider names separated by colons, in a stated order. The
         * values are looked up as keys of defaultProviderNameAndClassNameMap.
         */
        private static Properties serviceProviderClassNameMap;
        private static Properties defaultProviderNameAndClassNameMap;        
        /**
         * Loads both the property resources and the provider classes.
         */
        private static ClassLoader cl;     
        /**
         * Becomes true when java.security.auth.debug is set. Every provider is then created during
         * initialization, and getProviders returns the list without loading anything.
         */
        private static boolean isDebugMode = false;
        
        static {            
            providers = new LinkedList<Provider>();
            defaultNameProviderMap = new HashMap<String, Provider>(20);
            extNameProviderMap = new HashMap<String, Provider>(5);
            services = new HashMap<String, Provider.Service>(512);
            defaultOrderedProviderInfoList = new ArrayList<ProviderInfo>();            
            extOrderedProviderInfoList = new ArrayList<ProviderInfo>();            
            cl = ClassLoader.getSystemClassLoader();
            if (cl == null) {
//              possible if org.apache.harmony.security.fortress.Services loaded by 
//              system classloader special ClassLoader can be available only when 
//              java.security was loaded by application classloader 
                cl = com.ibm.jvm.ClassLoader.getLastClassLoader();
            }
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
				public Object run() {                   	
                	// The order matters. initProviderInfoList and loadExtProviders both test class
                	// names against the values of defaultProviderNameAndClassNameMap, so the two
                	// property maps must be loaded first. External providers are created here at
                	// startup, while default ones wait until they are needed.
                	loadDefaultServicesProperties();                    
                    loadDefaultProviderClassNameProperties();
                	initProviderInfoList();                	
                	loadExtProviders();
                	if (System.getProperty("java.security.auth.debug") != null) { //$NON-NLS-1$
                		isDebugMode = true;
                		// Providers created in debug mode are bracketed by these BootstrapHelper
                		// calls.
                		BootstrapHelper.beginProvidersLoading();
                		loadAllProviders();
                		BootstrapHelper.endProvidersLoading();
                	}
                	return null;
                }
            });    	
        }
      
        /**
         * Creates every pending provider with privileges, then returns the live list itself.
         * getProvidersList makes the copy that callers receive.
         */
        private static List<Provider> getProviderList() {
            AccessController.doPrivileged(new PrivilegedAction<Provider>() {
                @Override
				public Provider run() {
                        loadAllProviders();
                        return null;
                }
            });
            return Services.NormalServices.providers;
        }
        
        /**
         * Creates every entry that is not loading, loaded or removed, default entries first.
         * Because addToProviders inserts by index, the order of creation does not change the order
         * of the list. An entry left LOADING by a failed creation is skipped and never retried
         * here.
         */
        private static List<Provider> loadAllProviders() {
            for (ProviderInfo providerInfo : defaultOrderedProviderInfoList) {
                if (!providerInfo.isLoading() && !providerInfo.isLoaded() && !providerInfo.isRemoved()) {                	
                    createDefaultProviderInstance(providerInfo);                    
                }
            }
            
            for (ProviderInfo providerInfo : extOrderedProviderInfoList) {
                if (!providerInfo.isLoading() && !providerInfo.isLoaded() && !providerInfo.isRemoved()) {
                    createExtProviderInstance(providerInfo);                        
                }
            }
            Engine.door.renumProviders();
            return providers;
        }

        /**
         * Tries the removed check first, then the cached instances, and only then creates a
         * default provider that is configured but not yet created.
         */
        private static Provider getProvider(String name) {        
            if (isRemoved(name)){
                return null;
            }
            if (defaultNameProviderMap.containsKey(name)) {
                return defaultNameProviderMap.get(name);
            } else if (extNameProviderMap.containsKey(name)) {
                return extNameProviderMap.get(name);
            } else if (isDefaultProvider(name)) {
                // Resolves name to class name to the first default entry with that class. The
                // result is null when the class has no security.provider.N entry.
                ProviderInfo pi = getDefaultProviderInfoByClassName(defaultProviderNameAndClassNameMap.getProperty(name)); 
                if (pi == null){
                    return null;
                } else {                
                    return createDefaultProviderInstance(pi);                    
                }
            } else {
                return Services.NormalServices.extNameProviderMap.get(name);
            }
        }

        /**
         * Predecates whether a provider is a default Provider
         * @param name
         * @return true if <name> matches a defaultProviderNameAndClassNameMap key
         */        
        private static boolean isDefaultProvider(String name) {        	
            return defaultProviderNameAndClassNameMap.containsKey(name);
        }
        /** 
         * This method is mostly used when getProvider() is called
         * it searches for a ProviderInfo.providerName in defaultOrderedProviderInfoList and then in extOrderedProviderInfoList,
         * if it matches, then stored ProviderInfo.status is returned
         * @param name - providerName
         * @return true:   in case the matching ProviderInfo is removed
         *                 (an external one only if it is not cached by name)
         *         false:  otherwise, or if no ProviderInfo matches
         */
        private static boolean isRemoved(String name) {
            // The first entry whose learned name matches decides the result. Entries not yet
            // created have a null name and never match, so a provider that was never loaded reads
            // as not removed.
            for (ProviderInfo pi : defaultOrderedProviderInfoList) {
                if (name.equals(pi.getProviderName())) {
                    return pi.isRemoved();
                }
            }
            
            for (ProviderInfo pi: extOrderedProviderInfoList) {
                if (name.equals(pi.getProviderName())) {
                    // An external name still cached in extNameProviderMap is not reported as
                    // removed, so getProvider can reach that instance.
                    return (pi.isRemoved() && !extNameProviderMap.containsKey(name));
                }
            }

            return false;        
        }    
        
        /**
         * Marks the entry LOADING before construction. A getService call made from inside the
         * constructor on the same thread then sees LOADING and skips it instead of recursing. On
         * failure the entry stays LOADING, so neither loadAllProviders nor getService tries it
         * again.
         */
        private static Provider createDefaultProviderInstance(ProviderInfo pi) {        
            synchronized (loadingAndRefreshLock) {                  
                if (pi.isLoaded()) {                        
                    return defaultNameProviderMap.get(pi.getProviderName());                    
                }   
                 
                pi.setLoading();
                String className = pi.getProviderClassName();
                Provider p;
            
                p = Services.NormalServices.createProviderInstance(className, defaultNameProviderMap);	
                if (null != p) {	
                    // Several default entries may share one class name. Every one of them takes
                    // the provider name and the loaded status.
                    for (ProviderInfo pi1 : defaultOrderedProviderInfoList) {
                        if (pi1.getProviderClassName().equals(className)) {
                            pi1.setProviderName(p.getName());
                            pi1.setLoaded();
                        }
                    }
                }                                
                return p;
            }
        }    
        
        /**
         * Does the same for external entries and reports into extNameProviderMap, with the same
         * LOADING guard against re-entry and against retrying after a failure.
         */
        private static Provider createExtProviderInstance(ProviderInfo pi) {
            synchronized (loadingAndRefreshLock) {
                if (pi.isLoaded()) {
                    return extNameProviderMap.get(pi.getProviderName());
                }
                
                pi.setLoading();
                String className = pi.getProviderClassName(); 
                Provider p;
                
                p = Services.NormalServices.createProviderInstance(className, extNameProviderMap);
                if (null != p) {
                    for (ProviderInfo pi1 : extOrderedProviderInfoList) {
                        // The comparison is on the whole configured string, including any
                        // space-separated argument, so only entries configured identically are
                        // marked together.
                        if (pi1.getProviderClassName().equals(className)) {
                            pi1.setProviderName(p.getName());
                            pi1.setLoaded();
                        }
                    }
                }            
                return p;
            }
        }

        /**
         * After a successful construction it caches the instance under its name in m, where a
         * later provider with the same name overwrites it. It then places the instance in
         * providers by index, caches its services and renumbers. A missing class or a failed
         * instantiation yields null, and any other exception propagates after the finally block.
         */
        private static Provider createProviderInstance(String className, Map<String, Provider> m) {
            boolean isFIPS = isFIPS(className);
            if (isFIPS) {
                BootstrapHelper.beginFIPSLoading();
            }
            try {
                // newInstance returns null when neither constructor could be used, and in that
                // case nothing is registered.
                Provider p = newInstance(className, cl);
                if (null != p) {
                    m.put(p.getName(), p);
                    addToProviders(p); 
                    initServiceInfo(p);
                    // renumber providers
                    Engine.door.renumProviders();
                }
                return p;
            } catch (ClassNotFoundException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InstantiationException e) {
                return null;
            } finally {
                // Runs even when construction throws, so the FIPS loading state in BootstrapHelper
                // never stays open.
                if (isFIPS) {
                    BootstrapHelper.endFIPSLoading();
                }
            }
        }

        /**
         * Finds p's own entry, first by class among default entries and otherwise by class and
         * name among external ones. It inserts p before the first listed provider with a larger
         * index and appends it when none has one. For example, with listed indexes 1, 4 and 7 and
         * p at index 5, p lands at position 2, giving 1, 4, 5, 7.
         */
        private static void addToProviders(Provider p) {
        	Provider provider = null;        	
            ProviderInfo curProviderInfo = null;            
            int index = 0;
            boolean needAdd = false;

            String className = p.getClass().getName();
            String providerName = p.getName();
            
            curProviderInfo = getDefaultProviderInfoByClassName(className);    
            if (null == curProviderInfo) {
                curProviderInfo = getExtProviderInfo(className,providerName); 
            }

            for (int i = 0; i < providers.size(); i++) {
                provider = providers.get(i);
                String name = provider.getName();
                ProviderInfo pi = null;
                
                // Each listed provider's entry is looked up by name in the list that matches the
                // map caching it. Lookups by name work here because every listed provider has been
                // created and so has its name set.
                if (defaultNameProviderMap.containsKey(name)) {
                    pi = getDefaultProviderInfoByName(name);
                } else {
                    pi = getExtProviderInfoByName(name);
                }
                                    
                if (curProviderInfo.getIndex() < pi.getIndex()) {                	                                    	                                               
                    needAdd = true;
                    index = i;
                    break;
                }
            }
                         
            if (!needAdd) {
                providers.add(p);
            } else {                            	                                
                providers.add(index, p);
            }
        }

        /**
         * Resolves a key to a service, choosing between an external provider that offers it and
         * the default provider named for it in serviceProviderClassNameMap. The default provider
         * is created only when its index beats the external one.
         */
        private static Provider.Service getService(String key) {        	
            Provider.Service s = null;            
            boolean isPriorExtServiceExists = false;
            
            // When no default provider is declared for the key, whatever is cached already wins.
            if (services.containsKey(key) && !(serviceProviderClassNameMap.containsKey(key))) {
                // no default provider offers this service
                return services.get(key);
            }
            
            // A cached service may belong to a default or an external provider. Only an external
            // owner needs to be compared against the declared default provider.
            if (services.containsKey(key)) {
                // the cached service may come from an external provider
                s = services.get(key);
                Provider p = s.getProvider();
                if (!isDefaultProvider(p.getName())) {                
                    isPriorExtServiceExists = true;
                    
                }
            } else {
                // With nothing cached, the created external providers are searched by canonical
                // algorithm name only, since aliases are not tried. The break leaves only the
                // inner loop, so a match in a provider iterated later replaces s.
                for (Iterator<String> it = Services.NormalServices.extNameProviderMap.keySet().iterator(); it.hasNext();) {                
                    String name = it.next();
                    Set<Provider.Service> extServices = Services.NormalServices.extNameProviderMap.get(name).getServices();                
                    for (Provider.Service service:extServices) {
                        if (key.equals(service.getType() + "." + 
                                Util.toUpperCase(service.getAlgorithm()))) {
                        
                            isPriorExtServiceExists = true;
                            s = service;
                            break;
                        }
                    }   
                }   
               
            }

            // An external candidate exists. If no default provider is declared, it is returned as
            // is; otherwise its priority is compared with the declared default.
            if (isPriorExtServiceExists) {                
                if (!serviceProviderClassNameMap.containsKey(key)) {
                    // no default provider offers this service
                    return s;
                } else {
                    // this branch means to compare  
                    // ibm extprovider against default provider priority, cache IBM Provider
                    Provider provider = s.getProvider();
                    String providerClassName = provider.getClass().getName();
                    String providerNameOfProviderInfo = provider.getName();

                    ProviderInfo extProviderInfo = null;
                    ProviderInfo defaultProviderInfo = null;
                    
                    // Looks for the entry of the external candidate while skipping removed ones.
                    // Without a break, the last matching entry is the one kept.
                    for (ProviderInfo pi : extOrderedProviderInfoList) {                    
                        String className = pi.getProviderClassName();
                        String providerName = pi.getProviderName();
                        
                        if (pi.isRemoved()) {  //providerInfo was removed    
                            continue;
                        }
                        
                        if (isIBMExtProvider(providerClassName)) {
                            
                            if (!equalClassName(className, providerClassName)) {
                                continue;
                            }                           
                            if ((providerName == null) || providerNameOfProviderInfo.equals(providerName)) {
                                extProviderInfo = pi;
                            }
                        } else if (className.equals(providerClassName)) {
                            extProviderInfo = pi;
                        }
                    }

                    // The key's value is used here as one provider name, so that its class name,
                    // and then the first non-removed default entry with that class, can be found.
                    String defaultProviderName = serviceProviderClassNameMap.getProperty(key);
                    String className = defaultProviderNameAndClassNameMap.getProperty(defaultProviderName);
                
                    for (ProviderInfo pi1 : defaultOrderedProviderInfoList) {
                        if (pi1.isRemoved()) {
                            continue;
                        }

                        if (pi1.getProviderClassName().equals(className)) {
                            defaultProviderInfo = pi1; 
                            break;
                        }
                    }                
                    
                    // An absent default entry means the external service wins. Otherwise the lower
                    // index wins: with the external provider at 2 and the default at 5, s is
                    // returned. With the external at 6 and the default at 3, the default provider
                    // is created.
                    if (defaultProviderInfo == null) {   
                        return s;
                    } else if (extProviderInfo.getIndex() < defaultProviderInfo.getIndex()) {
                        // service is the most important, no need to cache default provider.
                        return s;
                    } else {
                        // the default provider has higher priority and has to be loaded
                        String name = defaultProviderNameAndClassNameMap.getProperty(defaultProviderName);
                        // Creating the default provider runs initServiceInfo for it, which moves
                        // its service to the bare key and pushes the earlier entries to numbered
                        // keys. The lookup that follows therefore returns the service now cached
                        // there.
                        createDefaultProviderInstance(getDefaultProviderInfoByClassName(name));
                        // after the default provider was created and cached the Map.Entry in services is changed                                                
                        return services.get(key);
                    }        
                }
            } else {
                // no extprovider with such service ever existed
                if (serviceProviderClassNameMap.containsKey(key)) {
                    // (1)first we sort default providerInfo according to serviceProviderClassNameMap 
                    // (2)if the providers cache, then return service
                    // (3)else load provider according to the class name in defaultOrderedProviderInfoList with correct priority
                    // (4)if (3) fails continue to the next loop
                    // (5)if (2) or (3) succeeds get the key from cache and return
                    ArrayList<ProviderInfo> defaultPIL;
                    // Gives the non-removed default entries named in the key's value, ordered by
                    // priority index and not by the order written in the property.
                    defaultPIL = sortDefaultProviderInfos(serviceProviderClassNameMap.getProperty(key));

                    Provider provider = null;
                    for (ProviderInfo pi : defaultPIL) {                    
                        String className = pi.getProviderClassName();                        
                        String providerName = getDefaultProviderNameByProviderClassName(className);                        

                        // An instance already cached under the entry's name is used without taking
                        // the lock.
                        if (defaultNameProviderMap.containsKey(providerName)) {                        	
                            provider = defaultNameProviderMap.get(providerName);
                        } else {
                        	className = defaultProviderNameAndClassNameMap.getProperty(providerName);
                        	synchronized (loadingAndRefreshLock) {
                        		// The entry is looked up again by class name under the lock, so
                        		// the LOADING check and the creation see one consistent status.
                        		pi = getDefaultProviderInfoByClassName(className);                                     
                        		// A provider whose constructor calls getService() re-enters here
                        		// on the same thread, because the lock is reentrant, and one whose
                        		// creation failed stays LOADING. That status is the only thing that
                        		// stops it from being created again, so the next candidate is tried.
                        		if (pi.isLoading()) {
                        			// stack depth > 1, or clazz.newInstance() failed before
                        			continue;
                        		}
                        		provider = createDefaultProviderInstance(pi);
                        	}
                        }
                        
                        // The first candidate that yields an instance ends the loop, and the
                        // answer is whatever the cache now holds under the key.
                        if (null != provider) {                            
                            return services.get(key);
                        }                    	                    
                    }
                    // no provider                    
                    return null;                                            
                }
                // Returned when neither an external provider offers the key nor a default provider
                // is declared for it.
                return null;    
            }
        }

        /**
         * Reverse lookup with a linear scan of the map. If several names share the class, the
         * first found in the map's iteration order is returned, and null is returned when none
         * match.
         */
        private static String getDefaultProviderNameByProviderClassName(String className) {                    
            for (Iterator<Object> it = defaultProviderNameAndClassNameMap.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                if (defaultProviderNameAndClassNameMap.get(key).equals(className)) {                    
                    return key;
                }
            }
            return null;
        }

        /**
         * Example: s is "A:B", A maps to class X and B to class Y, and the default list holds Y at
         * index 2 and X at index 4. The result is the Y entry followed by the X entry.
         */
        private static ArrayList<ProviderInfo> sortDefaultProviderInfos(String s) {
            String[] defaultFullProviderName = null;
            
            defaultFullProviderName = s.split(":"); //$NON-NLS-1$
            ArrayList<String> providerClassNames = new ArrayList<String>(defaultFullProviderName.length);
            ArrayList<ProviderInfo> defaultPIL = new ArrayList<ProviderInfo>(defaultFullProviderName.length);
            
            for (int i = 0; i < defaultFullProviderName.length; i++) {
                providerClassNames.add(defaultProviderNameAndClassNameMap.getProperty(defaultFullProviderName[i]));
            }            
            for (ProviderInfo pi: defaultOrderedProviderInfoList) {
                String className = pi.getProviderClassName();
                for (String name: providerClassNames) {
                    if (name.equals(className)) {
                        if (!pi.isRemoved()) {
                            defaultPIL.add(pi);
                            // Removing the matched name lets it match at most one entry. The break
                            // right after the removal keeps the loop from iterating again over the
                            // list it just changed.
                            providerClassNames.remove(name);
                            break;
                        }
                    }
                }                
            }           
            return defaultPIL;
        }   
        
        private static void loadDefaultServicesProperties() {        	            
            serviceProviderClassNameMap = loadPropertyFiles("org.apache.harmony.security.fortress.services"); //$NON-NLS-1$                      
        }

        private static void loadDefaultProviderClassNameProperties() {
            defaultProviderNameAndClassNameMap = loadPropertyFiles("org.apache.harmony.security.fortress.providerClassName"); //$NON-NLS-1$           
        }
        
        /**
         * Runs only while no external provider is cached. It creates each pending external entry
         * whose class name is listed in security.provider.N and is not a default class.
         */
        private static void loadExtProviders() {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
				public Object run() {
                    if (NormalServices.extNameProviderMap.size() == 0) {
                        Collection elements = defaultProviderNameAndClassNameMap.values();                        
                        String extensionProviderClassName = null;
                        ArrayList<String> extensionProviderClassNames = new ArrayList<String>(5);
                        // The index++ sits inside the condition, so numbers 1, 2, 3 and so on are
                        // read until the first missing one. A gap in the numbering ends the scan.
                        for (int index = 1; (extensionProviderClassName = Security.getProperty("security.provider." + index++)) != null;) { //$NON-NLS-1$
                            if (!elements.contains(extensionProviderClassName)) {
                                extensionProviderClassNames.add(extensionProviderClassName);
                            }
                        }
                        
                        for (String className: extensionProviderClassNames) {
                            for (ProviderInfo pi : extOrderedProviderInfoList) {
                                // createExtProviderInstance marks every entry with the same class
                                // as loaded. A class listed twice is therefore created only once,
                                // because the second pass fails the isLoaded test.
                                if (pi.getProviderClassName().equals(className) && !pi.isLoaded() && !pi.isRemoved() && !pi.isLoading()) {
                                    createExtProviderInstance(pi); 
                                }
                            }
                        }
                    }
                    return null;
                }
            });
        }

        private static ProviderInfo getDefaultProviderInfoByName(String providerName) {
            for (ProviderInfo pi : defaultOrderedProviderInfoList) {
                if (providerName.equals(pi.getProviderName())) {
                    return pi;
                }
            }            
            return null;
        }

        /**
         * className must not be null, because equals is called on it. The first entry in index
         * order with that class is returned.
         */
        private static ProviderInfo getDefaultProviderInfoByClassName(String className) {
            for (ProviderInfo pi : defaultOrderedProviderInfoList) {
                if (className.equals(pi.getProviderClassName())) {
                    return pi;
                }
            }
            return null;
        }

        /**
         * Matches only entries whose name was learned at creation, so an entry never created is
         * not found by name.
         */
        private static ProviderInfo getExtProviderInfoByName(String providerName) {
            for (ProviderInfo pi: extOrderedProviderInfoList) {
                if (providerName.equals(pi.getProviderName())) {
                    return pi;
                }
            }
            return null;
        }

        /*
         * predecates whether providerClassName is an IBM External Provider.
         */
        private static boolean isIBMExtProvider(String providerClassName) {
            
            if (providerClassName.equals(IBMJCECCA) ||
                providerClassName.equals(IBMPKCSIMPLCLASSNAME)
              ) {
                return true;
            } else {
                return false;
            }
        }

        /*
         * Search extProviders by className or by className&&providerName
         */
        
        private static ProviderInfo getExtProviderInfo(String className, String providerName) {
            
            // Returns the first entry, in index order, whose class matches before any space and
            // whose name is either unset, meaning not created yet, or equal to providerName.
            for (ProviderInfo pi: extOrderedProviderInfoList) {                
                if (equalClassName(pi.getProviderClassName(), className)) {
                    String providerNameInPI = pi.getProviderName();                      
                    if ((providerNameInPI == null) || providerNameInPI.equals(providerName)) {
                        return pi;
                    }
                }
            }            
            return null;
        }

        /**
         * Cuts className1 at its first space before comparing, so "a.B cfg" equals "a.B". A space
         * at position 0 gives index 0, and the whole string is then compared.
         */
        private static boolean equalClassName(String className1, String className2){   
            int index = className1.indexOf(" ");
            if (index>0) {
                String s = className1.substring(0, index);
                return s.equals(className2);
            } else {
                return className1.equals(className2);
            }
        }
        /**
         * Reads security.provider.1, .2 and onward up to the first gap. Each N becomes the entry's
         * priority index, and membership among the default class-name values decides which list
         * the entry joins.
         */
        private static void initProviderInfoList() {
            String  providerName = null;
            ProviderInfo providerInfo = null;
            int index = 1;
            Collection elements = defaultProviderNameAndClassNameMap.values();

            while ((providerName = Security.getProperty("security.provider." + index)) != null) { //$NON-NLS-1$
                if (elements.contains(providerName)) {                  
                    providerInfo = new ProviderInfo(providerName, index);
                    defaultOrderedProviderInfoList.add(providerInfo);
                } else {                                        
                    providerInfo = new ProviderInfo(providerName, index);
                    extOrderedProviderInfoList.add(providerInfo);
                }
                index++;
            }
            // Puts both lists in index order. Every lookup scans the lists in this order, so the
            // first match is the highest-priority entry.
            Collections.sort(defaultOrderedProviderInfoList, ProviderInfo.getComparator());
            Collections.sort(extOrderedProviderInfoList, ProviderInfo.getComparator());
        }

        /**
         * Turns the dotted name into a resource path and appends .properties. The result is null
         * when the resource is missing or unreadable, since Properties.load rejects a null stream
         * and the catch returns null.
         */
        private static Properties loadPropertyFiles(String fileName) {
            fileName = fileName.replace('.', '/');       
            final String resourceName = fileName;
            Properties props = (Properties) AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
				public Object run() {
                    try (InputStream is = cl.getResourceAsStream(resourceName + ".properties")) {
                        Properties p = new Properties();
                        p.load(is);
                        return p;
                    } catch (Exception e) {                    	
                        return null;
                    }
                }
            });  
            return props;
        } 
    }

    /**
     * The body is empty. Calling it forces Services to initialize, which sets bootstrapProvider,
     * and it does not touch NormalServices.
     */
    public static void init() {
    }
    
    /**
     * In debug mode every provider was created during initialization, so the live list is used.
     * Otherwise pending providers are created first.
     */
    public static Provider[] getProviders() {
        List<Provider> lp = null;
        if(NormalServices.isDebugMode) {
            lp = NormalServices.providers;
        } else {
            lp = NormalServices.loadAllProviders();
        }
        return getProviders(lp);
    }
	    
	/**
	 * Creates nothing on the call itself beyond what the one-time NormalServices initialization
	 * creates. It returns only the providers already instantiated.
	 */
	public static Provider[] getCreatedProviders() {
	        return getProviders(NormalServices.providers);
	}
    	
    
    /**
     * Example: during FIPS loading with three created providers, the result has four slots,
     * bootstrapProvider first and then the three in list order.
     */
    private static Provider[] getProviders(List<Provider> lp) {
        if (BootstrapHelper.isInJarVerify()) {
            return (new Provider[] { bootstrapProvider });
        }
        if (BootstrapHelper.isInFIPSLoading()) {
            // add initial provider
            Provider[] providers = new Provider[lp.size()
                    + 1];
            providers[0] = bootstrapProvider;
            for (int i = 1; i < providers.length; i++) {
                providers[i] = lp.get(i - 1);
            }
            return providers;
        }
        return lp.toArray(new Provider[lp.size()]);      
    } 

    /**
     * Pending providers are created even when the jar-verification case then returns only
     * bootstrapProvider. The normal result is a copy, so callers cannot change the registry
     * through it.
     */
    public static List<Provider> getProvidersList() {
        List<Provider> lp = NormalServices.getProviderList();
        if (BootstrapHelper.isInJarVerify()) {
            ArrayList<Provider> ldef = new ArrayList<Provider>();
            ldef.add(bootstrapProvider);
            return ldef;
        }
        if (BootstrapHelper.isInFIPSLoading()) {
            // add initial provider
            ArrayList<Provider> ldef = new ArrayList<Provider>(lp.size() + 1);
            ldef.add(bootstrapProvider);
            ldef.addAll(lp);
            return ldef;
        }
        return new ArrayList<Provider>(lp);		
    }

    public static Provider getProvider(String name) {
        if (name == null) {
            return null;
        }
        return Services.NormalServices.getProvider(name);		
    }

    /**
     * position is 1-based. A value below 1 or above the count of non-removed entries becomes count
     * + 1, which appends: with four entries, a position of 0 or 9 becomes 5. The count includes
     * entries that were never created.
     */
    public static int insertProviderAt(Provider provider, int position) {
        	int count = getLoadedProviderCount();        
            if (position < 1 || position > count) {
            	position = count+1;               
            } 

            String providerName = provider.getName();
            String className = provider.getClass().getName();
            // Whether a provider is default is decided by its provider name being a key of the
            // name-to-class map, not by its class.
            boolean isDefault = Services.NormalServices.isDefaultProvider(providerName);
            
            // cache provider name and instance

            if (isDefault){
                Services.NormalServices.defaultNameProviderMap.put(providerName, provider);
            }else {
                Services.NormalServices.extNameProviderMap.put(providerName, provider);
            }

            ProviderInfo providerInfo = null;
            if (isDefault) {
                // Only an existing entry with that learned name is reused. An uncreated default
                // entry has no name yet, so a new entry is added for the same class.
                providerInfo = Services.NormalServices.getDefaultProviderInfoByName(providerName);
                if (providerInfo == null) {
                    providerInfo = new ProviderInfo(className, position);
                    Services.NormalServices.defaultOrderedProviderInfoList.add(providerInfo);                 
                    Collections.sort(Services.NormalServices.defaultOrderedProviderInfoList, ProviderInfo.getComparator());
                }
                providerInfo.setProviderName(providerName);
                providerInfo.setLoaded();
                // Shifts the others first and then sets this entry's index, so the entry is not
                // bumped along with them. With entries at 1, 2 and 3, inserting at 2 moves the old
                // 2 and 3 to 3 and 4, and the new entry takes 2.
                increaseTheLowPriorityProviderIndex(position);
                providerInfo.setIndex(position);            
            } else {                        
                providerInfo = Services.NormalServices.getExtProviderInfo(className,providerName);
                if (null == providerInfo) {
                    providerInfo = new ProviderInfo(className, position);
                    Services.NormalServices.extOrderedProviderInfoList.add(providerInfo);
                    Collections.sort(Services.NormalServices.extOrderedProviderInfoList, ProviderInfo.getComparator());
                }
                providerInfo.setProviderName(providerName);
                increaseTheLowPriorityProviderIndex(position);
                providerInfo.setLoaded();
                providerInfo.setIndex(position);
            }

            // The index has to be final before this call, because addToProviders places the
            // provider by it. The service cache is only flagged, and is rebuilt on the next
            // refresh().
            Services.NormalServices.addToProviders(provider);           
            // renumber providers
            Engine.door.renumProviders();
            
            // set cache's refresh flag
            setNeedRefresh();
            // operation was successful
            return position;	        
    }

    /**
     * Counts every non-removed entry in both lists, whether or not an instance exists.
     */
    private static int getLoadedProviderCount() {
        // witout (isRemoved)     
        int count = 0;    
        for (Iterator<ProviderInfo> it = Services.NormalServices.defaultOrderedProviderInfoList.iterator();it.hasNext();) {
            ProviderInfo pi = it.next();
            if (!pi.isRemoved()) { 
                count++;
            }
        }
        for (Iterator<ProviderInfo> it = Services.NormalServices.extOrderedProviderInfoList.iterator();it.hasNext();) {
            ProviderInfo pi = it.next();
            if (!pi.isRemoved()) { 
                count++;
            }
        }
    return count;
    }

    /**
     * Moves every entry at or after index back by one, freeing index for an inserted provider.
     */
    private static void increaseTheLowPriorityProviderIndex(int index) {
        for (ProviderInfo pi1 : Services.NormalServices.extOrderedProviderInfoList) {
            if (pi1.getIndex() >= index) {
                pi1.increaseIndexByOne();
            }
        }

        for (ProviderInfo pi1 : Services.NormalServices.defaultOrderedProviderInfoList) {
            if (pi1.getIndex() >= index) {
                pi1.increaseIndexByOne();
            }
        }    
    }

    /**
     * Moves every entry after index forward by one, closing the gap a removal leaves. With indexes
     * 1 to 5 and index 3 removed, 4 becomes 3 and 5 becomes 4.
     */
    private static void decreaseTheLowPriorityProviderIndex(int index) {
        for (ProviderInfo pi1 : Services.NormalServices.extOrderedProviderInfoList) {
            if (pi1.getIndex() > index) {
                pi1.decreaseIndexByOne();
            }
        }

        for (ProviderInfo pi1 : Services.NormalServices.defaultOrderedProviderInfoList) {
            if (pi1.getIndex() > index) {
                pi1.decreaseIndexByOne();
            }
        }    
    }

    /**
     * Removes provider and clear provider info.
     */
    public static void removeProvider(int position) {

        // position is 1-based into the list of created providers, so position 2 removes element 1.
        // The method edits copies of the list and the map, then swaps the static references.
        List<Provider> providers = new LinkedList<Provider>(Services.NormalServices.providers);
        boolean isDefaultProvider = Services.NormalServices.isDefaultProvider(providers.get(position - 1).getName());
                              
        Map<String, Provider> nameProviderMap = null;
        if (isDefaultProvider) {
            nameProviderMap = new HashMap<String, Provider>(Services.NormalServices.defaultNameProviderMap);
        } else {
            nameProviderMap = new HashMap<String, Provider>(Services.NormalServices.extNameProviderMap);
        }
                
        Provider proToRemove = providers.remove(position - 1);
        // update cache of instantiated providers
        nameProviderMap.remove(proToRemove.getName());
        
        ProviderInfo pi = null;
        int index = position;
        if (isDefaultProvider) {
            pi = Services.NormalServices.getDefaultProviderInfoByName(proToRemove.getName());
            if (pi != null) {
                // When no entry matches the name, index keeps the position value and is used for
                // the shift below.
                index = pi.getIndex();
                pi.setRemoved();
                // Integer.MAX_VALUE makes the comparator order the removed entry after every live
                // entry.
                pi.setIndex(Integer.MAX_VALUE);
            }
            Services.NormalServices.defaultNameProviderMap = nameProviderMap;
        } else {                                
            Services.NormalServices.extNameProviderMap = nameProviderMap;
            pi = Services.NormalServices.getExtProviderInfoByName(proToRemove.getName());
            if (pi != null) {
                index = pi.getIndex();
                pi.setRemoved();
                pi.setIndex(Integer.MAX_VALUE);
            }
        }
           
        Services.NormalServices.providers = providers;
        
        decreaseTheLowPriorityProviderIndex(index);
    
        // renumber providers
        Engine.door.renumProviders();
        setNeedRefresh();
    }

    /**
     * Throws NullPointerException when p has no entry in either list. Each service is then cached
     * under its type and upper-cased algorithm, and again under each alias, following the priority
     * rule.
     */
    public static void initServiceInfo(Provider p) {
        StringBuilder stringBuilder = new StringBuilder(128);
        Iterator<?> it;
        String type;
        
        String className = p.getClass().getName();
        String providerName = p.getName();
        ProviderInfo pi = null;
        
        pi = Services.NormalServices.getDefaultProviderInfoByClassName(className);
        if (null == pi) {
            pi = Services.NormalServices.getExtProviderInfo(className, providerName);
        }
        if (null == pi) {
            throw new NullPointerException();
        }
      
        Set<Provider.Service> services = p.getServices(); 
        for (Provider.Service service: services) {
            type = service.getType();
            // The one builder is reused for every key, and resetting its length clears the
            // previous key.
            stringBuilder.delete(0, stringBuilder.length());

            String key = stringBuilder.append(type).append(".").append(Util.toUpperCase(service.getAlgorithm())).toString(); //$NON-NLS-1$

            // Check whether previous service having the same type and
            // algorithm existed
            if (!Services.NormalServices.services.containsKey(key)) {
                Services.NormalServices.services.put(key, service);
            } else {
                putServiceToCacheAfterCheckPriority(service, key,pi);
            }

            // Aliases come from Engine.door and each is cached exactly as the canonical name is,
            // so an alias resolves under the same priority rule.
            for (it = Engine.door.getAliases(service); it.hasNext();) {            	
                String alias = (String) it.next();                   
                stringBuilder.delete(0, stringBuilder.length());
                key = stringBuilder.append(type).append(".").append(Util.toUpperCase(alias)).toString(); //$NON-NLS-1$

                // Check whether previous service having the same type and
                // algorithm existed
                if (!Services.NormalServices.services.containsKey(key)) {
                    Services.NormalServices.services.put(key, service);
                } else {
                    putServiceToCacheAfterCheckPriority(service, key,pi);                                            
                }
            }
        }
    }

    /**
     * Compares the index of the entry that owns the cached service with pi. The loser is kept
     * under the first free numbered key, so with key.1 already taken a lower-priority newcomer
     * goes to key.2.
     */
    private static void putServiceToCacheAfterCheckPriority(
            Provider.Service service, String key, ProviderInfo pi) {        
        Provider.Service existingService = Services.NormalServices.services.get(key);

        Provider p = existingService.getProvider();
        String className = p.getClass().getName();
        String providerName = p.getName();
        ProviderInfo pi1 = null;

        pi1 = Services.NormalServices.getDefaultProviderInfoByClassName(className);
        if (null == pi1) {
            pi1 = Services.NormalServices.getExtProviderInfo(className, providerName);
        }
        if (null == pi1) {
            throw new NullPointerException();
        }

        // Equal indexes, as when one provider offers the same key twice, fall to the else branch,
        // and there the newer service takes the bare key.
        if (pi1.getIndex() < pi.getIndex()) { 
            // the cached service has higher priority
            int i = 1;
            while (Services.NormalServices.services.containsKey(key+"."+i)){
                i++; 
            }   
            // cache this service with an appended number
            Services.NormalServices.services.put(key+"."+i, service);            
        } else {                                        
            // this service has higher priority than the cached ones
            List<Provider.Service> l = new ArrayList<Provider.Service>();
            l.add(Services.NormalServices.services.get(key));
            int i = 1;
            while (Services.NormalServices.services.containsKey(key+"."+i)) {
                l.add(Services.NormalServices.getService(key + "." + i));
                i++;
            }
            // put this service first
            Services.NormalServices.services.put(key, service);
            // keep the previous services with appended numbers
            for (int j = 0; j < l.size(); j++) {
                // Example: with services at the key and at key.1, the list holds both in that
                // order. The new service takes the key, the old key entry moves to key.1, and the
                // old key.1 moves to key.2.
                Services.NormalServices.services.put(key + "." + (j + 1), l.get(j));
            }
        }                
    }

    /**
     * Clears the cache and rebuilds it from providers in list order, which is index order. The
     * first provider to claim a key keeps the bare key, and later ones go to numbered keys.
     */
    public static synchronized void updateServiceInfo() {        
        synchronized (loadingAndRefreshLock) {               
            Services.NormalServices.services.clear();               
            for (Iterator<Provider> it = Services.NormalServices.providers.iterator(); it.hasNext();) {            	
                Provider p = it.next();                    
                initServiceInfo(p);
            }   
            Services.NormalServices.needRefresh = false;
        }
    }

    public static Provider.Service getService(String key) {
        return Services.NormalServices.getService(key);    
    }

    /**
     * Refreshes first, so the printed mapping reflects the latest inserts and removals.
     */
    public static void printServices() {
        refresh();
        for (String key : Services.NormalServices.services.keySet()) {
            System.out.println(key + "=" + Services.NormalServices.services.get(key)); //$NON-NLS-1$
        }
    }

    public static void setNeedRefresh() {
        Services.NormalServices.needRefresh = true;
    }

    /**
     * Rebuilds only while the flag is set, and bumps refreshNumber each time it does.
     */
    public static void refresh() {
        if (Services.NormalServices.needRefresh) {        	
            Services.NormalServices.refreshNumber++;        	
            updateServiceInfo();    	    	
        }
    }

    static int getRefreshNumber() {
        return Services.NormalServices.refreshNumber;
    }

    /**
     * name may read "class argument". For "a.B cfg" it loads a.B and tries a.B(String) with "cfg",
     * falling back to the no-arg constructor under privileges. The result is null when that
     * constructor is not accessible or instantiation fails, and ClassNotFoundException propagates.
     */
    private static Provider newInstance(String name, ClassLoader l) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        int i = name.indexOf(' ');
        String sa = ""; //$NON-NLS-1$
        String clName = name;
        if (i != -1) {
            sa = name.substring(i, name.length()).trim();
            clName = name.substring(0, i);
        }       
        // Passing true runs the class's static initializer, using loader l.
        final Class<?> clazz = Class.forName(clName, true, l);
        if (sa.length() > 0) {
            try {
                // Any failure of the one-argument constructor is swallowed, and control falls
                // through to the no-arg attempt below.
                return (Provider) clazz.getConstructor(String.class).newInstance(sa);
            } catch (Exception e) {
//              clazz does not have accessible constructor or failed to be instantiated with such
//              constructor, possibly it has a public constructor without arguments?
//              let's try it..  
                
            }            
        }        
        return AccessController.doPrivileged(new PrivilegedAction<Provider>() {
            @Override
			public Provider run() {                
                try {
                    return (Provider) clazz.newInstance();
                } catch (IllegalAccessException e1) {                  
                    return null;
                } catch (InstantiationException e1) {                
                    return null;
                }
            }
        });        
    }
}
