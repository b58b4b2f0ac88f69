package com.brivatia.sunlogin.start;

import com.brivatia.sunlogin.manager.StoreManager;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test runs the app as a new process on a new install. Robolectric gives each test a new Application and data
 * folder, but the app's classes stay loaded for the whole run, and with them their statics; so before each test's
 * Application is created, the app's process-wide cache (StoreManager, whose contents are lost when the process dies)
 * is put back as a new process has it (e.g. the device list's last tab, which the next login opens on).
 * Registered in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    /** StoreManager's statics as the class's loading left them, before any test ran the app. */
    private static Map<Field, Object> newProcess;

    @Override
    public void onSetupApplicationState() {
        try {
            if (newProcess == null) {
                newProcess = new LinkedHashMap<>();
                for (Field f : StoreManager.class.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        newProcess.put(f, f.get(null));
                    }
                }
            } else {
                for (Map.Entry<Field, Object> f : newProcess.entrySet()) {
                    f.getKey().set(null, f.getValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
