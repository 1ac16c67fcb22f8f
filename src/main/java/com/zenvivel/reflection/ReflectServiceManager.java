/*
 * Wraps the hidden android.os.ServiceManager's static methods (get, add, check and list services)
 * through reflection. Each Method handle is resolved once, when the class initializes. Every
 * wrapper checks its handle for null before invoking it, so an unresolved method makes the wrapper
 * do nothing or return null. Any exception from the call is printed and swallowed rather than
 * passed to the caller.
 */
package com.zenvivel.reflection;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ReflectServiceManager {
    static final Class<?> sClsServiceManager = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.os.ServiceManager");
    static final Method sMethodGetService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "getService", String.class);
    /**
     * The two addService overloads are looked up by their distinct parameter lists, so each
     * wrapper below calls only its own overload.
     */
    static final Method sMethodAddService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "addService", String.class, IBinder.class);
    static final Method sMethodAddServiceIsolate = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "addService", String.class, IBinder.class, boolean.class);
    static final Method sMethodCheckService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "checkService", String.class);
    static final Method sMethodListService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "listServices");

    public static IBinder getService(String name) {
        IBinder b = null;
        if (sMethodGetService != null) {
            try {
                // The receiver is null because the target is static; a failure, including one
                // thrown inside the target, leaves b null.
                b = (IBinder) sMethodGetService.invoke(null, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public static void addService(String name, IBinder b) {
        if (sMethodAddService != null) {
            try {
                sMethodAddService.invoke(null, name, b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void addService(String name, IBinder b, boolean allowIsolate) {
        if (sMethodAddServiceIsolate != null) {
            try {
                // allowIsolate is boxed to Boolean for the reflective call; if this overload did
                // not resolve, the call is silently skipped.
                sMethodAddServiceIsolate.invoke(null, name, b, allowIsolate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static IBinder checkService(String name) {
        IBinder b = null;
        if (sMethodCheckService != null) {
            try {
                b = (IBinder) sMethodCheckService.invoke(null, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public static String[] listServices() {
        String[] list = null;
        if (sMethodListService != null) {
            try {
                // Passing a null argument array invokes the no-parameter listServices; the result
                // is null on any failure.
                list = (String[]) sMethodListService.invoke(null, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
