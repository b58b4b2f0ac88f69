package com.iot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import app.devicelist.BootStrapDeviceFragment;
import app.devicelist.HostListFragment2;
import app.fragment.Pages;
import app.login2.AccountLoginFragment;
import app.remotecontrol.AddRemoteControlFragment;
import app.remotecontrol.RemoteControlSetNetworkFragment;
import app.remotecontrol.SetRemoteControlNameFragment;
import com.brivatia.sunlogin.R;
import com.tuya.smart.home.sdk.HomeActivator;
import com.tuya.smart.home.sdk.HomeCloud;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The smart-home jobs from the start, by touch: universal remotes paired, named, listed and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmartHomeTest.ShadowManagedDialogs.class)
public class SmartHomeTest {

    /** As Android does, a managed dialog shown again is prepared again with the new texts (Robolectric prepares it once). */
    @Implements(Activity.class)
    public static class ShadowManagedDialogs extends ShadowActivity {
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            Dialog shown = getDialogById(id);
            if (shown != null) {
                ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
                        ReflectionHelpers.ClassParameter.from(int.class, id), ReflectionHelpers.ClassParameter.from(Dialog.class, shown),
                        ReflectionHelpers.ClassParameter.from(Bundle.class, args));
            }
            return super.showDialog(id, args);
        }
    }

    @Before
    public void phoneOnHomeWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home-wifi");
        shadowOf(wifi).setFrequency(2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** A remote joins only with the Wi-Fi's own password; named on the naming page, it shows on the device page. */
    @Test
    public void pairedRemotesShowOnTheDevicePageUnderTheirNames() throws Exception {
        signIn();
        remoteInPairingMode("ir-alice-1");

        openPairingPage();
        type(R.id.network_password, "not-the-password");
        tap(R.id.confirm);
        tapText(RuntimeEnvironment.getApplication().getString(R.string.confirm));
        // no remote joins with another password: the pairing times out after 90 s

        assertTrue(waitShown(RuntimeEnvironment.getApplication().getString(R.string.connect_fail), 200));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.confirm));

        pairAndName("Living room remote");
        remoteInPairingMode("ir-alice-2");
        openPairingPage();
        pairAndName("Bedroom remote");

        openDevicePage();
        assertTrue(scrollTo("the list's end").containsAll(List.of("Living room remote", "Bedroom remote")));
    }

    /** Tapping a paired remote on the device page opens its panel's host, for that remote. */
    @Test
    public void aRemoteOnTheDevicePageOpensItsPanel() throws Exception {
        signIn();
        remoteInPairingMode("ir-alice-panel");
        openPairingPage();
        pairAndName("Hall remote");
        openDevicePage();

        tapInRow("Hall remote", R.id.contentView);
        assertTrue(Pages.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(panel.getComponent().getClassName()).asSubclass(Activity.class), panel)
                .setup().get();
        assertTrue(shownTexts().contains("Panel of Hall remote (ir-alice-panel)"));
    }

    /** Each account sees only the remotes it paired. */
    @Test
    public void accountsSeeOnlyTheirOwnRemotes() throws Exception {
        signIn();
        remoteInPairingMode("ir-alice-own");
        openPairingPage();
        pairAndName("Alice's remote");

        signIn("bob", "bob-pass-2");
        remoteInPairingMode("ir-bob-own");
        openPairingPage();
        pairAndName("Bob's remote");
        openDevicePage();
        List<String> bobs = scrollTo("the list's end");
        assertTrue(bobs.contains("Bob's remote"));
        assertFalse(bobs.contains("Alice's remote"));

        signIn("alice", "alice-pass-1");
        openDevicePage();
        List<String> alices = scrollTo("the list's end");
        assertTrue(alices.contains("Alice's remote"));
        assertFalse(alices.contains("Bob's remote"));
    }

    /** Signs another account in through the account login page. */
    private static void signIn(String account, String password) throws Exception {
        Pages.fillLogin(Pages.open(AccountLoginFragment.class, null), account, password);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof HostListFragment2));
    }

    /** Signs alice in through the login page, the user policy agreed. */
    private static void signIn() throws Exception {
        assertTrue(Pages.login());
        // the smart-home start task, as it runs once the user policy is agreed (Pages.login skips the policy popup)
        app.util.AppInitializer.initAdManager(RuntimeEnvironment.getApplication(), true);
        // the first run's Bluetooth permission prompt, where it shows (within 2 s)
        String prompt = RuntimeEnvironment.getApplication().getString(R.string.str_blueTooth_permission_main_tip);
        for (int i = 0; i < 40 && !shownTexts().contains(prompt); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (shownTexts().contains(prompt)) {
            tapText(RuntimeEnvironment.getApplication().getString(R.string.Cancel));
        }
    }

    private static void remoteInPairingMode(String devId) {
        DeviceBean remote = new DeviceBean();
        remote.devId = devId;
        remote.name = devId;
        remote.setCategory("wnykq");
        remote.setProductId(HomeCloud.UNIVERSAL_REMOTE);
        HomeActivator.get().addPairingDevice(remote, "home-wifi", "wifi-pass-1");
    }

    /** The universal remote of the smart hardware page, next: the Wi-Fi page of the pairing. */
    private static void openPairingPage() throws Exception {
        Pages.open(AddRemoteControlFragment.class, null);
        tap(R.id.confirm);
        assertTrue(Pages.current() instanceof RemoteControlSetNetworkFragment);
        assertTrue(shownTexts().contains("home-wifi"));
    }

    private static void pairAndName(String name) throws Exception {
        type(R.id.network_password, "wifi-pass-1");
        tap(R.id.confirm);
        tapText(RuntimeEnvironment.getApplication().getString(R.string.confirm));
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof SetRemoteControlNameFragment));
        type(R.id.device_name, name);
        tap(R.id.confirm);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof HostListFragment2));
    }

    /** The device list's smart hardware row: the device page, once its list has loaded. */
    private static void openDevicePage() throws Exception {
        Pages.open(BootStrapDeviceFragment.class, null);
        Pages.waitFor(() -> false);
    }

    // ---- touch: a tap lands on the middle of a view that shows in the top window (a dialog or popup over the page)

    private static View top() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    private static List<View> shown(java.util.function.Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(top(), match, found);
        return found;
    }

    private static void collect(View v, java.util.function.Predicate<View> match, List<View> into) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (match.test(v)) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, into);
            }
        }
    }

    /** The texts the top window shows. */
    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (View v : shown(v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static void tapText(String text) throws Exception {
        List<View> found = shown(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertFalse("nothing shows \"" + text + "\": " + shownTexts(), found.isEmpty());
        touch(found.get(found.size() - 1));
    }

    private static void tap(int id) throws Exception {
        List<View> found = shown(v -> v.getId() == id);
        assertFalse("nothing shows #" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), found.isEmpty());
        touch(found.get(found.size() - 1));
    }

    /** Drags the shown list up, a third of it a time, until the text shows or the list ends; the texts seen on the way. */
    private static List<String> scrollTo(String text) {
        return scrollUntil(() -> shownTexts().contains(text));
    }

    private static List<String> scrollUntil(java.util.function.BooleanSupplier done) {
        List<String> seenTexts = new ArrayList<>(shownTexts());
        androidx.recyclerview.widget.RecyclerView list =
                (androidx.recyclerview.widget.RecyclerView) shown(v -> v instanceof androidx.recyclerview.widget.RecyclerView).get(0);
        int offset = -1;
        while (!done.getAsBoolean() && offset != list.computeVerticalScrollOffset()) {
            offset = list.computeVerticalScrollOffset();
            android.graphics.Rect seen = new android.graphics.Rect();
            list.getGlobalVisibleRect(seen);
            long now = SystemClock.uptimeMillis();
            float x = seen.exactCenterX();
            float from = seen.bottom - 2;
            float to = seen.bottom - 2 - seen.height() / 3f;
            top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                top().dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            top().dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x, to, 0));
            ShadowLooper.idleMainLooper();
            seenTexts.addAll(shownTexts());
        }
        return seenTexts;
    }

    /** Taps the view #id of the list row that shows the text (scrolled to it). */
    private static void tapInRow(String text, int id) throws Exception {
        List<View> target = new ArrayList<>();
        scrollUntil(() -> {
            target.clear();
            for (View row : shown(v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                List<View> named = new ArrayList<>();
                collect(row, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), named);
                if (!named.isEmpty()) {
                    collect(row, v -> v.getId() == id, target);
                }
            }
            return !target.isEmpty();
        });
        assertFalse("no row shows \"" + text + "\" with #" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id),
                target.isEmpty());
        touch(target.get(0));
    }

    private static void touch(View v) throws Exception {
        android.graphics.Rect seen = new android.graphics.Rect();
        v.getGlobalVisibleRect(seen);
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        top().dispatchTouchEvent(down);
        top().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the clock run (a second a step) until the text shows; false after the given seconds. */
    private static boolean waitShown(String text, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds && !shownTexts().contains(text); i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        return shownTexts().contains(text);
    }

    private static void type(int id, String text) {
        List<View> found = shown(v -> v.getId() == id);
        assertFalse(found.isEmpty());
        ((EditText) found.get(0)).setText(text);
        ShadowLooper.idleMainLooper();
    }
}
