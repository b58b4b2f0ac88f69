package com.tuya.smart.api.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.module.ModuleApp;
import com.tuya.smart.api.service.RedirectService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-home module framework's router, which can't be had here. A request
 * first passes the url interceptors registered with RedirectService; then its target is looked
 * up in the route table (pages the tree holds), then among the module apps' routes; a target
 * with neither goes to the callback given to TuyaWrapper.init.
 */
public class UrlRouter {

    /** The route table: target name to the tree's Activity. */
    private static final Map<String, String> ACTIVITIES = new LinkedHashMap<>();
    /** Module apps and the targets they route. */
    private static final Map<String, String[]> MODULE_APPS = new LinkedHashMap<>();
    private static final Map<String, ModuleApp> moduleAppInstances = new LinkedHashMap<>();

    static {
        ACTIVITIES.put("map_geofence", "com.tuya.smart.map.geofence.ui.GeoFenceActivity");
        ACTIVITIES.put("request_permission_activity", "com.tuya.smart.map.geofence.ui.RequestLocationPermissionActivity");
        ACTIVITIES.put("panel_h5", "com.tuya.smart.panelhost.PanelHostActivity");
        ACTIVITIES.put("panel_rn", "com.tuya.smart.panelhost.PanelHostActivity");
        ACTIVITIES.put("rn_camera_panel", "com.tuya.smart.panelhost.PanelHostActivity");
    }

    private static RouterCallback notFoundCallback;

    public static String getScheme() {
        return MicroContext.getApplication() == null ? "" : MicroContext.getApplication().getPackageName();
    }

    public static void setRouterNotFoundCallback(RouterCallback callback) {
        notFoundCallback = callback;
    }

    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle extras) {
        return new UrlBuilder(context, target).putExtras(extras);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle extras, int requestCode) {
        return new UrlBuilder(context, target).putExtras(extras).setRequestCode(requestCode);
    }

    public static void execute(Context context, String url) {
        execute(new UrlBuilder(context, url));
    }

    public static void execute(UrlBuilder builder) {
        if (builder == null) {
            return;
        }
        RedirectService redirect = MicroContext.getServiceManager().findServiceByInterface(RedirectService.class.getName());
        List<RedirectService.UrlInterceptor> interceptors = redirect == null
                ? new ArrayList<>() : redirect.getUrlInterceptors();
        intercept(interceptors, 0, builder);
    }

    private static void intercept(List<RedirectService.UrlInterceptor> interceptors, int index, UrlBuilder builder) {
        if (index >= interceptors.size()) {
            route(builder);
            return;
        }
        interceptors.get(index).forUrlBuilder(builder, new RedirectService.InterceptorCallback() {
            @Override
            public void onContinue(UrlBuilder next) {
                intercept(interceptors, index + 1, next);
            }

            @Override
            public void onInterrupt() {
            }
        });
    }

    private static void route(UrlBuilder builder) {
        Context context = builder.context != null ? builder.context : MicroContext.getApplication();
        String activity = ACTIVITIES.get(builder.target);
        if (activity != null && context != null) {
            Intent intent = new Intent().setClassName(context, activity).putExtras(builder.params);
            if (builder.requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, builder.requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return;
        }
        for (Map.Entry<String, String[]> e : MODULE_APPS.entrySet()) {
            for (String t : e.getValue()) {
                if (t.equals(builder.target)) {
                    ModuleApp app = moduleApp(e.getKey());
                    if (app != null) {
                        app.route(context, builder.target, builder.params, builder.requestCode);
                        return;
                    }
                }
            }
        }
        if (notFoundCallback != null) {
            notFoundCallback.onRouterNotFound(getScheme() + "://" + builder.target, builder);
        }
    }

    /** Sends an event (e.g. "global_user_event") to every module app. */
    public static void invokeEvent(String eventName, Bundle bundle) {
        for (String name : MODULE_APPS.keySet()) {
            ModuleApp app = moduleApp(name);
            if (app != null) {
                app.invokeEvent(eventName, bundle);
            }
        }
    }

    private static synchronized ModuleApp moduleApp(String className) {
        ModuleApp app = moduleAppInstances.get(className);
        if (app == null) {
            try {
                app = (ModuleApp) Class.forName(className).getDeclaredConstructor().newInstance();
                moduleAppInstances.put(className, app);
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        }
        return app;
    }

    /** Told each request whose target no page or module app routes. */
    public interface RouterCallback {
        void onRouterNotFound(String url, UrlBuilder builder);
    }
}
