/*
 * Wraps callback-based TuyaHelper calls into RxJava Flowables that emit one value and complete, or
 * fail with a Throwable whose message is "code:msg". Nearly every public request first goes
 * through getHomeId. getHomeId reads the login state, logs in with an account derived from
 * orayUsername when needed, and resolves a non-zero home id before the real request starts. Static
 * state is shared: isInit gates setDebug, exit and logout, and orayUsername must be set through
 * setOrayUsername before the first call that needs to log in. Callers split error messages back
 * into code and text with getErrorCode and getErrorMsg.
 */
package com.iot.home.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iot.home.bean.ConditionItemBean;
import com.iot.home.bean.CreateSceneTaskBean;
import app.home.model.DeviceDpBean;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.bean.PlaceFacadeBeanContainer;
import com.iot.home.bean.PublishDpBean;
import com.iot.home.bean.SceneBeanContainer;
import com.iot.home.bean.SceneItemBean;
import com.iot.home.bean.TaskItemBean;
import com.iot.home.listener.IBaseDataListener;
import com.iot.home.listener.IDeviceConfigListener;
import com.iot.home.listener.IDeviceListener;
import com.iot.home.listener.ILoginListener;
import com.brivatia.sunlogin.utils.MD5;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no instances; all state lives in the static fields below, so it is shared by every caller
 * in the process.
 */
public class IoTUtils {


    /**
     * Log tag used by login, bindSubDevice and exit.
     */
    private static final String TAG = IoTUtils.class.getSimpleName();

    /**
     * Prepended to the user name by generateUid. Changing it changes both the account id and the
     * derived password, since the password is hashed from the uid.
     */
    private static final String UID_PREFIX = "EXAMPLE-";

    /*厂商标识*/
    private static final String FACTORY = "YOUR_FACTORY_SALT";

    /**
     * Set only by initSdk when both of its flags are true; setDebug, exit and logout do nothing
     * while it is false. Nothing in this class resets it to false.
     */
    private static boolean isInit;

    /**
     * 初始化
     *
     * @param application application
     */
    public static void initSdk(Application application, boolean isVerify,boolean debugMode) {
        // Initialization runs only when isVerify and debugMode are both true; any other
        // combination leaves isInit false and skips the helper call.
        if (isVerify && debugMode) {
            isInit = true;
            // The helper always receives true here, because this line is only reached when
            // debugMode is true.
            TuyaHelper.getInstance().initSdk(application, true);
        }
    }



    /**
     * 设置SDK性能调试开关
     */
    public static void setDebug(boolean debug) {
        // Calls made before a successful initSdk are ignored without any error.
        if(isInit){
            TuyaHelper.getInstance().setDebug(debug);
        }
    }

    /**
     * 登陆
     *
     * @param username 用户ID
     * @return 登陆成功返回家庭id
     */
    private static Flowable<Long> login(String username) {
        // The same username always gives the same uid and password, so the account can be logged
        // into again without storing a password; "alice" becomes UID_PREFIX + "alice".
        String uid = generateUid(username);
        String pwd = generatePwd(uid);
        // Work starts only on subscription. The fixed first argument and the true flag go to the
        // helper unchanged, and success emits the home id that comes back with the user.
        return Flowable.create(emitter -> TuyaHelper.getInstance().login("86", uid, pwd, true, new ILoginListener() {
            @Override
            public void onSuccess(User user, long homeId) {
                Log.d(TAG, user.getUsername() + ":" + homeId);
                // Emission is skipped once the subscriber has cancelled, so a late callback after
                // disposal never reaches downstream; every emitting callback in this class uses
                // the same guard.
                if (!emitter.isCancelled()) {
                    emitter.onNext(homeId);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    // The message becomes "code:error" through throwable, and getErrorCode and
                    // getErrorMsg split it apart again.
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    /**
     * 设置home id
     */
    private static Flowable<Long> setCurrentHomeId(long homeId) {
        // Asks the helper to make this home current; the id returned in the callback, not the
        // argument, is what flows on.
        return Flowable.create(emitter -> TuyaHelper.getInstance().setCurrentHomeId(homeId, new IBaseDataListener<Long>() {
            @Override
            public void onSuccess(Long homeId) {
                if (!emitter.isCancelled()) {
                    // A null or zero id counts as failure, so this path never emits zero. The
                    // error text ":homeId=0" splits into code "" and message "homeId=0".
                    if (homeId == null || homeId == 0) {
                        emitter.onError(throwable("", "homeId=0"));
                    } else {
                        emitter.onNext(homeId);
                        emitter.onComplete();
                    }

                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    /**
     * 根据用户名生成uid
     *
     * @param username 用户名
     * @return uid
     */
    private static String generateUid(String username) {
        // Plain string concatenation; by Java rules a null username yields the prefix followed by
        // "null".
        return UID_PREFIX + username;
    }

    /**
     * 根据uid生成密码
     *
     * @return 密码
     */
    private static String generatePwd(String uid) {
        // The password is the SHA-256 of the MD5 of the uid with FACTORY appended. It is computed
        // locally each time, so one uid always maps to one password.
        return SHAUtils.getSHA256Str(MD5.string2Md5(uid) + FACTORY);
    }

    /**
     * 请求home id
     */
    private static Flowable<Long> queryHome() {
        // Looks up a home and makes it current. getHomeId uses it only when the resolved id is
        // zero.
        return Flowable.create(emitter -> {
            TuyaHelper.getInstance().queryAndSetHome(new IBaseDataListener<Long>() {
                @Override
                public void onSuccess(Long homeId) {
                    if (!emitter.isCancelled()) {
                        // Same null and zero rule as setCurrentHomeId, with the same ":homeId=0"
                        // error text.
                        if (homeId == null || homeId == 0) {
                            emitter.onError(throwable("", "homeId=0"));
                        } else {
                            emitter.onNext(homeId);
                            emitter.onComplete();
                        }
                    }
                }

                @Override
                public void onError(String code, String error) {
                    if (!emitter.isCancelled())
                        emitter.onError(throwable(code, error));
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 获取家庭详情
     *
     * @param homeId 家庭的唯一标识符
     * @return 家庭对象
     */
    public static Flowable<HomeBean> getHomeDetail(long homeId) {
        // Does not go through getHomeId, so no login is attempted here and the caller must supply
        // the id.
        return Flowable.create(emitter -> TuyaHelper.getInstance().queryHomeDetail(homeId, new IBaseDataListener<HomeBean>() {
            @Override
            public void onSuccess(HomeBean o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }

            }
        }), BackpressureStrategy.BUFFER);
    }


    /**
     * 获取可以控制的设备列表
     *
     * @param isRefresh 是否刷新列表
     * @return 设备列表
     */
    public static Flowable<List<HomeDeviceBean>> getDeviceList(boolean isRefresh, String... cate) {
        // A null or empty cate keeps every device; otherwise a device is kept when getCategory
        // equals one of the given strings. With cate {"a"} and devices of categories a, b, a, two
        // devices come out. toList collects the survivors into one list, which is empty rather
        // than an error when nothing matches.
        return getDeviceList(isRefresh).flatMap(list -> Flowable.fromIterable(list))
                .filter(device -> cate == null || cate.length == 0 || Arrays.asList(cate).contains(device.getCategory()))
                .toList().toFlowable();
    }

    /**
     * 获取可以控制的设备列表
     *
     * @param isRefresh 是否刷新列表
     * @return 设备列表
     */
    private static Flowable<List<HomeDeviceBean>> getDeviceList(boolean isRefresh) {
        // getHomeId runs first so login and home selection are done. The resolved id itself is not
        // passed to the helper call, only isRefresh.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getDeviceList(isRefresh, new IBaseDataListener<List<HomeDeviceBean>>() {
            @Override
            public void onSuccess(List<HomeDeviceBean> list) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));

    }

    /**
     * 获取子设备列表(zigbee 网关)
     *
     * @param devId 网关 id
     * @return 子设备列表
     */
    public static Flowable<List<HomeDeviceBean>> getSubDeviceList(String devId) {
        // Same pattern as the full device list; devId names the gateway whose children are listed.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter ->
                TuyaHelper.getInstance().getSubDevice(devId, new IBaseDataListener<List<HomeDeviceBean>>() {
                    @Override
                    public void onSuccess(List<HomeDeviceBean> list) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(list);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(throwable(code, error));
                        }
                    }
                }), BackpressureStrategy.BUFFER));
    }

    /**
     * Account name used for automatic login in getHomeId; it stays null until setOrayUsername is
     * called.
     */
    private static String orayUsername;

    /**
     * The login state is read when this method is called, not at subscription, because
     * Flowable.just takes a value that is already computed.
     */
    private static Flowable<Long> getHomeId() {
        return Flowable.just(TuyaHelper.getInstance().isLogin())
                .flatMap(login -> {
                    // When logged in, the current id is used as is and may be zero. Otherwise the
                    // code logs in with orayUsername and makes the returned home current;
                    // setCurrentHomeId fails on zero, so only the logged-in branch can reach the
                    // zero check below.
                    if (login) {
                        return Flowable.just(TuyaHelper.getInstance().getCurrentHomeId());
                    } else {
                        return login(orayUsername).flatMap(IoTUtils::setCurrentHomeId);
                    }
                })
                .flatMap(homeId -> {
                    // A zero id triggers queryHome to find and set a home; any non-zero id passes
                    // straight through.
                    if (homeId == 0) {
                        return queryHome();
                    } else {
                        return Flowable.just(homeId);
                    }
                });
    }

    /**
     * Must be called before the first request that may need to log in, because getHomeId reads
     * this field at that moment.
     */
    public static void setOrayUsername(String username) {
        orayUsername = username;
    }

    /**
     * 注册设备或设置等数据变更监听
     *
     * @param listener IDeviceListener
     */
    public static void addHomeListener(IDeviceListener listener) {
        // Null listeners are ignored rather than passed to the helper.
        if (listener != null) {
            TuyaHelper.getInstance().addHomeListener(listener);
        }
    }

    /**
     * 移除设备或设置等数据变更监听
     *
     * @param listener IDeviceListener
     */
    public static void removeHomeListener(IDeviceListener listener) {
        // Null listeners are ignored, matching addHomeListener.
        if (listener != null) {
            TuyaHelper.getInstance().removeHomeListener(listener);
        }
    }

    /**
     * 配网
     *
     * @param ssid     wifi name
     * @param password wifi password
     * @param activity context
     */
    public static Flowable<HomeDeviceBean> gatewayConfig(String ssid, String password, Context activity) {
        // The resolved home id is passed to the helper along with the Wi-Fi name, password and
        // context. Only onActiveSuccess produces a value; progress reported to onStep is
        // discarded.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().deviceConfig(homeId, ssid, password, activity, new IDeviceConfigListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(errorCode, errorMsg));
                }
            }

            @Override
            public void onActiveSuccess(HomeDeviceBean device) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(device);
                    emitter.onComplete();
                }
            }

            @Override
            public void onStep(String step, Object data) {

            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * zigbee 设配绑定网关
     *
     * @param devId 网关id
     * @return 子设备对象
     */
    public static Flowable<HomeDeviceBean> bindSubDevice(String devId) {
        // Unlike gatewayConfig, no home id goes to the helper. devId names the gateway, and
        // progress steps are only logged.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().bindZigbeeSubDevice(devId, new IDeviceConfigListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(errorCode, errorMsg));
                }
            }

            @Override
            public void onActiveSuccess(HomeDeviceBean device) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(device);
                    emitter.onComplete();
                }
            }

            @Override
            public void onStep(String step, Object data) {
                Log.d(TAG, "onStep: " + step + ":" + data);
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 删除设备
     */
    public static Flowable<String> removeDevice(String devId) {
        // On success, emits the device id that the helper reports back.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().removeDevice(devId, new IBaseDataListener<String>() {
            @Override
            public void onSuccess(String devId) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(devId);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }

            }
        }), BackpressureStrategy.BUFFER));
    }

    /*重命名设备*/
    public static Flowable<HomeDeviceBean> renameDevice(String devId, String name) {
        // The helper returns a raw DeviceBean, which getHomeDeviceBean wraps so callers get the
        // same type as the other device calls.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> {
            TuyaHelper.getInstance().renameDevice(devId, name, new IBaseDataListener<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean device) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(getHomeDeviceBean(device));
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(String code, String error) {
                    if (!emitter.isCancelled()) {
                        emitter.onError(throwable(code, error));
                    }
                }
            });
        }, BackpressureStrategy.BUFFER));
    }

    /**
     * 设置DP 点
     *
     * @param devId   设备id
     * @param dpId    dpCode
     * @param dpValue dp点值
     */
    public static Flowable<HomeDeviceBean> publishDps(String devId, String dpId, Object dpValue) {
        // Sends one data point by id and value. The flowable is built inside flatMap, so
        // publishing starts only after the home id resolves.
        return getHomeId().flatMap(homeId -> {
            Flowable<HomeDeviceBean> flowable = Flowable.create(emitter -> {
                TuyaHelper.getInstance().publishDps(devId, dpId, dpValue, new IBaseDataListener<HomeDeviceBean>() {
                    @Override
                    public void onSuccess(HomeDeviceBean o) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(o);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(throwable(code, error));
                        }
                    }
                });
            }, BackpressureStrategy.BUFFER);
            return flowable;
        });
    }

    /**
     * 发送dp点 (json格式发送)
     *
     * @param devId 设备id
     * @param dp    {@link PublishDpBean}
     */
    public static Flowable<HomeDeviceBean> publishDps(String devId, PublishDpBean dp) {
        // Same flow, with the point described by a PublishDpBean.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().publishDps(devId, dp, new IBaseDataListener<HomeDeviceBean>() {
            @Override
            public void onSuccess(HomeDeviceBean o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 发送dp点 {@link #publishDps(String, PublishDpBean)}
     *
     * @param devId 设备id
     * @param list  {@link PublishDpBean} 的集合
     */
    public static Flowable<HomeDeviceBean> publishDps(String devId, List<PublishDpBean> list) {
        // Sends several points in one helper call; one HomeDeviceBean is emitted for the whole
        // list, not one per entry.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().publishDps(devId, list, new IBaseDataListener<HomeDeviceBean>() {
            @Override
            public void onSuccess(HomeDeviceBean o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 根据dpCode获取dp点值
     *
     * @param dpCode dpCode
     * @param devId  设备id
     * @return 见 {@link DeviceDpBean}
     */
    public static Flowable<DeviceDpBean> getDpValue(String dpCode, String devId) {
        // Reads the value from the device that getDevice returns. An unknown devId fails with the
        // message ":" before DpUtils is reached, and the empty third argument goes to DpUtils
        // unchanged.
        return getHomeId().flatMap(homeId -> getDevice(devId))
                .flatMap(deviceBean -> Flowable.just(DpUtils.getDpValue(dpCode, deviceBean.getDeviceBean(), "")));
    }

    /**
     * 获取当前设备所有的dp点值,或者过滤没有dp点
     *
     * @param devId         设备id
     * @return {@link DeviceDpBean}
     */
    public static Flowable<List<DeviceDpBean>> getAllDpValue(String devId, String currentDpCode) {
        // Same lookup as getDpValue, but returns the list from DpUtils.getAllDpValueFilter with
        // currentDpCode as its filter argument.
        return getHomeId().flatMap(homeId -> getDevice(devId))
                .flatMap(deviceBean -> Flowable.just(DpUtils.getAllDpValueFilter(currentDpCode, deviceBean.getDeviceBean())));
    }

    /**
     * Maps a point code to its id for one device; an empty or null id becomes an error instead of
     * an emission.
     */
    public static Flowable<String> getDpIdByCode(String devId, String dpCode) {
        return getHomeId().flatMap(homeId -> getDevice(devId))
                .flatMap(deviceBean -> Flowable.create(emitter -> {
                    if (!emitter.isCancelled()) {
                        String dpId = DpUtils.getDpIdByCode(dpCode, deviceBean.getDeviceBean());
                        if (TextUtils.isEmpty(dpId)) {
                            // This message has no "code:" prefix, so getErrorCode and getErrorMsg
                            // both return the whole text.
                            emitter.onError(new Throwable("dpId为空"));
                        } else {
                            emitter.onNext(dpId);
                            emitter.onComplete();
                        }
                    }
                }, BackpressureStrategy.BUFFER));
    }

    /**
     * 恢复出厂设置
     *
     * @param devId 设备id
     */
    public static Flowable<String> resetFactory(String devId) {
        // Emits whatever string the helper reports on success.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().resetFactory(devId, new IBaseDataListener<String>() {
            @Override
            public void onSuccess(String o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取wifi信号
     *
     * @param devId 设备id
     */
    public static Flowable<String> requestWifiSignal(String devId) {
        // The helper reports signal strength as a string, which is emitted unchanged.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().requestWifiSignal(devId, new IBaseDataListener<String>() {
            @Override
            public void onSuccess(String strength) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(strength);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }

            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取场景列表
     * 当前用户创建的当前家庭所有场景
     *
     * @return 场景item集合
     */
    public static Flowable<List<SceneItemBean>> getSceneList() {
        // Scenes for the resolved home; here the home id is passed to the helper.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getSceneList(homeId, new IBaseDataListener<List<SceneItemBean>>() {
            @Override
            public void onSuccess(List<SceneItemBean> o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取场景详情
     *
     * @param sceneId 场景id
     */
    public static Flowable<SceneItemBean> getSceneDetail(String sceneId) {
        // Both the resolved home id and the scene id go to the helper.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getSceneDetail(homeId, sceneId, new IBaseDataListener<SceneItemBean>() {
            @Override
            public void onSuccess(SceneItemBean o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取条件列表
     */
    public static Flowable<List<ConditionItemBean>> getConditionList(boolean isRefresh) {
        // The home id is not passed on; only isRefresh is forwarded to the helper.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getConditionList(isRefresh, new IBaseDataListener<List<ConditionItemBean>>() {
            @Override
            public void onSuccess(List<ConditionItemBean> o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取添加场景条件的设备列表
     */
    public static Flowable<List<HomeDeviceBean>> getConditionDevice() {
        // Uses the resolved home id to list devices offered for scene conditions.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getConditionDevice(homeId, new IBaseDataListener<List<HomeDeviceBean>>() {
            @Override
            public void onSuccess(List<HomeDeviceBean> list) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取设备操作列表
     */
    public static Flowable<List<TaskItemBean>> getDeviceOperationList(String devId) {
        // Backed by the helper's getDeviceOperationList. getDeviceTaskOperationList below calls a
        // separate helper method with the same arguments.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getDeviceOperationList(devId, new IBaseDataListener<List<TaskItemBean>>() {
            @Override
            public void onSuccess(List<TaskItemBean> o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取场景、定时添加执行设备
     */
    public static Flowable<List<HomeDeviceBean>> getTaskDevice() {
        // Uses the resolved home id to list devices offered for scene or timer tasks.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getTaskDevice(homeId, new IBaseDataListener<List<HomeDeviceBean>>() {
            @Override
            public void onSuccess(List<HomeDeviceBean> list) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取设备操作列表
     *
     * @param devId 设备id
     */
    public static Flowable<List<TaskItemBean>> getDeviceTaskOperationList(String devId) {
        // Same shape as getDeviceOperationList, but backed by a different helper call.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getDeviceTaskOperationList(devId, new IBaseDataListener<List<TaskItemBean>>() {
            @Override
            public void onSuccess(List<TaskItemBean> o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 创建任务
     */
    public static Flowable<SceneBeanContainer> createSceneTask(CreateSceneTaskBean bean) {
        // A null bean fails at once with message "201:". Java's split drops the trailing empty
        // piece, so getErrorCode and getErrorMsg both return "201".
        if (bean == null) {
            return Flowable.error(throwable("201", ""));
        }

        // Values are read from the bean when the method is called, before subscription, so the
        // request uses these references even if the bean's fields are reassigned later.
        List<SceneCondition> condition = bean.getSceneCondition();
        List<SceneTask> task = bean.getSceneTask();
        String name = bean.getName();
        String background = bean.getUrl();
        boolean isAnd = bean.isAnd();

        // Passes the resolved home id together with the captured conditions, tasks, name,
        // background url and the isAnd flag.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance()
                .createSceneTask(condition, task, homeId, name, background, isAnd, new IBaseDataListener<SceneBeanContainer>() {
                    @Override
                    public void onSuccess(SceneBeanContainer bean) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(bean);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(throwable(code, error));
                        }

                    }
                }), BackpressureStrategy.BUFFER));
    }

    /**
     * Works like createSceneTask, but edits the SceneBean carried in the bean and passes no home
     * id to the helper.
     */
    public static Flowable<SceneBeanContainer> modifyScene(CreateSceneTaskBean bean) {
        if (bean == null) {
            return Flowable.error(throwable("201", ""));
        }
        // Captured when the method is called, like the fields below it.
        SceneBean sceneBean = bean.getSceneBean();
        List<SceneCondition> condition = bean.getSceneCondition();
        List<SceneTask> task = bean.getSceneTask();
        String name = bean.getName();
        String background = bean.getUrl();
        boolean isAnd = bean.isAnd();
        return getHomeId().flatMap(homeId -> Flowable.create(emitter
                -> TuyaHelper.getInstance().modifyScene(sceneBean, condition, task, name, background, isAnd,
                new IBaseDataListener<SceneBeanContainer>() {
                    @Override
                    public void onSuccess(SceneBeanContainer sceneBeanContainer) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(sceneBeanContainer);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(throwable(code, error));
                        }

                    }
                }), BackpressureStrategy.BUFFER));

    }

    /**
     * 删除任务
     */
    public static Flowable<Integer> deleteScene(String sceneId) {
        // The helper's result is discarded; the stream emits the constant 1 to signal success.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().deleteScene(sceneId, new IBaseDataListener<Object>() {
            @Override
            public void onSuccess(Object deleteBean) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 获取城市列表
     */
    public static Flowable<List<PlaceFacadeBeanContainer>> getCityList() {
        // The city list does not depend on the home; getHomeId only makes sure login has happened
        // first.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().getCityList(new IBaseDataListener<List<PlaceFacadeBeanContainer>>() {
            @Override
            public void onSuccess(List<PlaceFacadeBeanContainer> list) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 发起共享
     *
     * @param userId 用户账户
     * @param devIds 设备Ids
     * @return 邀请id
     */
    public static Flowable<Integer> share(String userId, String devIds) {
        // devIds is one string forwarded unchanged; the emitted Integer is whatever the helper
        // reports.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().share(userId, devIds, new IBaseDataListener<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(integer);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 确认共享
     *
     * @param shareId 邀请id
     * @return 邀请id
     */
    public static Flowable<Integer> confirmShare(Integer shareId) {
        // Emits the shareId the caller passed in; the helper's result is ignored.
        return getHomeId().flatMap(homeId -> Flowable.create(emitter -> TuyaHelper.getInstance().confirmShare(shareId, new IBaseDataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(shareId);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String code, String error) {
                if (!emitter.isCancelled()) {
                    emitter.onError(throwable(code, error));
                }
            }
        }), BackpressureStrategy.BUFFER));
    }

    /**
     * 跳转智能设配的设置页面
     *
     * @param activity  context
     * @param homeBean 设备
     */
    public static void goSmartDetail(HomeDeviceBean homeBean, Activity activity) {
        // A null bean or an empty device id makes this a no-op.
        if (homeBean == null) {
            return;
        }
        String devId = homeBean.getDevId();
        if (!TextUtils.isEmpty(devId))
            TuyaHelper.getInstance().openSmartDetail(activity, devId);
    }

    /**
     * 在activity.onDestory()中调用
     */
    public static boolean onDestroy(String name) {
        // Returns the helper's result unchanged, with name forwarded as is.
        return TuyaHelper.getInstance().onDestroy(name);
    }

    /**
     * 删除登陆状态，长连接
     */
    public static void exit() {
        // Guarded by isInit. Any exception from the helper is caught and only logged, so this
        // method never throws.
        try {
            if (isInit) {
                TuyaHelper.getInstance().exit();
            }
        }catch (Exception e){
            Log.d(TAG, "exit: >>>>>>>>>>>" + e.getMessage());
        }
    }

    public static void registerDevListener(String devId, IDeviceListener listener) {
        // No null check here, unlike addHomeListener, and no isInit guard.
        TuyaHelper.getInstance().registerDevListener(devId, listener);
    }

    public static void logout(IBaseDataListener<Object> listener) {
        // Before initSdk has succeeded, the listener is never called.
        if (isInit) {
            TuyaHelper.getInstance().logout(listener);
        }
    }

    /**
     * The lookup runs synchronously when the method is called, not on subscription. A missing
     * device yields an error with message ":", and splitting that gives an empty array, so
     * getErrorCode and getErrorMsg both return ":" itself.
     */
    public static Flowable<HomeDeviceBean> getDevice(String devId) {
        DeviceBean d = TuyaHelper.getInstance().getDevice(devId);
        if (d != null) {
            return Flowable.just(getHomeDeviceBean(d));
        } else {
            return Flowable.error(throwable("", ""));
        }
    }

    /**
     * Creates a new wrapper holding only the given DeviceBean; no other field is set.
     */
    private static HomeDeviceBean getHomeDeviceBean(DeviceBean bean) {
        HomeDeviceBean h = new HomeDeviceBean();
        h.setDeviceBean(bean);
        return h;
    }

    /*停止配网*/
    public static void stopConfig() {
        TuyaHelper.getInstance().stopConfig();
    }

    /**
     * Every error built here carries the message "code:msg"; code "201" with an empty msg gives
     * "201:".
     */
    private static Throwable throwable(String code, String msg) {
        return new Throwable(code + ":" + msg);
    }

    /**
     * Returns the text before the first colon. "12:bad" gives "12", ":homeId=0" gives the empty
     * string, and null gives null.
     */
    public static String getErrorCode(String errorStr) {
        if (errorStr == null) return null;
        String[] split = errorStr.split(":");
        // Only an empty array, produced by input made of colons alone such as ":", reaches the
        // else branch and returns the input.
        if (split.length >= 1) {
            return split[0];
        } else
            return errorStr;
    }

    /**
     * Returns the text between the first and second colon, so "12:bad" gives "bad" and "a:b:c"
     * gives "b". A single piece such as "201:" or "dpId为空" is returned as is, and an empty split
     * returns the input.
     */
    public static String getErrorMsg(String errorStr) {
        if (errorStr == null) return null;
        String[] split = errorStr.split(":");
        if (split.length >= 2)
            return split[1];
        else
            return split.length == 1 ? split[0] : errorStr;
    }

}
