package com.brivatia.sunlogin.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test support: the program's start (signed in on the stand-in server), its pages opened as their callers open them. */
public final class UiTesting {
    public static Main main;

    private UiTesting() {
    }

    public static Main signedIn() throws Exception {
        main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        Await.signIn("alice", "alice-pass-1");
        // Pages hash the signed-in password (SunloginApplication.getPassword); kept here as the account login
        // should keep it (reported: no login path sets it).
        com.brivatia.sunlogin.util.ContextHolder.getContext().setPassword("alice-pass-1");
        return main;
    }

    /** Opens the page from the current one, the way FragmentUI.startFragment(cls, args) does. */
    public static <T extends FragmentUI> T open(Class<T> page, Bundle args) throws Exception {
        if (main == null || main.getApplication() != RuntimeEnvironment.getApplication()) {
            signedIn();
        }
        current().startFragment(page, args == null ? new Bundle() : args);
        ShadowLooper.idleMainLooper();
        return page.cast(current());
    }

    public static FragmentUI current() {
        return main.getLocalManager().getCurrentUI();
    }

    public static void click(FragmentUI page, int id) {
        page.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(FragmentUI page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    /** Runs the main thread and lets request threads answer until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        Await.until(done);
    }

    public static int requestCount() {
        return StandInServer.current().requests().size();
    }

    public static List<String> requestsSince(int count) {
        List<String> all = StandInServer.current().requests();
        return new ArrayList<>(all.subList(Math.min(count, all.size()), all.size()));
    }

    /** The texts shown by the latest dialog, joined. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join("|", texts(d.getWindow().getDecorView()));
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
