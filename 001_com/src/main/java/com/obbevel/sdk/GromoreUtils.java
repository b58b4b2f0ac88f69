/*
 * Builds JSON strings about ad units, flattening each into a HashMap that Gson serializes.
 * failToJson describes a load failure. toJson describes the mediation SDK's ecpm info and adds its
 * mediation fields only when an info object is given, so a null info still yields the unit id,
 * format and scenesId keys.
 */
package com.obbevel.sdk;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GromoreUtils {

    /**
     * A null message or adunitId leaves no key in the output, since Gson skips null map values by
     * default.
     */
    public static String failToJson(int errorCode, String message, String adunitFormat, String adunitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("adunit_id", adunitId);
        map.put("adunit_format", adunitFormat);
        map.put("errorCode", errorCode);
        map.put("errorMsg", message);

        Gson gson = new Gson();
        return gson.toJson(map);
    }

    public static String toJson(MediationAdEcpmInfo mediationAdEcpmInfo, String adunitFormat, String adunitId, String scenesId) {
        Map<String, Object> map = new HashMap<>();
        if (mediationAdEcpmInfo != null) {
            map.put("id", mediationAdEcpmInfo.getRequestId());
            map.put("source_id", mediationAdEcpmInfo.getSlotId());
            try {
                // The ecpm string is divided by 100, so "1250" becomes 12.5, and a null or empty
                // string is treated as "0", giving 0.0. Non-numeric text throws, and then only
                // adsource_price is left out while every later field is still added.
                map.put("adsource_price", Float.parseFloat(!TextUtils.isEmpty(mediationAdEcpmInfo.getEcpm()) ? mediationAdEcpmInfo.getEcpm() : "0") / 100.0d);
            } catch (NumberFormatException e) {
            }
            map.put("ecpm_level", mediationAdEcpmInfo.getLevelTag());
            // The raw ecpm string is kept next to the parsed, scaled price.
            map.put("cpm", mediationAdEcpmInfo.getEcpm());
            map.put("bidding_type", mediationAdEcpmInfo.getReqBiddingType());
            map.put("error", mediationAdEcpmInfo.getErrorMsg());

            map.put("sdk", mediationAdEcpmInfo.getSdkName());
            map.put("csdk", mediationAdEcpmInfo.getCustomSdkName());
            map.put("rit_type", mediationAdEcpmInfo.getRitType());
            map.put("segment_id", mediationAdEcpmInfo.getSegmentId());
            map.put("channel", mediationAdEcpmInfo.getChannel());
            map.put("sub_channel", mediationAdEcpmInfo.getSubChannel());
            map.put("scenario_id", mediationAdEcpmInfo.getScenarioId());
        }
        // These three keys are written whether or not the info is null.
        map.put("adunit_id", adunitId);
        map.put("scenesId", scenesId);
        map.put("adunit_format", adunitFormat);

        Gson gson = new Gson();
        return gson.toJson(map);
    }
}
