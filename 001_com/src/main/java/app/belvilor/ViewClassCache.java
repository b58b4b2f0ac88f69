/*
 * Memoizes the lookup from route key to fragment class in a shared static map. A hit returns at
 * once. A miss loads the class through DeviceViewRouter and keeps it only if it extends
 * BaseFragment.
 */
package app.belvilor;

import android.text.TextUtils;

import app.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ViewClassCache {
    public static final Map<String, Class<? extends BaseFragment>> CACHE = new HashMap<>();

    public static Class<? extends BaseFragment> findViewClass(String viewPath) {
        //noinspection unchecked
        Class<? extends BaseFragment> viewClass = null;
        try {
            if (CACHE != null && CACHE.get(viewPath) != null) {
                viewClass = CACHE.get(viewPath);
                return viewClass;
            }
            Class<? extends BaseFragment> baseViewClass = BaseFragment.class;
            Class<?> clazz = DeviceViewRouter.loadViewClass(viewPath);
            boolean isSubClass = baseViewClass.isAssignableFrom(clazz);
            if (isSubClass) {
                viewClass = (Class<? extends BaseFragment>) clazz;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only successful, non-empty-key results are stored, so a failed lookup is tried again in
        // full on the next call.
        if (!TextUtils.isEmpty(viewPath) && viewClass != null && CACHE != null) {
            CACHE.put(viewPath, viewClass);
        }
        return viewClass;
    }

}
