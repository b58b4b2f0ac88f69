package app.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.iot.home.bean.HomeDeviceBean;

import java.util.List;

import reactive.EventStream;

import app.home.model.DeviceDpBean;
import app.home.model.GroupInfo;
import app.home.model.KeyValue;
import app.home.model.MemberInfo;
import app.home.model.RoomRequest;
import app.home.model.SceneInfo;

import app.listener3.ResultListener;
import app.listener3.StatusListener;

public class HomeDeviceApi {

    public static void setInitCallback(ResultListener<Object> listener) {

    }

    public static boolean isSupported(String key) {
        return false;
    }

    public static EventStream<GroupInfo> getGroupInfo(RoomRequest request) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<GroupInfo> getGroupDetail(RoomRequest request) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<List<SceneInfo>> getGroupList() {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<HomeDeviceBean> getDeviceBean(String key) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<List<HomeDeviceBean>> getDevices(String key) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<HomeDeviceBean> bindDevice(String keyType, String name, Context context) {
        return EventStream.error(createError("200", "不支持的操作"));
    }

    public static EventStream<HomeDeviceBean> getDeviceByKey(String key, String userId) {
        return EventStream.error(createError("200", "不支持的操作"));
    }

    public static EventStream<List<HomeDeviceBean>> getDevicesByIds(boolean embed, String... ids) {
        return EventStream.error(createError("200", "不支持的操作"));
    }

    public static EventStream<HomeDeviceBean> getHomeDevice(String action) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<HomeDeviceBean> getDeviceByExtra(String deviceId, String extra, Object value) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<Integer> getDeviceState(String key) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<String> getDeviceStatus(String key) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<Integer> getDeviceCount(String key, String ext) {
        return EventStream.error(createError("200", "不支持的操作"));
    }

    public static EventStream<String> getDeviceName(String key) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<String> getSetting(String ext, String key) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<List<MemberInfo>> getHomeList() {
        return EventStream.error(createError("200", ""));
    }

    public static String getPrefix(String value) {
        if (value == null) {
            return null;
        }

        String[] items = value.split(":");
        if (items.length >= 1) {
            return items[0];
        } else {
            return value;
        }
    }

    public static String getSuffix(String value) {
        if (value == null) {
            return null;
        }

        String[] items = value.split(":");
        if (items.length >= 2) {
            return items[1];
        } else {
            return items[0];
        }
    }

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

    public static EventStream<DeviceDpBean> getRoomInfo(String homeId, String roomId) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<List<DeviceDpBean>> getMemberList(String homeId, String roomId) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<HomeDeviceBean> getDeviceByList(String s, List<KeyValue> list) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<HomeDeviceBean> getDeviceByListener(String s, KeyValue kv) {
        return EventStream.error(createError("200", ""));
    }

    public static EventStream<Integer> convertCode(Integer code) {
        return EventStream.error(createError("200", "不支持的操作"));
    }

    public static EventStream<String> fetchString(String s) {
        return EventStream.error(createError("200", ""));
    }

    public static void initSdk(Application application, boolean firstOption, boolean secondOption) {
    }

    public static Throwable createError(String code, String message) {
        return new Throwable(code + ":" + message);
    }

}
