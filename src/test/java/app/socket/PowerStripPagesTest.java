package app.socket;

import static app.socket.PlugPagesTest.current;
import static app.socket.PlugPagesTest.dismissIfShown;
import static app.socket.PlugPagesTest.drag;
import static app.socket.PlugPagesTest.openPowerOnDevice;
import static app.socket.PlugPagesTest.page;
import static app.socket.PlugPagesTest.text;
import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.clickText;
import static com.brivatia.sunlogin.ui.UiTesting.string;
import static com.brivatia.sunlogin.ui.UiTesting.tap;
import static com.brivatia.sunlogin.ui.UiTesting.texts;
import static com.brivatia.sunlogin.ui.UiTesting.type;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.timing.AddTimingFragment;
import brivitix.countdown.BriviTixFunctionFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The power strip's outlets from the device list's power-on devices, by touch (the stand-in's four-outlet strip). */
@RunWith(RobolectricTestRunner.class)
public class PowerStripPagesTest {
    private BriviTixMainUIView strip;

    @Before
    public void openTheStrip() throws Exception {
        UiTesting.signedIn();
        strip = openPowerOnDevice("Power strip", BriviTixMainUIView.class);
        waitFor(() -> strip.getView().findViewById(R.id.iv_power_strip_s2).isShown());
        dismissIfShown(string(R.string.agree_and_continue));
    }

    @Test
    public void outletSwitchedOnIsListedAndCountedOnTheElectricityPage() {
        click(R.id.iv_power_strip_s2);
        click(R.id.button_ok);
        waitFor(() -> StandInServer.current().store.findPlug("STRIPP4000001").status[1] == 1);
        click(R.id.ll_electricity_statistics);
        ElectricCensusFragment electricity = page(ElectricCensusFragment.class);
        waitFor(() -> text(electricity, R.id.first_info_message).contains("S2"));
        String logged = text(electricity, R.id.first_info_message);
        assertTrue(logged, logged.contains("S2") && logged.endsWith(string(R.string.turn_on)));
        // today's use as the server reads it: 1250 Wh, and three switches of the day with the one just made
        waitFor(() -> "4".equals(text(electricity, R.id.current_switch_time)));
        assertEquals("1.25", text(electricity, R.id.current_day_quantity));
    }

    @Test
    public void outletRemarkIsSavedAndShown() {
        click(R.id.ll_strip_remark_s2);
        type(R.id.input_view, "Lamp");
        click(R.id.confirm);
        waitFor(() -> "Lamp".equals(text(strip, R.id.tv_strip_name_s2)));
        assertEquals("Lamp", text(strip, R.id.tv_strip_name_s2));
    }

    @Test
    public void outletBoundToAHostNamesTheHost() {
        click(R.id.ll_bind_host_s3);
        clickText("Home laptop");
        click(R.id.button_ok);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.smart_socket_bind_success)));
        clickText(string(R.string.Confirm));
        while (current() != strip) {
            click(R.id.g_headtitle_leftback_button);
        }
        waitFor(() -> "Home laptop".equals(text(strip, R.id.tv_bind_host_name_s3)));
        assertEquals(string(R.string.have_been_bind), text(strip, R.id.tv_bind_host_s3));
    }

    @Test
    public void outletCountdownIsKeptUntilCancelled() {
        click(R.id.ll_timing_s1);
        BriviTixFunctionFragment function = page(BriviTixFunctionFragment.class);
        drag(function.getView().findViewById(R.id.wv_right), 120);
        assertTrue(!function.getView().findViewById(R.id.tv_time_cancel).isShown());
        click(R.id.tv_wheel_confirm);
        // the page counts down at once; the server has the countdown a moment later
        waitFor(() -> StandInServer.current().store.findPlug("STRIPP4000001").countdowns.containsKey(0));
        click(R.id.fl_close);
        waitFor(() -> current() == strip);

        // opened again, the page resumes the countdown the server keeps; its cancel ends it
        click(R.id.ll_timing_s1);
        BriviTixFunctionFragment again = page(BriviTixFunctionFragment.class);
        String counting = string(R.string.power_strip_count_down_open_tip);
        waitFor(() -> counting.equals(text(again, R.id.tv_time_tip)));
        View cancel = again.getView().findViewById(R.id.tv_time_cancel);
        View wheel = again.getView().findViewById(R.id.wv_right);
        // only the running countdown shows: its ring, time, tip and cancel, not the wheels and their confirm
        UiTesting.shown(again.getView().findViewById(R.id.cd_view));
        UiTesting.shown(again.getView().findViewById(R.id.time_count_down));
        assertTrue(cancel.isShown() && !wheel.isShown());
        assertEquals(counting, text(again, R.id.tv_time_tip));
        click(R.id.tv_time_cancel);
        UiTesting.shown(wheel);
        assertTrue(!cancel.isShown() && !again.getView().findViewById(R.id.cd_view).isShown());
        UiTesting.shown(again.getView().findViewById(R.id.tv_wheel_confirm));
    }

    // a second timer at the same time is refused by AddTimingFragment, as for the plug (PlugPagesTest)
    @Test
    public void outletTimerIsSavedAndListed() {
        click(R.id.ll_timing_s1);
        BriviTixFunctionFragment function = page(BriviTixFunctionFragment.class);
        TabLayout tabs = (TabLayout) UiTesting.find(function.getView(), R.id.tab_layout);
        tap(tabs.getTabAt(1).view);
        // the outlet's timers have loaded: none, so the page shows only its "no timing" text
        View timerList = function.getView().findViewById(R.id.ll_timing_list);
        waitFor(() -> timerList.getVisibility() != View.VISIBLE);
        click(R.id.fl_add);
        AddTimingFragment add = page(AddTimingFragment.class);
        drag(add.getView().findViewById(R.id.wv_minute), 120);
        click(R.id.fl_save);
        waitFor(() -> current() == function);

        View list = function.getView().findViewById(R.id.timing_recyclerview);
        waitFor(() -> texts(list).contains("12:03"));
        assertTrue(texts(list).toString(), texts(list).contains("12:03"));
    }
}
