package com.brivatia.sunlogin.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brivatia.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric as its host: the Application named in the manifest, then the
 * manifest's MAIN/LAUNCHER activity, whose first screen is printed (views and texts).
 * Run by StartApp (the README's start command); surefire's default includes don't match it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Activity activity = start(app);
        System.out.println("Launcher activity: " + activity.getClass().getName());
        System.out.println("Server (stand-in): " + StandInServer.current().baseUrl());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Starts the manifest's launcher activity and lets its main-thread work run, with the app pointed at the
     * stand-in server (com.brivatia.server.StandInServer) on this machine.
     */
    static Activity start(Context app) throws ClassNotFoundException {
        StandInServer.startForApp();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                line += " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // ids without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line += " \"" + ((TextView) v).getText() + "\"";
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
