/*
 * Maps a route name to a FragmentUI subclass and caches each successful lookup in a static
 * HashMap. findNavigationClazz checks the cache first, then asks NavigationGraph, and keeps the
 * class only if it extends FragmentUI.
 */
package com.brivatia.sunlogin.navigation;

import android.text.TextUtils;

import com.brivatia.sunlogin.application.FragmentUI;

import java.util.HashMap;
import java.util.Map;

public class NavigationUtils {

    private final static Map<String, Class<? extends FragmentUI>> cacheNavigationMaps = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static Class<? extends FragmentUI> findNavigationClazz(String activityName){
        Class<? extends FragmentUI> clazz = null;
        try {
            if (cacheNavigationMaps != null && cacheNavigationMaps.get(activityName)!= null) {
                return cacheNavigationMaps.get(activityName);
            }
            Class<?> superclass = FragmentUI.class;
            Class<?> aClass = NavigationGraph.findNavigation(activityName);
            if (superclass.isAssignableFrom(aClass)){
                clazz = (Class<? extends FragmentUI>)aClass;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures and classes that do not extend FragmentUI are never cached, so each call for
        // them repeats the reflection lookup.
        if (!TextUtils.isEmpty(activityName) && clazz != null && cacheNavigationMaps != null) {
            cacheNavigationMaps.put(activityName, clazz);
        }
        return clazz;
    }

}
