/*
 * Maps action names to BaseAction classes and lazily turns each class into a cached
 * BaseActionAdapter. Entries come from the ActionInitListener at construction and from register,
 * which reflects over an object's annotated methods. getActionAdapter then instantiates the class,
 * binds the action to its adapter and caches the adapter. onPause cancels adapters that are still
 * working, and release empties both maps.
 */
package com.tuya.smart.camera.panelimpl.base.action;

import com.tuya.smart.camera.panelimpl.base.action.base.ActionAnnotation;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;
import com.tuya.smart.camera.utils.L;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActionHoldHelper {

    /**
     * Field initialisers run before this body, so the listener receives the live, already created
     * actionAdapterMap and may fill it directly.
     */
    public ActionHoldHelper(ActionInitListener actionInitListener) {
        if (actionInitListener != null) {
            actionInitListener.onInitAction(actionAdapterMap);
        }
    }

    private String TAG = "ActionHoldHelper";

    /**
     * Name-to-class registry; being a ConcurrentHashMap, it rejects null names or classes.
     */
    private Map<String, Class<? extends BaseAction>> actionAdapterMap = new ConcurrentHashMap<>();
    /**
     * Adapters already built, keyed by the name each action itself reports.
     */
    private Map<String, BaseActionAdapter> cacheAdapterMap = new ConcurrentHashMap<>();

    /**
     * Returns the cached adapter when there is one. Otherwise it needs a registered class with an
     * accessible no-argument constructor. The new adapter is cached under
     * baseAction.getActionName(), so later calls hit the cache only when that name equals
     * actionName. Unknown names, a null adapter or any exception give null.
     */
    public BaseActionAdapter getActionAdapter(String actionName) {
        try {
            BaseActionAdapter baseActionAdapter = null;
            if (cacheAdapterMap.containsKey(actionName)) {
                return cacheAdapterMap.get(actionName);
            }
            Class<? extends BaseAction> clazz = actionAdapterMap.get(actionName);
            if (clazz != null) {
                BaseAction baseAction = clazz.newInstance();
                if (baseAction != null) {
                    BaseActionAdapter actionAdapter = baseAction.getActionAdapter();
                    if (actionAdapter != null) {
                        actionAdapter.setAction(baseAction);
                        baseActionAdapter = actionAdapter;
                        cacheAdapterMap.put(baseAction.getActionName(), baseActionAdapter);
                    }
                }
            }
            return baseActionAdapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only methods declared on the object's own class are scanned, not inherited ones. A method
     * counts when it carries ActionAnnotation and its return type can hold this ConcurrentHashMap,
     * such as a Map type or Object. It is called with no arguments, and its entries are merged in,
     * replacing classes under duplicate names. A failure is logged and the scan moves to the next
     * method.
     */
    public void register(Object object) {
        if (object == null) {
            return;
        }

        Class<?> clazz = object.getClass();
        L.i(TAG, "register:clazz=" + clazz);
        Method[] methodList = clazz.getDeclaredMethods();
        if (methodList != null) {
            for (Method method : methodList) {
                ActionAnnotation annotation = method.getAnnotation(ActionAnnotation.class);
                if (annotation != null) {
                    L.i(TAG, "method: " + method.getName());
                    boolean instance = method.getReturnType().isInstance(actionAdapterMap);
                    L.i(TAG, "instance=" + instance);
                    if (instance) {
                        Object invoke = null;
                        method.setAccessible(true);
                        try {
                            invoke = method.invoke(object);
                            Map<String, Class<? extends BaseAction>> map = (Map<String, Class<? extends BaseAction>>) (invoke);
                            if (map != null) {
                                L.i(TAG, "invoke=" + invoke);
                                actionAdapterMap.putAll(map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, "register error=" + e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes this helper to cancel for every cached adapter whose isWorking is true. The adapters
     * stay cached for reuse after resume.
     */
    public void onPause() {
        if (!cacheAdapterMap.isEmpty()) {
            Set<Map.Entry<String, BaseActionAdapter>> entries = cacheAdapterMap.entrySet();
            for (Map.Entry<String, BaseActionAdapter> entry : entries) {
                BaseActionAdapter baseActionAdapter = entry.getValue();
                if (baseActionAdapter.isWorking()) {
                    baseActionAdapter.cancel(this);
                }
            }
        }
    }

    /**
     * After this, getActionAdapter returns null for every name until entries are added again.
     */
    public void release() {
        actionAdapterMap.clear();
        cacheAdapterMap.clear();
    }

    public interface ActionInitListener {
        void onInitAction(Map<String, Class<? extends BaseAction>> actionAdapterMap);
    }
}
