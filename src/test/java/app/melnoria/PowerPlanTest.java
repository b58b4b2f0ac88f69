package app.melnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
    public void oneTimePlanAlreadyPastIsDropped() throws Exception {
        JSONObject plan = new JSONObject("{\"poweron\":{\"repeat_type\":0,\"next_time\":1000,\"hour\":\"8\",\"minu\":\"0\"}}");
        assertNull(TimingUtils.parseTimingInfo(true, plan));
    }
}
