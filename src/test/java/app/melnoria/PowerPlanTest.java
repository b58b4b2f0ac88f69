package app.melnoria;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.clickText;
import static com.brivatia.sunlogin.ui.UiTesting.string;
import static com.brivatia.sunlogin.ui.UiTesting.texts;
import static com.brivatia.sunlogin.ui.UiTesting.type;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.fragment.Pages;
import app.hostdetail.HostDetailFragment;
import app.socket.PlugPagesTest;
import app.socket.setnetwork.SmartSocketBindFragment;
import app.timing.RepeatSelectFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.melnoria.MelnoRiaAddUIView;
import com.brivatia.sunlogin.ui.melnoria.MelnoRiaAuthUIView;
import com.brivatia.sunlogin.ui.melnoria.MelnoRiaMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host power-on schedule: local times and week days go to the server in UTC and come back local. */
@RunWith(RobolectricTestRunner.class)
public class PowerPlanTest {
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void weeklyPlanCrossingMidnightComesBackOnTheSameLocalDayAndTime() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        int monday = 2; // Sunday-first bits
        JSONObject sent = new JSONObject(TimingUtils.buildPowerPlanJson(monday, 7 * 60 + 30, true));
        JSONObject plan = sent.getJSONObject("powerplan");
        assertEquals("23", plan.getJSONArray("poweron_rules").getJSONObject(0).getString("hour"));
        MelnoRiaInfo back = TimingUtils.parseTimingInfo(true, plan);
        assertEquals(7 * 60 + 30, back.getTime());
        assertEquals(monday, back.getRepeat());
    }

    @Test
    public void planSavedByTouchIsShownWhenTheSchedulePageOpensAgain() throws Exception {
        UiTesting.signedIn();
        View devices = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        waitFor(() -> texts(devices).contains("Office PC"));
        clickText("Office PC");
        waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        click(R.id.g_headtitle_right_rl);
        waitFor(() -> Pages.current() instanceof HostDetailFragment);
        HostDetailFragment settings = (HostDetailFragment) Pages.current();
        // the page titles itself once it has the host's detail, which says whether the host is online
        TextView title = settings.getView().findViewById(R.id.g_headtitle_title_textview);
        waitFor(() -> string(R.string.Setting).contentEquals(title.getText()));
        // the timer row: the computer's access password is asked first
        click(R.id.timing_host);
        waitFor(() -> Pages.current() instanceof HostSecurityCheckFragment);
        type(R.id.password, "office-access");
        click(R.id.confirm);
        waitFor(() -> Pages.current() instanceof MelnoRiaFragment);
        click(R.id.power_on_view);
        waitFor(() -> Pages.current() instanceof TimingAddFragment);
        TimingAddFragment add = (TimingAddFragment) Pages.current();
        PlugPagesTest.drag(add.getView().findViewById(R.id.wv_minute), 120);
        click(R.id.rl_repeat);
        waitFor(() -> Pages.current() instanceof RepeatSelectFragment);
        clickText(string(R.string.every) + string(R.string.monday));
        clickText(string(R.string.every) + string(R.string.friday));
        click(R.id.fl_back);
        waitFor(() -> Pages.current() == add);
        int before = UiTesting.requestCount();
        click(R.id.fl_save);
        waitFor(() -> Pages.current() instanceof MelnoRiaFragment);
        waitFor(() -> UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("PUT /remotes/")));

        // back to the host's settings, and the schedule opened again: the page shows the plan the server kept
        click(R.id.fl_back);
        waitFor(() -> Pages.current() == settings);
        click(R.id.timing_host);
        waitFor(() -> Pages.current() instanceof HostSecurityCheckFragment);
        click(R.id.confirm);
        waitFor(() -> Pages.current() instanceof MelnoRiaFragment
                && texts(Pages.current().getView()).contains("00:03"));
        List<String> shown = texts(Pages.current().getView());
        assertTrue(shown.toString(), shown.contains("00:03") && shown.contains(string(R.string.morning)));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains(string(R.string.monday))
                && t.contains(string(R.string.friday))));
    }

    // a save that the server answers with an error code is a failed save: the page stays, with the plan unsaved
    @Test
    public void saveTheServerRefusesIsShownFailed() throws Exception {
        UiTesting.signedIn();
        View devices = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        waitFor(() -> texts(devices).contains("Office PC"));
        clickText("Office PC");
        waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        click(R.id.g_headtitle_right_rl);
        waitFor(() -> Pages.current() instanceof HostDetailFragment);
        TextView title = Pages.current().getView().findViewById(R.id.g_headtitle_title_textview);
        waitFor(() -> string(R.string.Setting).contentEquals(title.getText()));
        click(R.id.timing_host);
        waitFor(() -> Pages.current() instanceof HostSecurityCheckFragment);
        type(R.id.password, "office-access");
        click(R.id.confirm);
        waitFor(() -> Pages.current() instanceof MelnoRiaFragment);
        click(R.id.power_on_view);
        waitFor(() -> Pages.current() instanceof TimingAddFragment);
        TimingAddFragment add = (TimingAddFragment) Pages.current();

        StandInServer.current().on("PUT", "/remotes/*/security", c -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 2);
            refused.addProperty("message", "plan refused");
            return StandInServer.ok(refused);
        });
        click(R.id.fl_save);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.save_fail)) || Pages.current() != add);
        assertEquals(add, Pages.current());
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(string(R.string.save_fail)));
    }

    @Test
    public void securityCheckTakesTheModeWhoseLabelIsTouched() throws Exception {
        UiTesting.signedIn();
        View devices = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        waitFor(() -> texts(devices).contains("Office PC"));
        clickText("Office PC");
        waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        click(R.id.g_headtitle_right_rl);
        waitFor(() -> Pages.current() instanceof HostDetailFragment);
        TextView title = Pages.current().getView().findViewById(R.id.g_headtitle_title_textview);
        waitFor(() -> string(R.string.Setting).contentEquals(title.getText()));
        click(R.id.timing_host);
        waitFor(() -> Pages.current() instanceof HostSecurityCheckFragment);
        HostSecurityCheckFragment check = (HostSecurityCheckFragment) Pages.current();
        // the mode popup lists the access password above the Windows account
        click(R.id.change_verification_mode);
        clickText(string(R.string.window_account_password));
        assertEquals(HostSecurityCheckFragment.MODE_WINDOWS_ACCOUNT, check.verificationMode2);
        assertEquals(View.VISIBLE, check.accountView.getVisibility());
        click(R.id.change_verification_mode);
        clickText(string(R.string.access_password));
        assertEquals(HostSecurityCheckFragment.MODE_PASSWORD, check.verificationMode2);
        assertEquals(View.GONE, check.accountView.getVisibility());
    }

    // the older schedule pages (a host's settings in the older device list, whose timer row opens its security check),
    // for a host that a plug powers on: a save that the server answers with an error code is a failed save, and the page
    // stays with the plan unsaved
    @Test
    public void olderSchedulePageSaysASaveTheServerRefusesFailed() throws Exception {
        UiTesting.signedIn();
        SocketMainUIView plug = PlugPagesTest.openPowerOnDevice("Desk plug", SocketMainUIView.class);
        click(R.id.ll_bind_host);
        PlugPagesTest.dismissIfShown(string(R.string.bind_host_immediately));
        PlugPagesTest.page(SmartSocketBindFragment.class);
        clickText("Office PC");
        click(R.id.button_ok);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.smart_socket_bind_success)));
        clickText(string(R.string.Confirm));
        while (PlugPagesTest.current() != plug) {
            click(R.id.g_headtitle_leftback_button);
        }
        waitFor(() -> "Office PC".equals(PlugPagesTest.text(plug, R.id.tv_bind_host_name)));

        StandInServer server = StandInServer.current();
        String remoteId = server.store.findAccount("alice").hosts.stream()
                .filter(h -> h.name.equals("Office PC")).findFirst().get().remoteId;
        Bundle args = new Bundle();
        args.putString("KEY_REMOTE_ID", remoteId);
        UiTesting.open(MelnoRiaAuthUIView.class, args);
        UiTesting.type(UiTesting.current(), R.id.password, "office-access");
        UiTesting.click(UiTesting.current(), R.id.confirm);
        waitFor(() -> UiTesting.current() instanceof MelnoRiaMainUIView);
        UiTesting.click(UiTesting.current(), R.id.power_on_view);
        waitFor(() -> UiTesting.current() instanceof MelnoRiaAddUIView);
        MelnoRiaAddUIView add = (MelnoRiaAddUIView) UiTesting.current();

        server.on("POST", "/remotes/*/power", c -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 2);
            refused.addProperty("message", "plan refused");
            return StandInServer.ok(refused);
        });
        UiTesting.click(add, R.id.fl_save);
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.save_fail)) || UiTesting.current() != add);
        assertEquals(add, UiTesting.current());
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(string(R.string.save_fail)));
    }

    @Test
    public void oneTimePlanAlreadyPastIsDropped() throws Exception {
        JSONObject plan = new JSONObject("{\"poweron\":{\"repeat_type\":0,\"next_time\":1000,\"hour\":\"8\",\"minu\":\"0\"}}");
        assertNull(TimingUtils.parseTimingInfo(true, plan));
    }
}
