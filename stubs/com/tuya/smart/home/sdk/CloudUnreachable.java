package com.tuya.smart.home.sdk;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the parts of the smart-home SDK that talk to a real device or the vendor's cloud
 * (pairing, radio, timers, scenes, sharing, firmware), which can't be had here: every request is
 * answered through its callback's onError with HomeCloud.UNREACHABLE, and gives no data.
 */
final class CloudUnreachable {

    private CloudUnreachable() {
    }

    static <T> T of(Class<T> api) {
        Object proxy = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return self == args[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return api.getSimpleName() + " (unreachable)";
                }
            }
            if (args != null) {
                for (Object arg : args) {
                    fail(arg, api.getSimpleName() + "." + method.getName());
                }
            }
            return defaultValue(method.getReturnType());
        });
        return api.cast(proxy);
    }

    /** Tells a callback argument (any object with onError(String, String)) that the request failed. */
    private static void fail(Object callback, String request) {
        if (callback == null) {
            return;
        }
        for (Method m : callback.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals("onError") && p.length == 2 && p[0] == String.class && p[1] == String.class) {
                try {
                    m.setAccessible(true);
                    m.invoke(callback, HomeCloud.UNREACHABLE, request + " needs the vendor's cloud or a reachable device");
                } catch (ReflectiveOperationException e) {
                    return;
                }
                return;
            }
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == short.class || type == byte.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == char.class) {
            return '\0';
        }
        return null;
    }
}
