package app.socket;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.clickText;
import static com.brivatia.sunlogin.ui.UiTesting.string;
import static com.brivatia.sunlogin.ui.UiTesting.tap;
import static com.brivatia.sunlogin.ui.UiTesting.texts;
import static com.brivatia.sunlogin.ui.UiTesting.type;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.devicelist.HostListFragment2;
import app.fragment.BaseFragment;
import app.socket.setnetwork.SmartSocketAddFragment;
import app.socket.setnetwork.SmartSocketBindFragment;
import app.socket.setnetwork.SmartSocketSettingFragment;
import app.socket.setnetwork.SocketUpgradeFragment;
import app.timing.AddTimingFragment;
import app.timing.TimingListFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hardware.SmartHardwareCategoryListUI;
import com.brivatia.sunlogin.ui.hostlist.BootStrapDeviceUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduElectricStatisticUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView;
import com.brivatia.sunlogin.ui.socket.SmartSocketAddUI;
import com.brivatia.sunlogin.ui.socket.SmartSocketModifyNameUI;
import com.brivatia.sunlogin.ui.socket.SmartSocketSetNetworkUI;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The plug and PDU pages from the device list's power-on devices, by touch, against the stand-in server's plugs. */
@RunWith(RobolectricTestRunner.class)
public class PlugPagesTest {

    @Before
    public void signIn() throws Exception {
        UiTesting.signedIn();
    }

    @Test
    public void plugSwitchedOnShowsOpenAndItsLogListsTheSwitch() {
        SocketMainUIView plug = openPowerOnDevice("Desk plug", SocketMainUIView.class);
        waitFor(() -> plug.getView().findViewById(R.id.iv_smart_socket_power).isShown());
        click(R.id.iv_smart_socket_power);
        clickText(string(R.string.Confirm));
        waitFor(() -> string(R.string.domain_access_open).equals(text(plug, R.id.tv_smart_socket_state)));
        assertEquals(string(R.string.domain_access_open), text(plug, R.id.tv_smart_socket_state));

        dismissIfShown(string(R.string.abandon));
        click(R.id.ll_electric_quantity);
        SocketLogFragment log = page(SocketLogFragment.class);
        String logged = "Desk plug " + string(R.string.turn_on);
        waitFor(() -> texts(log.getView()).contains(logged));
        assertTrue(texts(log.getView()).toString(), texts(log.getView()).contains(logged));
    }

    @Test
    public void countdownStartsByOkAndThePlugShowsIt() {
        SocketMainUIView plug = openPowerOnDevice("Desk plug", SocketMainUIView.class);
        waitFor(() -> !text(plug, R.id.tv_smart_socket_state).isEmpty());
        dismissIfShown(string(R.string.agree_and_continue));
        dismissIfShown(string(R.string.abandon));
        click(R.id.ll_count_down);
        drag(UiTesting.inWindows(R.id.wv_right), 120);
        click(R.id.btn_ok);
        // the plug runs the countdown the server was given, and the page counts it down in minutes
        waitFor(() -> StandInServer.current().store.findPlug("PLUGC1P00001").countdowns.containsKey(0));
        int minutes = StandInServer.current().store.findPlug("PLUGC1P00001").countdowns.get(0).get("count").getAsInt() / 60;
        assertTrue(minutes > 0);
        assertTrue(text(plug, R.id.tv_count_down_time), text(plug, R.id.tv_count_down_time).startsWith(minutes + ""));
        assertEquals(string(R.string.stop_count_down), text(plug, R.id.tv_count_down));
    }

    // the plug's page left by its back button: the server's plug notices no longer go to the destroyed page
    @Test
    public void leftPlugPageNoLongerHearsThePlugsNotices() {
        SocketMainUIView plug = openPowerOnDevice("Desk plug", SocketMainUIView.class);
        waitFor(() -> !text(plug, R.id.tv_smart_socket_state).isEmpty());
        dismissIfShown(string(R.string.agree_and_continue));
        dismissIfShown(string(R.string.abandon));
        click(R.id.fl_back);
        waitFor(() -> current() != plug);
        assertNotSame(plug, remote.dispatch.MessageDispatcher2.getInstance().smartPlugListener);
    }

    @Test
    public void emptyNameIsRefusedAndTheNewNameIsKept() {
        openPowerOnDevice("Desk plug", SocketMainUIView.class);
        click(R.id.fl_setting);
        SmartSocketSettingFragment settings = page(SmartSocketSettingFragment.class);
        click(R.id.ll_socket_info);
        SocketEditFragment edit = page(SocketEditFragment.class);

        type(R.id.edit_hostName, "");
        click(R.id.g_headtitle_right_button);
        assertEquals(string(R.string.socket_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(edit, current());
        type(R.id.edit_hostName, "Kettle");
        click(R.id.g_headtitle_right_button);
        waitFor(() -> current() == settings);
        assertEquals("Kettle", text(settings, R.id.tv_socket_name));
    }

    // the indicator touched twice in quick succession, the second time while the first request is out: the plug ends as the switch shows
    @Test
    public void indicatorTouchedTwiceQuicklyEndsAsTheSwitchShows() {
        openPowerOnDevice("Desk plug", SocketMainUIView.class);
        click(R.id.fl_setting);
        SmartSocketSettingFragment settings = page(SmartSocketSettingFragment.class);
        CompoundButton indicator = settings.getView().findViewById(R.id.indicator_switch);
        waitFor(indicator::isShown);
        boolean before = indicator.isChecked();
        indicator.performClick();
        indicator.performClick();
        waitFor(() -> !settings.indicatorBusy);
        assertEquals(before, indicator.isChecked());
        assertEquals(before, StandInServer.current().store.findPlug("PLUGC1P00001").led);
    }

    @Test
    public void plugBoundToAHostNamesTheHost() {
        SocketMainUIView plug = openPowerOnDevice("Desk plug", SocketMainUIView.class);
        click(R.id.ll_bind_host);
        dismissIfShown(string(R.string.bind_host_immediately));
        page(SmartSocketBindFragment.class);
        clickText("Office PC");
        click(R.id.button_ok);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.smart_socket_bind_success)));
        clickText(string(R.string.Confirm));
        while (current() != plug) {
            click(R.id.g_headtitle_leftback_button);
        }
        waitFor(() -> "Office PC".equals(text(plug, R.id.tv_bind_host_name)));
        assertEquals(string(R.string.have_been_bind), text(plug, R.id.tv_bind_host));
        assertEquals("Office PC", text(plug, R.id.tv_bind_host_name));
    }

    @Test
    public void newTimerIsSavedOnAndASecondAtTheSameTimeIsRefused() {
        openPowerOnDevice("Desk plug", SocketMainUIView.class);
        click(R.id.ll_timing);
        TimingListFragment timers = page(TimingListFragment.class);
        click(R.id.fl_add);
        page(AddTimingFragment.class);
        dismissIfShown(string(R.string.continue_timming_socket));
        click(R.id.fl_save);
        waitFor(() -> current() == timers);

        click(R.id.fl_add);
        AddTimingFragment second = page(AddTimingFragment.class);
        dismissIfShown(string(R.string.continue_timming_socket));
        click(R.id.fl_save);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(string(R.string.save_timing_tips)));
        clickText(string(R.string.Confirm));
        drag(second.getView().findViewById(R.id.wv_minute), 120);
        click(R.id.fl_save);
        waitFor(() -> current() == timers);

        List<String> listed = texts(timers.getView().findViewById(R.id.timing_recyclerview));
        assertTrue(listed.toString(), listed.contains("12:00") && listed.contains("12:03"));
        assertTrue(listed.toString(), listed.contains(string(R.string.timing_open)));
    }

    @Test
    public void pduPageOpensWithItsOutletsAndTurnsThemAllOnThenAllOff() {
        PduMainUIView pdu = openPowerOnDevice("Rack PDU", PduMainUIView.class);
        assertEquals("Rack PDU", text(pdu, R.id.tv_title));
        RecyclerView outlets = pdu.getView().findViewById(R.id.rv_pdu);
        // its outlets, once the page's loading is over
        waitFor(() -> texts(outlets).contains("S1") && !pdu.getView().findViewById(R.id.g_loading_viewgroup).isShown());
        dismissIfShown(string(R.string.agree_and_continue));
        // and its readings (W, V, mA), which it asks once as it opens, all off: a later answer would cover the switch's
        Await.until(() -> Arrays.asList("0", "230", "0").equals(header(pdu)));
        assertEquals(Arrays.asList("0", "230", "0"), header(pdu));
        View s1 = outlets.getChildAt(0);
        // S1's binding row holds its words alone: "Bind a host" while no host is bound
        assertEquals(Arrays.asList(string(R.string.bind_remote_host)), texts(s1.findViewById(R.id.rl_bind_host)));
        // each ends on its success: the wait (its loading dialog) over, no failure toast, every outlet in the new state
        for (boolean on : new boolean[] {true, false}) {
            click(on ? R.id.pdu_open_all : R.id.pdu_close_all);
            clickText(string(R.string.Confirm));
            String failed = string(on ? R.string.open_fail : R.string.close_fail);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(failed, ShadowToast.showedToast(failed));
            for (int i = 0; i < outlets.getChildCount(); i++) {
                assertEquals(texts(outlets.getChildAt(i)).toString(), on,
                        outlets.getChildAt(i).findViewById(R.id.iv_pdu_countdown).isShown());
            }
            // the header follows the readings that the PDU sends after the switch (W, V, mA): all on, the seed's
            // loads of S1 and S2 (240 W and 1100 mA, 160 W and 750 mA) at 230.4 V
            List<String> readings = on ? Arrays.asList("400", "230.4", "1850") : Arrays.asList("0", "230.4", "0");
            Await.until(() -> readings.equals(header(pdu)));
            assertEquals(readings, header(pdu));
            if (on) {
                // S1's row reads its power once the page's status poll (every 40 s) has run
                ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
                waitFor(() -> "240W".equals(text(s1, R.id.tv_pdu_power_value)));
            }
        }
        // the log's S1 tab: S1's switches, newest first
        click(R.id.electric_log);
        BaseFragment log = page(pdu.PduLogTabFragment2.class);
        clickText("S1");
        ViewPager tabs = log.getView().findViewById(R.id.tab_viewpager);
        waitFor(() -> tabs.getCurrentItem() == 1 && selectedPage(tabs) != null
                && (string(R.string.power_protect_position) + "S1" + string(R.string.turn_off)).equals(
                        text(selectedPage(tabs), R.id.first_switch_message)));
        assertEquals(string(R.string.power_protect_position) + "S1" + string(R.string.turn_on),
                text(selectedPage(tabs), R.id.second_switch_message));
    }

    @Test
    public void pduStatisticsKeepsATabForEachOutletWhenTheServerCountsFewer() {
        openPowerOnDevice("Rack PDU", PduMainUIView.class);
        dismissIfShown(string(R.string.agree_and_continue));
        click(R.id.electric_statistic);
        BaseFragment stats = page(pdu.ElectricStatisticFragment.class);
        ViewPager tabs = stats.getView().findViewById(R.id.tab_viewpager);
        // the total's day use (the seed's 5400 Wh), once the load is over; the server's day counts two outlets of eight
        waitFor(() -> selectedPage(tabs) != null && "5.4".equals(text(selectedPage(tabs), R.id.current_day_quantity))
                && !stats.getView().findViewById(R.id.g_loading_viewgroup).isShown());
        // the pager still holds the total and the eight outlets, and S3's tab opens S3's page
        clickText("S3");
        waitFor(() -> tabs.getCurrentItem() == 3 && selectedPage(tabs) != null);
        assertEquals(9, tabs.getAdapter().getCount());
    }

    @Test
    public void olderPduStatisticsKeepsATabForEachOutletWhenTheServerCountsFewer() throws Exception {
        // nothing opens the older generation's statistics page: it is opened as its PDU page would, for the Rack PDU
        android.os.Bundle args = new android.os.Bundle();
        args.putString(PduElectricStatisticUIView.SN, "PDUP80000001");
        args.putInt("OUTLETCOUNT", 8);
        PduElectricStatisticUIView stats = UiTesting.open(PduElectricStatisticUIView.class, args);
        ViewPager tabs = stats.getView().findViewById(R.id.tab_viewpager);
        // the total's day use (the seed's 5400 Wh) once loaded; the server's day counts two outlets of eight
        waitFor(() -> selectedPage(tabs) != null && "5.4".equals(text(selectedPage(tabs), R.id.current_day_quantity)));
        clickText("S3");
        waitFor(() -> tabs.getCurrentItem() == 3 && selectedPage(tabs) != null);
        assertEquals(9, tabs.getAdapter().getCount());
    }

    /** The PDU page's header: its power, voltage and current. */
    private static List<String> header(PduMainUIView pdu) {
        return Arrays.asList(text(pdu, R.id.tv_pdu_total_power), text(pdu, R.id.tv_pdu_total_voltage),
                text(pdu, R.id.tv_pdu_total_electric));
    }

    /** The pager's page of the selected tab: the one laid out at its place (the pager scrolls there as it draws). */
    private static View selectedPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void powerOnDevicesSearchListsThoseWhoseNameHasTheTypedText() {
        View list = powerOnDevices();
        waitFor(() -> texts(list).contains("Desk plug"));
        click(R.id.fl_search);
        TextView field = (TextView) UiTesting.shown(UiTesting.onScreen(R.id.et_search));
        assertEquals(string(R.string.str_search_boot_strap_device_tip), String.valueOf(field.getHint()));
        type(R.id.et_search, "PDU");
        waitFor(() -> !texts(list).contains("Desk plug"));
        List<String> found = texts(list);
        assertTrue(found.toString(), found.contains("Rack PDU") && !found.contains("Power strip") && !found.contains("Hall plug"));
        // its cancel closes the search and lists all again
        click(R.id.tv_cancel_search);
        waitFor(() -> texts(list).contains("Desk plug"));
        assertFalse(UiTesting.find(UiTesting.current().getView(), R.id.et_search).isShown());
    }

    /** The other generation's home (reached by touch: Pages.home), its Me > Scan, a picture of the plug's label QR. */
    @Test
    public void scannedPlugQrAddsThePlugNoAccountHas() throws Exception {
        app.fragment.Pages.home();
        click(R.id.btn_host_list_set);
        // a label whose IMEI isn't the one the server has for that serial: the page says the hardware's details are wrong
        SmartSocketAddFragment wrong = scanLabel("SN:PLUGC4000001;IMEI:861234567890999;ICC-ID:89860000000000000001");
        waitFor(() -> string(R.string.hardware_info_err).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!wrong.getView().findViewById(R.id.btn_bind).isShown());
        click(R.id.g_headtitle_leftback_button);

        // the server knows the plug by its serial and no account has it: the page offers to add it under a name
        SmartSocketAddFragment add = scanLabel("SN:PLUGC4000001;IMEI:861234567890123;ICC-ID:89860000000000000001");
        waitFor(() -> !add.getView().findViewById(R.id.g_loading_viewgroup).isShown());
        type(R.id.socket_name, "Garage plug");
        click(R.id.btn_bind);
        page(app.ui.AddHardwareSuccessFragment.class);
        assertEquals("alice", StandInServer.current().store.plugOwner("PLUGC4000001").account);
    }

    /** Me's Scan, the scan page's album button, and a picture of the plug's label QR picked: the add page it opens. */
    private static SmartSocketAddFragment scanLabel(String label) throws Exception {
        click(R.id.scan_view);
        page(app.ui.ScanFragment.class);
        click(R.id.iv_scan_pic);
        ShadowActivity activity = shadowOf(UiTesting.main);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
        byte[] png = qrPicture(label);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> current() instanceof SmartSocketAddFragment && label.startsWith("SN:" + text(current(), R.id.tv_sn)));
        return page(SmartSocketAddFragment.class);
    }

    private static byte[] qrPicture(String text) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void pduLogShowsTheAlarmsTheServerHasNewestFirst() {
        openPowerOnDevice("Rack PDU", PduMainUIView.class);
        dismissIfShown(string(R.string.agree_and_continue));
        click(R.id.electric_log);
        page(pdu.PduLogTabFragment2.class);
        // the summary's first alarm is the newest of the seed's two (the older one, a day before, shows in its own day)
        waitFor(() -> textOnScreen(R.id.first_warning_message) != null && !textOnScreen(R.id.first_warning_message).isEmpty());
        String first = textOnScreen(R.id.first_warning_message);
        assertTrue(first, first.contains("S3") && first.endsWith("Current above 10 A"));
    }

    private static String textOnScreen(int id) {
        View v = UiTesting.inWindows(id);
        return v == null || !v.isShown() ? null : ((TextView) v).getText().toString();
    }

    @Test
    public void olderFirmwareIsOfferedAndUpgradedAndTheAppGoesHome() {
        openPowerOnDevice("Hall plug", SocketMainUIView.class);
        // the plug's policy agreed, the page offers the server's newer firmware: upgrade
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.use_tips))
                || UiTesting.dialogText().contains(string(R.string.firmware_update_title)));
        dismissIfShown(string(R.string.agree_and_continue));
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.firmware_update_title)));
        click(R.id.btn_update);
        SocketUpgradeFragment upgrade = page(SocketUpgradeFragment.class);
        waitFor(() -> "1.2.0".equals(text(upgrade, R.id.upgrade_version)));
        assertEquals("1.0.0", text(upgrade, R.id.current_version));

        // the plug is unplugged: the upgrade can't start, and the page says so
        StandInServer.current().store.findPlug("PLUGC2000001").online = false;
        click(R.id.upgrade);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.upgrade_fail)));
        assertEquals("v1.0.0", StandInServer.current().store.findPlug("PLUGC2000001").version);
        StandInServer.current().store.findPlug("PLUGC2000001").online = true;
        clickText(string(R.string.retry));
        // the page asks the plug for its progress every 2 s until it runs the new firmware
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.upgrade_success)));
        assertEquals("v1.2.0", StandInServer.current().store.findPlug("PLUGC2000001").version);
        clickText(string(R.string.Confirm));
        waitFor(() -> app.fragment.Pages.current() instanceof HostListFragment2);
        // the home the upgrade page goes back to: the B-gen device list, with the account's computers
        BaseFragment home = app.fragment.Pages.current();
        waitFor(() -> texts(home.getView()).contains("Office PC"));
        assertTrue(texts(home.getView()).toString(), texts(home.getView()).contains("Office PC"));
    }

    @Test
    public void plugInPairingModeIsAddedWithTheWifisOwnPasswordOnly() {
        locationAllowed();
        waitFor(() -> UiTesting.inWindows(R.id.rl_lately_add) != null);
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        waitFor(() -> UiTesting.current() instanceof SmartHardwareCategoryListUI);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.str_bluetooth_open)));
        clickText(string(R.string.Cancel));
        // the app's own catalogue (the stand-in serves none), whole on the screen
        waitFor(() -> texts(UiTesting.current().getView()).contains(string(R.string.plug_and_power_strip)));
        clickText(string(R.string.plug_and_power_strip));
        waitFor(() -> UiTesting.current() instanceof SmartSocketAddUI);
        assertEquals(string(R.string.add_socket_tip), ((TextView) UiTesting.shown(UiTesting.onScreen(R.id.socket_tip))).getText().toString());
        click(R.id.confirm);
        waitFor(() -> UiTesting.current() instanceof SmartSocketSetNetworkUI);
        waitFor(() -> "home-wifi".equals(((TextView) UiTesting.onScreen(R.id.network)).getText().toString()));

        // the plug (the seed's, in pairing mode near the phone) hears no other password: the page gives up after its 60 s
        type(R.id.network_password, "not-the-password");
        click(R.id.confirm);
        clickText(string(R.string.confirm));
        waitFor(() -> !UiTesting.onScreen(R.id.content_view).isShown());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.connect_fail)));
        clickText(string(R.string.confirm));
        assertEquals(null, StandInServer.current().store.plugOwner("PLUGC1P00002"));

        type(R.id.network_password, "wifi-pass-1");
        click(R.id.confirm);
        clickText(string(R.string.confirm));
        // it joins, tells its serial, is bound to the account and connects to the server; then it is named
        waitFor(() -> UiTesting.current() instanceof SmartSocketModifyNameUI);
        type(R.id.socket_name, "Kettle plug");
        click(R.id.confirm);
        openPowerOnDevice("Kettle plug", SocketMainUIView.class);
        assertEquals("alice", StandInServer.current().store.plugOwner("PLUGC1P00002").account);
        assertTrue(StandInServer.current().store.findPlug("PLUGC1P00002").online);
    }

    /** The phone is on the home's Wi-Fi (LaunchApp.onHomeWifi); its user lets the app read where it is. */
    private static void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ---------------------------------------------------------------- the pages, by touch

    /** From the device list: its power-on devices row, then the device's row; the plug's privacy policy agreed. */
    public static <T extends BaseFragment> T openPowerOnDevice(String name, Class<T> page) {
        View list = powerOnDevices();
        for (int i = 0; i < 5 && !texts(list).contains(name); i++) {
            drag(list, list.getHeight() / 2);
        }
        clickText(name);
        return page(page);
    }

    /** From the device list, its power-on devices row: that page's list, once it has rows. */
    private static View powerOnDevices() {
        waitFor(() -> UiTesting.current() instanceof HostListUI);
        RecyclerView devices = (RecyclerView) UiTesting.find(UiTesting.current().getView(), R.id.rv);
        waitFor(() -> powerOnRow(devices) != null);
        tap(powerOnRow(devices).findViewById(R.id.contentView));
        waitFor(() -> UiTesting.current() instanceof BootStrapDeviceUI);
        dismissIfShown(string(R.string.Cancel));
        View list = UiTesting.find(UiTesting.current().getView(), R.id.recyclerView);
        waitFor(() -> ((ViewGroup) list).getChildCount() > 0);
        return list;
    }

    /** The device list's row of the power-on devices, once it shows how many there are (showsCount). */
    private static View powerOnRow(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsCount(list.getChildAt(i).findViewById(R.id.boot_strap_count))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The power-on devices row's count shows, as a number of devices (a row counting none shows their tips instead). */
    public static boolean showsCount(View count) {
        return count != null && count.isShown() && !((TextView) count).getText().toString().equals(string(R.string.boot_strap_devices_tips));
    }

    /** Touches the words where a dialog or popup over the page shows them; nothing when none does. */
    public static void dismissIfShown(String words) {
        ShadowLooper.idleMainLooper();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != UiTesting.main.getWindow().getDecorView() && root.isShown() && texts(root).contains(words)) {
                clickText(words);
                return;
            }
        }
    }

    public static BaseFragment current() {
        return UiTesting.main.getPageManager().getCurrentFragment();
    }

    public static <T extends BaseFragment> T page(Class<T> page) {
        waitFor(() -> page.isInstance(current()) && current().getView() != null);
        return page.cast(current());
    }

    public static String text(BaseFragment page, int id) {
        return text(page.getView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A slow upward drag of the finger across the view (a wheel picker turned). */
    public static void drag(View v, int dy) {
        UiTesting.shown(v);
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
