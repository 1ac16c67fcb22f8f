/*
 * Looks up the hidden android.app.ApplicationLoaders class through the system class loader once,
 * in the static initializer. It caches the class, its getDefault and getClassLoader methods, and
 * the singleton that getDefault returns. getClassLoader forwards its three arguments to that
 * singleton and returns null whenever the lookup or the call failed.
 */
package com.zenvivel.reflection;

import java.lang.reflect.Method;

/**
 * Reflective access to the hidden android.app.ApplicationLoaders singleton and its getClassLoader method.
 */
public class ReflectApplicationLoaders {
    static Class<?> sClsAppLoaders;
    static Object sObjectAppLoaders;
    static Method sMethodGetDefault;
    static Method sMethodGetClassLoader;

    static {
        ClassLoader sysClsLoader = ClassLoader.getSystemClassLoader();
        try {
            sClsAppLoaders = sysClsLoader.loadClass("android.app.ApplicationLoaders");
            sMethodGetDefault = sClsAppLoaders.getDeclaredMethod("getDefault");
            sMethodGetClassLoader = sClsAppLoaders.getDeclaredMethod("getClassLoader", String.class, String.class, ClassLoader.class);

        } catch (Exception e) {
            sClsAppLoaders = null;

        }
        // getDefault is static, so it is invoked with a null receiver; it is skipped when the
        // lookup threw before reaching it.
        if (sMethodGetDefault != null) {
            try {
                sObjectAppLoaders = sMethodGetDefault.invoke(null, (Object[]) null);
            } catch (Exception e) {
                sObjectAppLoaders = null;
            }
        }
    }

    public static ClassLoader getClassLoader(String dexPath, String librarySearchPath, ClassLoader parent) {
        Object cl = null;
        // Both the singleton and the method must have resolved; otherwise, or if the call throws,
        // cl stays null and the cast below returns null.
        if (sObjectAppLoaders != null && sMethodGetClassLoader != null) {
            try {
                cl = sMethodGetClassLoader.invoke(sObjectAppLoaders, dexPath, librarySearchPath, parent);
            } catch (Exception e) {

            }
        }
        return (ClassLoader) cl;
    }


}
