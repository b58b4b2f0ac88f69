package app.socket;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.clickText;
import static com.brivatia.sunlogin.ui.UiTesting.string;
import static com.brivatia.sunlogin.ui.UiTesting.tap;
import static com.brivatia.sunlogin.ui.UiTesting.texts;
import static com.brivatia.sunlogin.ui.UiTesting.type;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.devicelist.HostListFragment2;
import app.fragment.BaseFragment;
import app.socket.setnetwork.SmartSocketBindFragment;
import app.socket.setnetwork.SmartSocketSettingFragment;
import app.socket.setnetwork.SocketUpgradeFragment;
import app.timing.AddTimingFragment;
import app.timing.TimingListFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.BootStrapDeviceUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    public void pduPageOpensWithItsOutlets() {
        PduMainUIView pdu = openPowerOnDevice("Rack PDU", PduMainUIView.class);
        assertEquals("Rack PDU", text(pdu, R.id.tv_title));
        RecyclerView outlets = pdu.getView().findViewById(R.id.rv_pdu);
        waitFor(() -> texts(outlets).contains("S1"));
        assertTrue(texts(outlets).toString(), texts(outlets).contains("S1"));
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

    // ---------------------------------------------------------------- the pages, by touch

    /** From the device list: its power-on devices row, then the device's row; the plug's privacy policy agreed. */
    public static <T extends BaseFragment> T openPowerOnDevice(String name, Class<T> page) {
        waitFor(() -> UiTesting.current() instanceof HostListUI);
        RecyclerView devices = (RecyclerView) UiTesting.find(UiTesting.current().getView(), R.id.rv);
        waitFor(() -> powerOnRow(devices) != null);
        tap(powerOnRow(devices).findViewById(R.id.contentView));
        waitFor(() -> UiTesting.current() instanceof BootStrapDeviceUI);
        dismissIfShown(string(R.string.Cancel));
        View list = UiTesting.find(UiTesting.current().getView(), R.id.recyclerView);
        waitFor(() -> ((ViewGroup) list).getChildCount() > 0);
        for (int i = 0; i < 5 && !texts(list).contains(name); i++) {
            drag(list, list.getHeight() / 2);
        }
        clickText(name);
        return page(page);
    }

    /** The device list's row of the power-on devices (its count), once it shows. */
    private static View powerOnRow(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View count = list.getChildAt(i).findViewById(R.id.boot_strap_count);
            if (count != null && count.isShown()) {
                return list.getChildAt(i);
            }
        }
        return null;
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
        return ((TextView) page.getView().findViewById(id)).getText().toString();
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
