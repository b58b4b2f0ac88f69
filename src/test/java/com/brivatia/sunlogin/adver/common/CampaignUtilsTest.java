package com.brivatia.sunlogin.adver.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privizo.Campaign;

/** Which of the server's campaigns the ad slots may show: the valid flag and the effective and expiry times. */
@RunWith(RobolectricTestRunner.class)
public class CampaignUtilsTest {

    @Test
    public void onlyRunningCampaignsAreValid() {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"campaigns\":["
                + campaign(1, true, now - 60, now + 3600) + ","
                + campaign(2, true, now - 7200, now - 60) + ","
                + campaign(3, true, now + 3600, now + 7200) + ","
                + campaign(4, false, now - 60, now + 3600) + ","
                + campaign(5, true, 0, 0) + "]}";
        List<Integer> valid = new ArrayList<>();
        for (Campaign c : AdvertisementParse.parseCampaignsArray(json, AdvertKeyManage.DEVICE_LIST_ADVERT_TYPE)) {
            if (CampaignUtils.isCampaignsValid(c)) {
                valid.add(c.getCampaignId());
            }
        }
        assertEquals("[1, 5]", valid.toString());
    }

    private static String campaign(int id, boolean valid, long effective, long expire) {
        return "{\"campaign_id\":" + id + ",\"is_valid\":" + valid + ",\"effective_time_ts\":\"" + effective
                + "\",\"expire_time_ts\":\"" + expire + "\",\"advertisements\":[]}";
    }
}
