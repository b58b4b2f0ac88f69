/*
 * Exposes a static home-device API whose calls do no device work. Every Flowable query fails at
 * once with a Throwable from createError, every void method has an empty body, and isSupported
 * answers false. Only getPrefix and getSuffix compute anything: they split a colon-separated
 * string, which also fits the code:message text that createError produces.
 */
package app.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.iot.home.bean.HomeDeviceBean;

import java.util.List;

import io.reactivex.Flowable;

import app.home.model.DeviceDpBean;
import app.home.model.GroupInfo;
import app.home.model.KeyValue;
import app.home.model.MemberInfo;
import app.home.model.RoomRequest;
import app.home.model.SceneInfo;

import app.listener3.ResultListener;
import app.listener3.StatusListener;

public class HomeDeviceApi {

    /**
     * The listener is neither stored nor called, so no init result is ever delivered.
     */
    public static void setInitCallback(ResultListener<Object> listener) {

    }

    /**
     * Returns false for any key, null included.
     */
    public static boolean isSupported(String key) {
        return false;
    }

    public static Flowable<GroupInfo> getGroupInfo(RoomRequest request) {
        // Flowable.error emits no items; each subscriber gets onError with the one Throwable built
        // when this method ran.
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<GroupInfo> getGroupDetail(RoomRequest request) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<List<SceneInfo>> getGroupList() {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<HomeDeviceBean> getDeviceBean(String key) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<List<HomeDeviceBean>> getDevices(String key) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<HomeDeviceBean> bindDevice(String keyType, String name, Context context) {
        // This group passes the text 不支持的操作 as the message, so the Throwable reads 200:不支持的操作 and
        // getSuffix of that message returns the text.
        return Flowable.error(createError("200", "不支持的操作"));
    }

    public static Flowable<HomeDeviceBean> getDeviceByKey(String key, String userId) {
        return Flowable.error(createError("200", "不支持的操作"));
    }

    public static Flowable<List<HomeDeviceBean>> getDevicesByIds(boolean embed, String... ids) {
        return Flowable.error(createError("200", "不支持的操作"));
    }

    public static Flowable<HomeDeviceBean> getHomeDevice(String action) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<HomeDeviceBean> getDeviceByExtra(String deviceId, String extra, Object value) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<Integer> getDeviceState(String key) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<String> getDeviceStatus(String key) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<Integer> getDeviceCount(String key, String ext) {
        return Flowable.error(createError("200", "不支持的操作"));
    }

    public static Flowable<String> getDeviceName(String key) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<String> getSetting(String ext, String key) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<List<MemberInfo>> getHomeList() {
        return Flowable.error(createError("200", ""));
    }

    /**
     * Returns the part before the first colon: "a:b:c" gives "a", "abc" gives "abc", and ":b"
     * gives an empty string.
     */
    public static String getPrefix(String value) {
        if (value == null) {
            return null;
        }

        String[] items = value.split(":");
        // split drops trailing empty strings, so ":" yields no items and the whole input is
        // returned unchanged.
        if (items.length >= 1) {
            return items[0];
        } else {
            return value;
        }
    }

    /**
     * Returns only the second field, not the rest: "a:b:c" gives "b", "abc" gives "abc", and "a:"
     * gives "a" because the trailing empty field is dropped.
     */
    public static String getSuffix(String value) {
        if (value == null) {
            return null;
        }

        String[] items = value.split(":");
        if (items.length >= 2) {
            return items[1];
        } else {
            return items.length == 1 ? items[0] : value;
        }
    }

    /**
     * setRegion through release ignore their arguments, and a StatusListener passed to addCallback
     * or setCallbackFor is not stored, so nothing here will call it.
     */
    public static void setRegion(String region) {
    }

    public static void openDevicePage(HomeDeviceBean bean, Activity activity) {
    }

    public static void setCallbackFor(String keyType, StatusListener listener) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void addCallback(StatusListener listener) {
    }

    public static void removeCallback(StatusListener listener) {
    }

    public static void clearCache() {
    }

    public static void release() {
    }

    public static Flowable<DeviceDpBean> getRoomInfo(String homeId, String roomId) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<List<DeviceDpBean>> getMemberList(String homeId, String roomId) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<HomeDeviceBean> getDeviceByList(String s, List<KeyValue> list) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<HomeDeviceBean> getDeviceByListener(String s, KeyValue kv) {
        return Flowable.error(createError("200", ""));
    }

    public static Flowable<Integer> convertCode(Integer code) {
        return Flowable.error(createError("200", "不支持的操作"));
    }

    public static Flowable<String> fetchString(String s) {
        return Flowable.error(createError("200", ""));
    }

    public static void initSdk(Application application, boolean firstOption, boolean secondOption) {
    }

    /**
     * Joins code and message with a colon; for example, createError("200", "x") gives a Throwable
     * whose getMessage is "200:x", and getPrefix of that is "200".
     */
    public static Throwable createError(String code, String message) {
        return new Throwable(code + ":" + message);
    }

}
