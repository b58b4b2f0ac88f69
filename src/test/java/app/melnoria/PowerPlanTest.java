package app.melnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import app.device2.LoginApi;
import app.fragment.Pages;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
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
    public void planSavedByTheAddPageIsListedByTheSchedulePage() throws Exception {
        assertTrue(Pages.login());
        String[] host = new String[1]; // alice's first host, as the host list requests it
        LoginApi.searchGroups(1, 10, null, null).subscribe(r ->
                host[0] = new JSONObject(r).getJSONArray("remotes").getJSONObject(0).getString("remote_id"));
        assertTrue(Pages.waitFor(() -> host[0] != null));
        Bundle args = new Bundle();
        args.putString("KEY_REMOTE_ID", host[0]);
        MelnoRiaInfo powerOn = new MelnoRiaInfo();
        powerOn.setPowerOn(true);
        args.putParcelable("HOST_TIMING_INFO", powerOn);
        TimingAddFragment add = Pages.open(TimingAddFragment.class, args);
        MelnoRiaInfo plan = new MelnoRiaInfo();
        plan.setPowerOn(true);
        plan.setHaveTiming(true);
        plan.setTime(21 * 60 + 15);
        plan.setRepeat(2 | 32); // Monday and Friday, Sunday-first bits
        add.saveTiming(plan);
        assertTrue(Pages.waitFor(() -> !(Pages.current() instanceof TimingAddFragment)));

        MelnoRiaFragment schedule = Pages.open(MelnoRiaFragment.class, args);
        assertTrue(Pages.waitFor(() -> schedule.timingInfo != null));
        assertEquals(21 * 60 + 15, schedule.timingInfo.getTime());
        assertEquals(2 | 32, schedule.timingInfo.getRepeat());
    }

    @Test
    public void oneTimePlanAlreadyPastIsDropped() throws Exception {
        JSONObject plan = new JSONObject("{\"poweron\":{\"repeat_type\":0,\"next_time\":1000,\"hour\":\"8\",\"minu\":\"0\"}}");
        assertNull(TimingUtils.parseTimingInfo(true, plan));
    }
}
