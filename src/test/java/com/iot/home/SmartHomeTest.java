package com.iot.home;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.clickText;
import static com.brivatia.sunlogin.ui.UiTesting.current;
import static com.brivatia.sunlogin.ui.UiTesting.onScreen;
import static com.brivatia.sunlogin.ui.UiTesting.string;
import static com.brivatia.sunlogin.ui.UiTesting.type;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.AccountAddUI;
import com.brivatia.sunlogin.ui.AccountManagementUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.guide.remoteControl.ModifyRemoteControlUI;
import com.brivatia.sunlogin.ui.guide.remoteControl.RemoteControlAddUI;
import com.brivatia.sunlogin.ui.guide.remoteControl.RemoteControlSetNetworkUI;
import com.brivatia.sunlogin.ui.hardware.SmartHardwareCategoryListUI;
import com.brivatia.sunlogin.ui.hostlist.BootStrapDeviceUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.more.TabMoreSettingUI;
import com.tuya.smart.home.sdk.HomeActivator;
import com.tuya.smart.home.sdk.HomeCloud;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The smart-home jobs from the start, by touch: universal remotes paired, named, listed and opened, per account. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {

    /** The phone is on the home's Wi-Fi (LaunchApp.onHomeWifi); its user lets the app read where it is. */
    @Before
    public void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The remotes this test put in pairing mode. */
    private final List<String> remotes = new ArrayList<>();

    /**
     * The device cloud's and the pairing's stand-ins serve the whole run (FreshProcess doesn't reset them): the remotes
     * leave the cloud, and a pairing that a failed test left under way, or a remote it left in pairing mode, goes.
     */
    @After
    public void remotesReset() {
        for (String devId : remotes) {
            HomeCloud.get().removeDevice(devId);
        }
        HomeActivator.get().reset();
    }

    /** A remote joins only with the Wi-Fi's own password; named on the naming page, it shows on the device page. */
    @Test
    public void pairedRemotesShowOnTheDevicePageUnderTheirNames() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        remoteInPairingMode("ir-alice-1");

        openPairingPage();
        assertEquals(string(R.string.Login_Hint_Password), hint(R.id.network_password));
        type(R.id.network_password, "not-the-password");
        click(R.id.confirm);
        clickText(string(R.string.confirm));
        // no remote joins with another password: once under way, the pairing gives up after its 90 s, and says so;
        // the user's 90 s of waiting pass on the app's clock at once
        waitFor(() -> HomeActivator.get().isPairing());
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.connect_fail)));
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(string(R.string.connect_fail)));
        clickText(string(R.string.confirm));

        pairAndName("Living room remote");
        remoteInPairingMode("ir-alice-2");
        openPairingPage();
        pairAndName("Bedroom remote");

        openDevicePage();
        assertTrue(shownOnDevicePage("Living room remote"));
        assertTrue(shownOnDevicePage("Bedroom remote"));
    }

    /** Tapping a paired remote on the device page opens its panel's host, for that remote. */
    @Test
    public void aRemoteOnTheDevicePageOpensItsPanel() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        remoteInPairingMode("ir-alice-panel");
        openPairingPage();
        pairAndName("Hall remote");
        openDevicePage();
        assertTrue(shownOnDevicePage("Hall remote"));

        clickText("Hall remote");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(Class.forName(panel.getComponent().getClassName()).asSubclass(Activity.class), panel)
                .setup().get();
        assertTrue(UiTesting.texts(host.getWindow().getDecorView()).toString(),
                UiTesting.texts(host.getWindow().getDecorView()).contains("Panel of Hall remote (ir-alice-panel)"));
    }

    /** Each account sees only the remotes it paired. */
    @Test
    public void accountsSeeOnlyTheirOwnRemotes() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        remoteInPairingMode("ir-alice-own");
        openPairingPage();
        pairAndName("Alice's remote");

        switchAccount("bob", "bob-pass-2");
        remoteInPairingMode("ir-bob-own");
        openPairingPage();
        pairAndName("Bob's remote");
        openDevicePage();
        assertTrue(shownOnDevicePage("Bob's remote"));
        assertFalse(UiTesting.texts(current().getView()).contains("Alice's remote"));

        click(R.id.g_headtitle_leftback_button);
        waitFor(() -> current() instanceof HostListUI);
        switchAccount("alice", "alice-pass-1");
        openDevicePage();
        assertTrue(shownOnDevicePage("Alice's remote"));
        assertFalse(UiTesting.texts(current().getView()).contains("Bob's remote"));
    }

    /**
     * From the device list by touch: the Mine tab, its settings, my account; the account is added there (if it isn't
     * yet) and touched, which signs it in: back on the device list, its devices tab.
     */
    private static void switchAccount(String account, String password) throws Exception {
        click(R.id.btn_host_list_set);
        click(R.id.setting_view);
        waitFor(() -> current() instanceof TabMoreSettingUI);
        click(R.id.rt_more_account);
        waitFor(() -> current() instanceof AccountManagementUI);
        if (savedAccountRow(account) == null) {
            click(R.id.add_account);
            click(R.id.add_account_personal);
            waitFor(() -> current() instanceof AccountAddUI);
            type(R.id.account_add_editUsername, account);
            type(R.id.account_add_password, password);
            click(R.id.account_add_button_add);
            waitFor(() -> current() instanceof AccountManagementUI && savedAccountRow(account) != null);
        }
        clickText(savedAccountRow(account));
        waitFor(() -> current() instanceof HostListUI);
        assertTrue(String.valueOf(current()), current() instanceof HostListUI);
        click(R.id.btn_host_list_list);
    }

    /** The text of the account's row on the account page: the account, or its nickname with the account in brackets. */
    private static String savedAccountRow(String account) {
        for (String text : UiTesting.texts(current().getView())) {
            if (text.equals(account) || text.endsWith("(" + account + ")")) {
                return text;
            }
        }
        return null;
    }

    /** A universal remote near the phone, in pairing mode: it joins a pairing run that sends its Wi-Fi's name and password. */
    private void remoteInPairingMode(String devId) {
        remotes.add(devId);
        DeviceBean remote = new DeviceBean();
        remote.devId = devId;
        remote.name = devId;
        remote.setCategory("wnykq");
        remote.setProductId(HomeCloud.UNIVERSAL_REMOTE);
        HomeActivator.get().addPairingDevice(remote, "home-wifi", "wifi-pass-1");
    }

    /**
     * From the device list by touch: its add button, the popup's hardware entry, the catalogue's universal remote,
     * next: the Wi-Fi page of the pairing, which shows the phone's Wi-Fi.
     */
    private static void openPairingPage() throws Exception {
        // the add button shows once the account's settings have come (they allow managing hosts)
        waitFor(() -> UiTesting.inWindows(R.id.rl_lately_add) != null);
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        waitFor(() -> current() instanceof SmartHardwareCategoryListUI);
        // Bluetooth is off: the page offers to turn it on for its scan; cancelled
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.str_bluetooth_open)));
        clickText(string(R.string.Cancel));
        // the catalogue the server has (none here) or, without one, the app's own list, scrolled to the remote
        waitFor(() -> UiTesting.texts(current().getView()).contains(string(R.string.kk)));
        dragUntilShown((RecyclerView) UiTesting.shown(onScreen(R.id.rv_old_hardware)), string(R.string.universal_remote));
        clickText(string(R.string.universal_remote));
        waitFor(() -> current() instanceof RemoteControlAddUI);
        click(R.id.confirm);
        waitFor(() -> current() instanceof RemoteControlSetNetworkUI);
        assertTrue(((TextView) UiTesting.shown(onScreen(R.id.network))).getText().toString().equals("home-wifi"));
    }

    /** The Wi-Fi's password, next, confirmed; once the remote has joined, its name on the naming page: back on the device list. */
    private static void pairAndName(String name) throws Exception {
        type(R.id.network_password, "wifi-pass-1");
        click(R.id.confirm);
        clickText(string(R.string.confirm));
        waitFor(() -> current() instanceof ModifyRemoteControlUI);
        assertTrue(current() + " " + UiTesting.dialogText(), current() instanceof ModifyRemoteControlUI);
        assertEquals(string(R.string.sunlogin_remote_control_name_empty), hint(R.id.device_name));
        type(R.id.device_name, name);
        click(R.id.confirm);
        waitFor(() -> current() instanceof HostListUI);
        assertTrue(current() instanceof HostListUI);
    }

    /** From the device list by touch: its smart hardware row, once it counts the account's wake-up and smart-home devices. */
    private static void openDevicePage() throws Exception {
        waitFor(() -> app.socket.PlugPagesTest.showsCount(UiTesting.inWindows(R.id.boot_strap_count)));
        clickText(((TextView) onScreen(R.id.boot_strap_count)).getText().toString());
        waitFor(() -> current() instanceof BootStrapDeviceUI);
        assertTrue(current() instanceof BootStrapDeviceUI);
    }

    /** The hint of the field of that id, which shows. */
    private static String hint(int id) {
        return String.valueOf(((TextView) UiTesting.shown(onScreen(id))).getHint());
    }

    /** Drags the list up a third of its height at a time, as a finger does, until the text shows or the list ends. */
    private static void dragUntilShown(RecyclerView list, String text) {
        int offset = -1;
        while (!UiTesting.texts(list).contains(text) && offset != list.computeVerticalScrollOffset()) {
            offset = list.computeVerticalScrollOffset();
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float from = list.getHeight() - 2;
            float to = from - list.getHeight() / 3f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 30, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, to, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether the device page's list shows a row with the name, once the page has loaded its devices. */
    private static boolean shownOnDevicePage(String name) {
        waitFor(() -> UiTesting.texts(current().getView()).contains(name));
        return UiTesting.texts(current().getView()).contains(name);
    }
}
