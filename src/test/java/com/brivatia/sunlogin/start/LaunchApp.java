package com.brivatia.sunlogin.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric as its host: the Application named in the manifest, then the
 * manifest's MAIN/LAUNCHER activity, whose first screen is printed (views and texts).
 * Run by StartApp (the README's start command); surefire's default includes don't match it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /** The app's stored preferences, kept here between runs of the start command (Robolectric drops its data). */
    static final File PREFS = new File("target/start-prefs.ser");
    /** The app's databases and files (saved accounts, MMKV stores), kept here between runs of the start command. */
    static final File DATA = new File("target/start-data");
    /** The app's folders that DATA keeps, under its data folder. */
    static final String[] KEPT = {"databases", "files"};

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        restorePrefs(app);
        for (String dir : KEPT) {
            copy(new File(DATA, dir), new File(app.getDataDir(), dir));
        }
        // START_LOGIN=account:password signs in through the login page by touch, as a user does, before printing; a
        // stored login that has signed in already leaves no login page
        String login = System.getenv("START_LOGIN");
        boolean signIn = login != null && login.contains(":");
        Activity activity = signIn ? UiTesting.loginPage() : start(app);
        if (signIn && onLoginPage((Main) activity)) {
            UiTesting.logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        System.out.println("Launcher activity: " + activity.getClass().getName());
        System.out.println("Server (stand-in): " + StandInServer.current().baseUrl());
        if (activity instanceof Main && ((Main) activity).getLocalManager().getCurrentUI() != null) {
            System.out.println("Page: " + ((Main) activity).getLocalManager().getCurrentUI().getClass().getName());
        }
        // the activity's window and the popups over it
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            print(windows.getRootView(name), "");
        }
        savePrefs(app);
        for (String dir : KEPT) {
            deleteAll(new File(DATA, dir));
            copy(new File(app.getDataDir(), dir), new File(DATA, dir));
        }
    }

    /** Copies the folder's files and folders into the other (made if missing). */
    static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteAll(File f) {
        File[] files = f.listFiles();
        for (File c : files == null ? new File[0] : files) {
            deleteAll(c);
        }
        f.delete();
    }

    /** Puts the preferences of the last run back through the SharedPreferences API. */
    @SuppressWarnings("unchecked")
    static void restorePrefs(Context app) throws IOException, ClassNotFoundException {
        if (!PREFS.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(PREFS))) {
            for (Map.Entry<String, Map<String, Object>> file : ((Map<String, Map<String, Object>>) in.readObject()).entrySet()) {
                SharedPreferences.Editor e = app.getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, Object> v : file.getValue().entrySet()) {
                    Object o = v.getValue();
                    if (o instanceof Boolean) {
                        e.putBoolean(v.getKey(), (Boolean) o);
                    } else if (o instanceof Integer) {
                        e.putInt(v.getKey(), (Integer) o);
                    } else if (o instanceof Long) {
                        e.putLong(v.getKey(), (Long) o);
                    } else if (o instanceof Float) {
                        e.putFloat(v.getKey(), (Float) o);
                    } else if (o instanceof Set) {
                        e.putStringSet(v.getKey(), (Set<String>) o);
                    } else {
                        e.putString(v.getKey(), (String) o);
                    }
                }
                e.commit();
            }
        }
    }

    /** Keeps every preferences file the run wrote (its entries) for the next run. */
    static void savePrefs(Context app) throws IOException {
        HashMap<String, Serializable> all = new HashMap<>();
        String[] files = new File(app.getDataDir(), "shared_prefs").list();
        for (String f : files == null ? new String[0] : files) {
            if (f.endsWith(".xml")) {
                String name = f.substring(0, f.length() - 4);
                all.put(name, new HashMap<>(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
            }
        }
        PREFS.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(PREFS))) {
            out.writeObject(all);
        }
    }

    /**
     * Starts the manifest's launcher activity, with the app pointed at the stand-in server
     * (com.brivatia.server.StandInServer) on this machine, and lets it do what it starts: where the login page shows
     * that it signs in with the stored login (Main signs in with it while the page waits), until its answer has taken
     * the app off the login page, the app's clock running as its user waits, and the device list has loaded.
     */
    public static Activity start(Context app) throws ClassNotFoundException {
        StandInServer.startForApp();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        if (activity instanceof Main && onLoginPage((Main) activity)) {
            FragmentUI page = ((Main) activity).getLocalManager().getCurrentUI();
            TextView login = page.getView().findViewById(R.id.buttonConnect);
            if (login != null && activity.getString(R.string.g_logining).contentEquals(login.getText())) {
                Await.until(() -> !onLoginPage((Main) activity));
                loadDeviceList((Main) activity);
            }
        }
        return activity;
    }

    /** Where the device list shows, until it has loaded as its user sees it: its loading animation gone. */
    public static void loadDeviceList(Main main) {
        FragmentUI page = main.getLocalManager().getCurrentUI();
        View loading = page instanceof HostListUI ? page.getView().findViewById(R.id.g_loading_viewgroup) : null;
        if (loading != null) {
            Await.until(() -> !loading.isShown());
        }
    }

    private static boolean onLoginPage(Main main) {
        FragmentUI page = main.getLocalManager().getCurrentUI();
        return page instanceof LoginUIView || page instanceof AccountLoginUIView;
    }

    public static void print(View v, String indent) {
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
