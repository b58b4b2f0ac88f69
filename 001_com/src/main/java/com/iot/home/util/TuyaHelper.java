/*
 * Serves as the app's single entry point to the Tuya smart home SDK. One lazily created instance
 * owns a helper each for SDK setup, the user account, the home, devices and scenes, and most
 * public methods pass their arguments on to one of these helpers unchanged. Results come back
 * through the caller's listener rather than as return values, apart from a few synchronous
 * getters. The class also keeps the id of the device whose panel was last opened, together with an
 * activity lifecycle callback, and onDestroy uses both to close that panel. That callback is
 * registered only in initSdk.
 */
package com.iot.home.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.iot.home.bean.ConditionItemBean;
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
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class TuyaHelper {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * helpers and the same stored devId.
     */
    private static TuyaHelper instance;
    /**
     * Registered with the Application in initSdk; closeSmartDetail calls its closePage to shut the
     * open panel.
     */
    private final ActivityLifecycleCallBack mCallback = new ActivityLifecycleCallBack();
    private final SdkHelper sdkHelper;
    private final UserHelper userHelper;
    private final HomeHelper homeHelper;
    private final DeviceHelper deviceHelper;
    private final SceneHelper sceneHelper;
    /**
     * Holds the id of the device whose panel was last opened, or that was set through setDevId; it
     * stays null until then. closeSmartDetail compares against it to decide whether to close the
     * page.
     */
    private String devId;

    /**
     * Checks for null outside the lock so that calls after creation skip locking, then checks
     * again inside the lock so that callers racing on first use create only one object.
     */
    public static TuyaHelper getInstance() {
        if (null == instance) {
            synchronized (TuyaHelper.class) {
                if (null == instance) {
                    instance = new TuyaHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an object, and all helpers
     * are built here, so the fields are set before any method runs.
     */
    private TuyaHelper() {
        sdkHelper = new SdkHelper();
        userHelper = new UserHelper();
        homeHelper = new HomeHelper();
        deviceHelper = new DeviceHelper();
        sceneHelper = new SceneHelper();
    }

    /**
     * 设置配网的超时时间
     */
    public void setDeviceConfigTimeOut(long timeOut) {
        deviceHelper.setDeviceConfigTimeOut(timeOut);
    }

    /**
     * 初始化涂鸦SDk
     */
    public void initSdk(Application mContext, boolean isDebug) {
        sdkHelper.initSdk(mContext);
        // The debug flag set here can be changed later through setDebug.
        sdkHelper.setDebugModel(isDebug);
        sdkHelper.initWrapper(mContext);
        // mCallback only receives activity lifecycle events after this registration, and closing
        // panels through onDestroy uses it.
        mContext.registerActivityLifecycleCallbacks(mCallback);
    }

    public void setDebug(boolean isDebug) {
        if (null != sdkHelper) {
            sdkHelper.setDebugModel(isDebug);
        }
    }

    /**
     * 登陆
     */
    public void login(String uid, String pwd, String countryCode, boolean forceLogin, ILoginListener listener) {
        // The result reaches the listener from UserHelper.login's callback; nothing is returned
        // here.
        userHelper.login(uid, pwd, countryCode, forceLogin, listener);
    }

    /**
     * 退出登陆
     */
    public void logout(IBaseDataListener<Object> resultListener) {
        // The home-side logout runs first, then the account logout; only the account step reports
        // its outcome to resultListener.
        homeHelper.logout();
        userHelper.logout(resultListener);
    }

    public void addHomeListener(IDeviceListener iDeviceListener) {
        // A null listener is ignored here instead of being passed down; removeHomeListener does
        // the same.
        if (null != iDeviceListener) {
            homeHelper.addHomeListener(iDeviceListener);
        }
    }

    public void removeHomeListener(IDeviceListener iDeviceListener) {
        if (null != iDeviceListener) {
            homeHelper.removeHomeListener(iDeviceListener);
        }
    }

    /**
     * 是否登陆
     *
     * @return true or false
     */
    public boolean isLogin() {
        return userHelper.isLogin();
    }

    /**
     * 获取当前用户信息
     */
    public User getCurrentUser() {
        // Returns the SDK's User object directly; no copy is kept in this class.
        return userHelper.getCurrentUser();
    }

    /**
     * 查询当前用的家庭信息
     */
    public void queryAndSetHome(IBaseDataListener<Long> iBaseDataListener) {
        homeHelper.queryAndSetHome(iBaseDataListener);
    }

    /**
     * 设置当前的HomeId
     */
    public void setCurrentHomeId(long id, IBaseDataListener<Long> iBaseDataListener) {
        homeHelper.setCurrentHomeId(id, iBaseDataListener);
    }

    /**
     * 获取当前的HomeId
     */
    public long getCurrentHomeId() {
        return homeHelper.getCurrentHomeId();
    }

    /**
     * 查询家庭详情
     */
    public void queryHomeDetail(long homeId, IBaseDataListener<HomeBean> listener) {
        homeHelper.queryHomeDetail(homeId, listener);
    }

    /**
     * 配网
     *
     * @param ssid     wifi名称
     * @param password wifi密码
     */
    public void deviceConfig(long homeId, String ssid, String password, Context mContext, IDeviceConfigListener listener) {
        deviceHelper.deviceConfig(homeId, ssid, password, mContext, listener);
    }

    public void bindZigbeeSubDevice(String gwId, IDeviceConfigListener listener) {
        deviceHelper.bindZigbeeSubDevice(gwId, listener);
    }

    /**
     * 停止配网
     */
    public void stopConfig() {
        deviceHelper.stopConfig();
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(boolean needLoadMore, IBaseDataListener<List<HomeDeviceBean>> response) {
        // needLoadMore is passed through unchanged, and the list arrives asynchronously through
        // response.
        homeHelper.getDeviceList(needLoadMore, response);
    }

    /**
     * 更新设备信息
     *
     * @param deviceBean 用户选择的设备
     */
    public void setDevice(DeviceBean deviceBean) {
        // Goes through homeHelper, while getDevice reads through deviceHelper.
        homeHelper.setDevice(deviceBean);
    }

    /**
     * 获取设备信息
     *
     * @param deviceId deviceId
     */
    public DeviceBean getDevice(String deviceId) {
        return deviceHelper.getDevice(deviceId);
    }

    /**
     * 删除当前设备
     */
    public void removeDevice(String devId, IBaseDataListener<String> listener) {
        deviceHelper.removeDevice(devId, listener);
    }

    /**
     * 获取gatewayId 下的子设备列表
     *
     * @param gatewayId gatewayId
     */
    public void getSubDevice(String gatewayId, IBaseDataListener<List<HomeDeviceBean>> listener) {
        deviceHelper.getSubDevice(gatewayId, listener);
    }

    /**
     * 重命名设备
     */
    public void renameDevice(String deviceId, String name, IBaseDataListener<DeviceBean> listener) {
        deviceHelper.renameDevice(deviceId, name, listener);
    }

    /**
     * 指令下发,先经过 {@link DpUtils} 转化为 dpStr
     */
    public void publishDps(String devId, String key, Object value, IBaseDataListener<HomeDeviceBean> response) {
        // Looks up the device first so that DpUtils can build the dp string against that device's
        // data; the devId parameter shadows the field, which stays unchanged.
        String dpStr = DpUtils.getDpStr(key, value, getDevice(devId));

        deviceHelper.publishDps(devId, dpStr, response);
    }

    public void publishDps(String devId, PublishDpBean publishDpBean, IBaseDataListener<HomeDeviceBean> response) {
        // Does the same conversion as the key/value overload, but takes its input from a single
        // PublishDpBean.
        String dpStr = DpUtils.getDpStr(publishDpBean, getDevice(devId));
        deviceHelper.publishDps(devId, dpStr, response);
    }

    /**
     * 指令下发,先经过 {@link DpUtils} 转化为 dpStr
     */
    public void publishDps(String devId, List<PublishDpBean> publishDpBeans, IBaseDataListener<HomeDeviceBean> response) {
        // Merges the whole list into one dp string, so all the values are sent in a single
        // publishDps call.
        String dpStr = DpUtils.getDpStr(publishDpBeans, getDevice(devId));
        deviceHelper.publishDps(devId, dpStr, response);
    }

    /**
     * 设置设备工厂重置
     */
    public void resetFactory(String devId, IBaseDataListener<String> response) {
        deviceHelper.resetFactory(devId, response);
    }

    /**
     * 请求设备wifi 信号
     */
    public void requestWifiSignal(String devId, IBaseDataListener<String> response) {
        deviceHelper.requestWifiSignal(devId, response);
    }

    /**
     * 查询场景列表
     *
     * @param homeId   homeId
     * @param response callback
     */
    public void getSceneList(long homeId, IBaseDataListener<List<SceneItemBean>> response) {
        sceneHelper.getSceneList(homeId, response);
    }


    /**
     * 查询场景详情
     */
    public void getSceneDetail(long homeId, String sceneId, IBaseDataListener<SceneItemBean> response) {
        sceneHelper.getSceneDetail(homeId, sceneId, response);
    }

    /**
     * 查询场景的条件列表
     *
     * @param needLoadMore 是否需要刷新
     */
    public void getConditionList(boolean needLoadMore, IBaseDataListener<List<ConditionItemBean>> response) {
        sceneHelper.getConditionList(needLoadMore, response);
    }

    /**
     * 查询当前的场景的条件设备列表
     */
    public void getConditionDevice(long homeId, IBaseDataListener<List<HomeDeviceBean>> response) {
        sceneHelper.getConditionDevice(homeId, response);
    }

    /**
     * 查询当前设备可用操作列表
     */
    public void getDeviceOperationList(String deviceId, IBaseDataListener<List<TaskItemBean>> listener) {

        sceneHelper.getDeviceOperationList(deviceId, listener);
    }

    /**
     * 查询场景的设备列表
     */
    public void getTaskDevice(long homeId, IBaseDataListener<List<HomeDeviceBean>> response) {
        sceneHelper.getTaskDevice(homeId, response);
    }

    /**
     * 查询设备可用的操作集合
     */
    public void getDeviceTaskOperationList(String deviceId, IBaseDataListener<List<TaskItemBean>> listener) {
        sceneHelper.getDeviceTaskOperationList(deviceId, listener);
    }

    /**
     * 新建场景
     *
     * @param conditions 触发条件
     * @param actions    触发动作
     * @param fromId     添加入口
     * @param name       场景名
     * @param background 背景图
     * @param enabled    true/false,开启/关闭 场景的状态
     */
    public void createSceneTask(List<SceneCondition> conditions, List<SceneTask> actions, long fromId, String name, String background, boolean enabled, IBaseDataListener<SceneBeanContainer> response) {
        sceneHelper.createSceneTask(conditions, actions, fromId, name, background, enabled, response);
    }

    /**
     * 修改场景
     */
    public void modifyScene(SceneBean sceneBean, List<SceneCondition> conditions, List<SceneTask> actions, String name, String background, boolean enabled, IBaseDataListener<SceneBeanContainer> response) {
        sceneHelper.modifyScene(sceneBean, conditions, actions, name, background, enabled, response);
    }

    /**
     * 删除场景
     *
     * @param sceneId sceneId
     */
    public void deleteScene(String sceneId, IBaseDataListener<Object> response) {
        sceneHelper.deleteScene(sceneId, response);
    }

    /**
     * 获取省市列表
     */
    public void getCityList(IBaseDataListener<List<PlaceFacadeBeanContainer>> response) {
        sceneHelper.getCityList(response);
    }

    /**
     * 分享
     */
    public void share(String id, String userName, IBaseDataListener<Integer> response) {
        deviceHelper.share(id, userName, response);
    }

    /**
     * 注册设备监听
     */
    public void registerDevListener(String devId, IDeviceListener listener) {

        deviceHelper.registerDevListener(devId, listener);
    }

    /**
     * 分享确认
     */
    public void confirmShare(int isShare, IBaseDataListener<Object> response) {
        deviceHelper.confirmShare(isShare, response);
    }

    /**
     * 结束监听当前设备listener
     */
    public boolean onDestroy(String devId) {
        // deviceHelper stops handling devId first, then the panel is closed only if it belongs to
        // this device; the return value tells whether a page was closed.
        deviceHelper.onDestroy(devId);
        return closeSmartDetail(devId);
    }


    public void exit() {
        // Clears home state as logout does, but skips the account logout and shuts the SDK down
        // through sdkHelper.exit instead.
        homeHelper.logout();
        sdkHelper.exit();
    }

    /**
     * Lets a caller mark a device as the open one without going through openSmartDetail, so that a
     * later onDestroy for it still closes the page.
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    private boolean closeSmartDetail(String devId) {
        // Example: after openSmartDetail(activity, "d1"), onDestroy("d1") calls closePage and
        // returns true, while onDestroy("d2"), null or "" returns false and leaves the page alone.
        // The field is not cleared, so a second onDestroy("d1") calls closePage again.
        if (!TextUtils.isEmpty(devId) && devId.equals(this.devId)) {
            mCallback.closePage();
            return true;
        }
        return false;
    }

    /**
     * 打开设备面板
     */
    public void openSmartDetail(Activity activity, String devId) {
        // The id is recorded before the panel opens, so a later onDestroy for the same device can
        // close it.
        this.devId = devId;
        // The panel service is looked up by its interface class name on each call, from the
        // MicroContext service manager.
        AbsPanelCallerService service = (AbsPanelCallerService) MicroContext.getServiceManager().findServiceByInterface(AbsPanelCallerService.class.getName());
        service.goPanelWithCheckAndTip(activity, devId);
    }

}
