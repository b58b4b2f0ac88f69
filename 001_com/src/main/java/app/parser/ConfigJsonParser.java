/*
 * Parses configuration replies that share a "code" plus data-object layout into beans, and decides
 * whether an advertisement may be shown right now. Each parse method starts from an empty result
 * and fills it only when code is 0. Each one catches JSONException by printing the stack trace and
 * returning whatever was built so far, so callers get an empty or partial result rather than an
 * exception. isAdvertValid first checks that the advertisement's fields are present and that it
 * has not expired, then uses getAdvertTime's value for today as an hourly bit mask.
 */
package app.parser;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;
import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.ServiceInfo;
import com.brivatia.sunlogin.bean.TipsInfo;

import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for configuration-related JSON responses, including:
 * - Host avatar configuration
 * - Tips configuration
 * - Module configuration
 * - Advertisement images
 */
public class ConfigJsonParser {

    // Common keys
    public static final String KEY_CODE = "code";

    // Tips and host avatar keys
    public static final String KEY_URL = "url";
    /**
     * Keys read from tips entries and host avatar entries, along with the tips array, the types
     * array and the avatar style under the data object.
     */
    public static final String KEY_PIC_URL = "picurl";
    public static final String KEY_TIPS = "tips";
    public static final String KEY_TYPES = "types";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_AVATAR_STYLE = "avatarstyle";

    // Module and service keys
    public static final String KEY_MODULE_ID = "moduleid";
    /**
     * Module entries are read with KEY_MODULE_ID through KEY_SERVICE_ID. Service entries are read
     * with KEY_SYS_SERVICE_ID plus the shared name and price keys.
     */
    public static final String KEY_IS_TRIAL = "istrial";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PRICE = "price";
    public static final String KEY_EXPIRE_DATE = "expiredate";
    public static final String KEY_TIMES = "times";
    public static final String KEY_SERVICE_ID = "serviceid";
    public static final String KEY_SYS_SERVICE_ID = "sysserviceid";

    /**
     * Get advertisement display time for current week day.
     *
     * @param advertImage Advertisement image object
     * @return Time configuration value
     */
    public static long getAdvertTime(AdverImage advertImage) {
        // Values 1 to 7 pick the matching per-day field, from getTime_one to getTime_sever. Any
        // other value falls back to the day-one field, so stateTime is always assigned.
        int currentWeekDay = DateTimeUtils.getIsoWeekday();
        long stateTime;
        switch (currentWeekDay) {
            case 1:
                stateTime = advertImage.getTime_one();
                break;
            case 2:
                stateTime = advertImage.getTime_two();
                break;
            case 3:
                stateTime = advertImage.getTime_three();
                break;
            case 4:
                stateTime = advertImage.getTime_four();
                break;
            case 5:
                stateTime = advertImage.getTime_five();
                break;
            case 6:
                stateTime = advertImage.getTime_six();
                break;
            case 7:
                stateTime = advertImage.getTime_sever();
                break;
            default:
                stateTime = advertImage.getTime_one();
                break;
        }
        return stateTime;
    }

    /**
     * Check if advertisement is valid for current time.
     *
     * @param advertImage Advertisement image object
     * @return true if advertisement should be displayed now
     */
    public static boolean isAdvertValid(AdverImage advertImage) {
        // All four conditions must hold. A null image, an empty expiry time or media URL, or an
        // expiry already past yields false before any timing check.
        if (advertImage != null
                && !TextUtils.isEmpty(advertImage.getExpiretime())
                && !TextUtils.isEmpty(advertImage.getMediaUrl())

                && !DateTimeUtils.isExpiredTimestamp(advertImage.getExpiretime())) {

            // Without hourly timing, a valid and unexpired advertisement shows at any hour.
            if (advertImage.isParseTiming()) {
                int currentHour24 = DateTimeUtils.getCurrentHour24();
                long employTime = getAdvertTime(advertImage);
                // The day's value is an hour mask in which hour h is allowed when bit h is set. At
                // 14:00 the bit is 2^14 = 16384, so a mask of 16384 (only bit 14) returns true,
                // while 16383 (hours 0 to 13) returns false. Powers of two up to 2^23 convert to
                // long exactly.
                double bitPosition = Math.pow(2, currentHour24);
                return (employTime & (long) bitPosition) != 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Parse host avatar info from JSON.
     *
     * @param jsonString JSON string response
     * @return HostAvatar object
     */
    public static HostAvatar parseHostAvatar(String jsonString) {
        HostAvatar hostAvatar = new HostAvatar();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt throws when "code" is absent or not numeric, so such replies return the empty
            // HostAvatar.
            int code = jsonObject.getInt(KEY_CODE);

            if (code == 0) {
                JSONObject dataObject = JsonRequests.getDataObject(jsonObject);
                // An absent "types" array throws before setInfos and setAvatarStyle, so neither
                // the list nor the style is set.
                JSONArray typesArray = dataObject.getJSONArray(KEY_TYPES);

                ArrayList<HostAvatarInfo> infos = new ArrayList<>();

                for (int i = 0; i < typesArray.length(); i++) {
                    JSONObject subObject = typesArray.getJSONObject(i);
                    HostAvatarInfo avatarInfo = new HostAvatarInfo();

                    avatarInfo.setAvatarText(JsonRequests.getStringOrEmpty(subObject, KEY_NAME));
                    avatarInfo.setAvatarType(JsonRequests.getStringOrEmpty(subObject, KEY_ID));
                    avatarInfo.setImageURL(JsonRequests.getStringOrEmpty(subObject, KEY_URL));

                    infos.add(avatarInfo);
                }

                // The list is attached only after every entry has parsed. A malformed entry throws
                // first and leaves the bean without infos.
                hostAvatar.setInfos(infos);
                hostAvatar.setAvatarStyle(JsonRequests.getStringOrEmpty(dataObject, KEY_AVATAR_STYLE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hostAvatar;
    }

    /**
     * Parse tips list from JSON.
     *
     * @param jsonString JSON string response
     * @return List of TipsInfo objects
     */
    public static ArrayList<TipsInfo> parseTips(String jsonString) {
        ArrayList<TipsInfo> itemsList = new ArrayList<>();

        try {
            JSONObject modulesJson = new JSONObject(jsonString);
            int code = modulesJson.getInt(KEY_CODE);

            if (code == 0) {
                JSONObject dataObject = JsonRequests.getDataObject(modulesJson);
                JSONArray tips = dataObject.getJSONArray(KEY_TIPS);

                // Entries go straight into the returned list, so a malformed entry stops the loop
                // and the caller receives the tips parsed before it.
                for (int i = 0; i < tips.length(); i++) {
                    JSONObject subObject = tips.getJSONObject(i);
                    TipsInfo tipsInfo = new TipsInfo();

                    tipsInfo.setPicUrl(JsonRequests.getStringOrEmpty(subObject, KEY_PIC_URL));
                    tipsInfo.setUrl(JsonRequests.getStringOrEmpty(subObject, KEY_URL));

                    itemsList.add(tipsInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemsList;
    }

    /**
     * Parse modules and services from JSON.
     *
     * @param jsonString JSON string response
     * @return HashMap containing modules and sysservices maps
     */
    public static HashMap<String, HashMap> parseModules(String jsonString) {
        HashMap<String, HashMap> resultMap = new HashMap<>();

        try {
            JSONObject modulesJson = new JSONObject(jsonString);
            int code = modulesJson.getInt(KEY_CODE);

            if (code == 0) {
                JSONObject dataObject = JsonRequests.getDataObject(modulesJson);
                // Both arrays are required under the data object. If "sysservices" is absent, the
                // exception comes after "modules" was already put, so the map holds only the
                // modules entry.
                JSONArray modules = dataObject.getJSONArray("modules");

                HashMap<String, ModuleInfo> modulesMap = new HashMap<>();
                for (int i = 0; i < modules.length(); i++) {
                    JSONObject subObject = modules.getJSONObject(i);
                    // Entries whose id is absent or empty are skipped, and getString coerces a
                    // numeric id such as 12 to "12". When ids repeat, the last entry wins, because
                    // put replaces the earlier value.
                    if (subObject.has(KEY_MODULE_ID)
                            && !TextUtils.isEmpty(subObject.getString(KEY_MODULE_ID))) {

                        ModuleInfo moduleInfo = new ModuleInfo();
                        moduleInfo.setModuleid(JsonRequests.getStringOrEmpty(subObject, KEY_MODULE_ID));
                        moduleInfo.setIstrial(JsonRequests.getStringOrEmpty(subObject, KEY_IS_TRIAL));
                        moduleInfo.setName(JsonRequests.getStringOrEmpty(subObject, KEY_NAME));
                        moduleInfo.setStatus(JsonRequests.getStringOrEmpty(subObject, KEY_STATUS));
                        moduleInfo.setPrice(JsonRequests.getStringOrEmpty(subObject, KEY_PRICE));
                        moduleInfo.setExpiredate(JsonRequests.getStringOrEmpty(subObject, KEY_EXPIRE_DATE));
                        moduleInfo.setTimes(JsonRequests.getStringOrEmpty(subObject, KEY_TIMES));
                        moduleInfo.setServiceId(JsonRequests.getStringOrEmpty(subObject, KEY_SERVICE_ID));

                        modulesMap.put(subObject.getString(KEY_MODULE_ID), moduleInfo);
                    }
                }
                resultMap.put("modules", modulesMap);

                JSONArray sysServices = dataObject.getJSONArray("sysservices");
                HashMap<String, ServiceInfo> serviceInfoHashMap = new HashMap<>();

                for (int i = 0; i < sysServices.length(); i++) {
                    JSONObject subObject = sysServices.getJSONObject(i);

                    // Uses the same filtering and last-wins rule as modules, keyed by the system
                    // service id.
                    if (subObject.has(KEY_SYS_SERVICE_ID)
                            && !TextUtils.isEmpty(subObject.getString(KEY_SYS_SERVICE_ID))) {

                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setSysserviceid(JsonRequests.getStringOrEmpty(subObject, KEY_SYS_SERVICE_ID));
                        serviceInfo.setName(JsonRequests.getStringOrEmpty(subObject, KEY_NAME));
                        serviceInfo.setPrice(JsonRequests.getStringOrEmpty(subObject, KEY_PRICE));

                        serviceInfoHashMap.put(subObject.getString(KEY_SYS_SERVICE_ID), serviceInfo);
                    }
                }
                resultMap.put("sysservices", serviceInfoHashMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a non-zero code, or a parse failure before "modules" is put, the map is empty, so
        // callers must check for each key before using it.
        return resultMap;
    }
}
