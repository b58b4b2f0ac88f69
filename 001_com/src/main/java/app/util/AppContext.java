/*
 * Holds the running application object and the main object in static fields so that any code can
 * reach them. The setters must run before the getters are relied on, or the getters return null.
 */
package app.util;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;

/**
 * Application context
 */
public class AppContext {

    public static SunloginApplication context;
    public static Main main;

    public static Main getMain() {
        return main;
    }

    public static void setContext(SunloginApplication context) {
        AppContext.context = context;
    }

    public static void setMain(Main main) {
        AppContext.main = main;
    }

    public static SunloginApplication getContext() {
        return context;
    }
}
