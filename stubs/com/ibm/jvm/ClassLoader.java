/*
 * Stand-in for the IBM Java runtime's com.ibm.jvm.ClassLoader, which is not on this JVM: only the
 * member that Services calls. The loader of the running thread stands for the last one used.
 */
package com.ibm.jvm;

public class ClassLoader {

    public static java.lang.ClassLoader getLastClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }
}
