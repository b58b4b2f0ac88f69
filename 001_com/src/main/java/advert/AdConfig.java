package advert;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.AdSdkEntity;

import app.util.AppContext;
import app.util.MmkvPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Ad placements and SDK settings of the app. The ids come from the settings store (keys
 * "ad_config_" + name), where the server's ad configuration or a test puts them; a missing id reads
 * as empty, so no ad is requested for it. The placement of the latest reward request is remembered
 * for the statistics of its callbacks.
 */
public class AdConfig {
    public static final String PREFIX = "ad_config_";
    public static final String KEY_SDK_ENTITY = "AD_SDK_ENTITY";
    public static final String KEY_PROVIDER_MODE = "ad_provider_mode";
    /** ProviderSwitch.MODE_AD, the mode used when none is stored. */
    public static final int DEFAULT_PROVIDER_MODE = 0x01;
    public static final String HOT_STARTUP_INSERT_TYPE = "HOT_STARTUP_INSERT_TYPE";
    public static final String REMOTE_END_INSERT_TYPE = "REMOTE_END_INSERT_TYPE";

    private static String currentPlaceId = "";

    private static String read(String name) {
        Context context = AppContext.getContext();
        return context == null ? "" : MmkvPreferences.getString(PREFIX + name, "", context);
    }

    public static int getProviderMode(Context context) {
        return MmkvPreferences.getInt(KEY_PROVIDER_MODE, DEFAULT_PROVIDER_MODE, context);
    }

    public static String getAdPlatform() {
        Context context = AppContext.getContext();
        return String.valueOf(context == null ? DEFAULT_PROVIDER_MODE : getProviderMode(context));
    }

    public static String getAppId() {
        return read("app_id");
    }

    public static String getAppKey() {
        return read("app_key");
    }

    public static String getSdkVersion() {
        return read("sdk_version");
    }

    /** A new tag for each request, which its callbacks are matched by. */
    public static String getAdTag() {
        return UUID.randomUUID().toString();
    }

    public static String getSplashUnitId() {
        return read("splash_unit_id");
    }

    public static String getInterstitialUnitId() {
        return read("interstitial_unit_id");
    }

    public static String getDiscoverUnitId() {
        return read("discover_unit_id");
    }

    public static String getRemoteControlUnitId() {
        return read("remote_control_unit_id");
    }

    public static String getRecognitionUnitId() {
        return read("recognition_unit_id");
    }

    public static String getHotStartInsertAdId() {
        return read("hot_start_insert_unit_id");
    }

    public static String getRemoteEndInsertAdId() {
        return read("remote_end_insert_unit_id");
    }

    /** The unit of an insert-ad type; unknown types have none. */
    public static String getAdKey(String type) {
        if (HOT_STARTUP_INSERT_TYPE.equals(type)) {
            return getHotStartInsertAdId();
        } else if (REMOTE_END_INSERT_TYPE.equals(type)) {
            return getRemoteEndInsertAdId();
        }
        return "";
    }

    /**
     * The reward placement to request: the one the page asked for, else the default reward unit.
     * It is remembered for getAdverId.
     */
    public static String resolvePlaceId(String placeId) {
        currentPlaceId = TextUtils.isEmpty(placeId) ? read("reward_unit_id") : placeId;
        return currentPlaceId;
    }

    public static String getAdSlotId(String placeId) {
        return resolvePlaceId(placeId);
    }

    public static String getAdverId() {
        return currentPlaceId;
    }

    public static String getAdUnitId() {
        return getAdverId();
    }

    /** Extra parameters sent with a reward request: the placement it is for. */
    public static Map<String, Object> getExtraParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("placement_id", currentPlaceId);
        return params;
    }

    public static Map<String, Object> getExtraParams() {
        return getExtraParam();
    }

    /** The ad limits the server sent last, or null before any. */
    public static AdSdkEntity getAdSdkEntity(Context context) {
        Object entity = MmkvPreferences.getObject(KEY_SDK_ENTITY, context);
        return entity instanceof AdSdkEntity ? (AdSdkEntity) entity : null;
    }
}
