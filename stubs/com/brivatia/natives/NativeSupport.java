package com.brivatia.natives;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's native libraries (libhostmanager, libplugin_interface, libremote_desktop, libremotefile,
 * libremote_camera, libremotecmd, libremotessh, libsoundchat, libsoundchat2/libwebrtcaudio, libportforward,
 * libOraySunloginService, libcontrol_slapi, libdes_utils, libiconv, libXQuquerOfflineSDK): the parts shared by the
 * Robolectric shadows of this package, which answer the JNI classes' native methods on this machine
 * (named in src/test/resources/robolectric.properties). The remote-control engine itself is not rebuilt.
 */
final class NativeSupport {

    /** The error code of a request the engine could not carry out: nothing answers it from this machine. */
    static final int CONNECTION_FAILED = -1;

    private static final AtomicInteger HANDLES = new AtomicInteger();

    private NativeSupport() {
    }

    /** A new handle of a C++ object. */
    static int newHandle() {
        return HANDLES.incrementAndGet();
    }

    /** Raises a callback the way the native side does: on its own, after the native call has returned. */
    static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Calls a Java method by name as native code does (the jni* methods are mostly private). */
    static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + target.getClass().getName());
    }

    /** Reads a field of the Java side by name, as native code does; null when there is none. */
    static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** An object of a Java class of the app, made with the constructor that takes the arguments, as native code does. */
    static Object newInstance(Object real, String className, Object... args) {
        try {
            ClassLoader loader = real != null ? real.getClass().getClassLoader() : NativeSupport.class.getClassLoader();
            for (java.lang.reflect.Constructor<?> c : Class.forName(className, true, loader).getDeclaredConstructors()) {
                if (c.getParameterTypes().length == args.length) {
                    c.setAccessible(true);
                    return c.newInstance(args);
                }
            }
            throw new IllegalStateException("no constructor of " + className + " with " + args.length + " arguments");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An array of a Java class of the app, as native code builds it for a return value. */
    static Object newArray(Object real, String className, int length) {
        try {
            ClassLoader loader = real != null ? real.getClass().getClassLoader() : NativeSupport.class.getClassLoader();
            return Array.newInstance(Class.forName(className, true, loader), length);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
