package launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Names the activity the app is started with, so that after an uncaught exception the app comes
 * back on that activity in a new task instead of on the screen that failed. The exception is still
 * handed to the handler that was installed before.
 */
public class LaunchActivityConfig {

    private final Application application;
    private final Class<? extends Activity> launchActivity;

    private LaunchActivityConfig(Application application, Class<? extends Activity> launchActivity) {
        this.application = application;
        this.launchActivity = launchActivity;
    }

    public static LaunchActivityConfig with(Application application, Class<? extends Activity> launchActivity) {
        return new LaunchActivityConfig(application, launchActivity);
    }

    public Class<? extends Activity> getLaunchActivity() {
        return launchActivity;
    }

    public void install() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Intent intent = new Intent(application, launchActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
