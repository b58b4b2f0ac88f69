package com.brivatia.sunlogin.ui.hostfunctionui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.AdvertManager;
import app.device2.DeviceInfoUtils;
import app.device2.LoginPresenter;
import app.device2.FeatureGate;
import app.device2.RemoteDataParser;
import app.parser.JsonRequests;
import app.ixrolin.SessionState;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RemoteConnectHelper;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ServiceTheme;
import app.util.SplashAdHelper;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.TakeoverBean;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.function.SessionData;
import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.entity.PluginAttributeName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.Disposable;

/**
 * @function 主机功能模块 presenter
 */
public class HostFunctionPresenter extends HostFunctionContract.BaseHostFunctionPresenter<HostFunctionContract.HostFunctionView> {

    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";

    /**
     * Values returned by getPluginStatus. Callers compare against these constants, so change them
     * together.
     */
    public static final int STATUS_SUPPORTED_LOCKED = 17;
    public static final int STATUS_SUPPORTED = 1;
    public static final int STATUS_NOT_SUPPORTED = 16;

    public final HostFunctionModelImpl model = new HostFunctionModelImpl();

    /**
     * Each subscription is kept so unsubscribeAll can dispose it. saveBlacklist and
     * reportPluginEvent keep nothing, so unsubscribeAll leaves them running.
     */
    public Disposable adDisposable;
    public Disposable shareDisposable;
    public Disposable prepareDisposable;
    public Disposable deleteChannelDisposable;

    public Disposable channelDisposable;

    /**
     * Written by chooseFunctionSource and read later in the same chain by saveFunctionModel.
     */
    public boolean needRefresh;
    /**
     * isAccountKeyMatched reads this field, so it relies on prepareHostFunction having run first.
     */
    public Context context;
    /**
     * Set to the passed device on entry, then replaced by the synced device in
     * loadSessionDataForDevice.
     */
    public RemoteDevice currentDevice;

    public Disposable takeoverDisposable;
    public Disposable q5Disposable;

    @Override
    public void requestFreeAdvert(final String remoteId, String pkg, String os, final Context context) {
        // Clearing both flags here decides what checkAfterReturn shows on the next return from a
        // remote session.
        if (isShareSupported(context, remoteId)) {
            MmkvPreferences.putBoolean2("isBack", false, context);
            MmkvPreferences.putBoolean2("is_host_service_compilte", false, context);

            /*记录运营系统请求广告的次数*/
            AnalyticsHelper.recordKeyValue("远控结束信息流", "运营系统请求免费广告");

            // A failure only logs. Success shows the share view for remoteId.
            adDisposable = AdvertManager.loadRemoteEndAdvert(context, false)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            advertImage -> onFreeAdvertLoaded(remoteId, advertImage),
                            HostFunctionPresenter::onRemoteEndAdvertError);
        }
    }



    @Override
    public void checkAfterReturn(Context context, PackageConfig mPackageConfig, RemoteDevice device, String remoteId) {
        String plugin = null;

        // Read and then cleared at once, so the post-session prompts run once per return.
        boolean isBackFromRemote = MmkvPreferences.getBoolean2("isBack", false, context);

        MmkvPreferences.putBoolean2("isBack", false, context);
        ShareInfo shareInfo = (ShareInfo) MmkvPreferences.getObject("isshare", context);
        if (shareInfo != null) {
            plugin = shareInfo.getPluginName();
        }

        // When no ShareInfo is stored, plugin stays null and no end event is reported.
        if (isBackFromRemote && !TextUtils.isEmpty(plugin)) {
            reportPluginEvent(device, remoteId, getPluginEndKey(plugin));
        }

        boolean isHostServiceCompilte = MmkvPreferences.getBoolean2("is_host_service_compilte", false, context);
        boolean isShowScoreDialog = MmkvPreferences.getBoolean2("is_show_score_dialog", true, context);

        RecentAdvertise advertImage = (RecentAdvertise) MmkvPreferences.getObject("remote_end_adver_dialog", context);

        // 以下内容不为定制用户或会员客户
        if (NetworkUtils.isNetworkAvailable(context) && isBackFromRemote && !TextUtils.isEmpty(plugin) && ServiceTheme.isFreeTier() && !mPackageConfig.isCustomed() && isHostServiceCompilte) {
            //展示分享页面
            getView().showSharePop();

            // 加载安卓广告
            if (context instanceof Activity) {
                // The insert ad needs an Activity. Other contexts still get the share pop but no
                // ad.
                shareDisposable = SplashAdHelper.loadRemoteEndInsertAd((Activity) context);
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(context) && advertImage != null && isBackFromRemote
                    && isAdvertTimeChanged(remoteId, advertImage, context)) {
                getView().showRemoteEndAdver(advertImage);
            }

            //展示评分页面
            if (NetworkUtils.isNetworkAvailable(context) && isBackFromRemote && isShowScoreDialog && !mPackageConfig.isCustomed()) {
                // mPackageConfig must be non-null once the network and isBack checks pass.
                getView().showScoreDialog();
                MmkvPreferences.putBoolean2("is_show_score_dialog", false, context);
            }
        }
    }

    @Override
    public void getTakeoverDetail(RemoteDevice device, boolean isShowPop) {
        // A null device yields no callback at all, not even an empty list.
        if(device == null){
            return;
        }

        // Any failure is turned into empty lists by onTakeoverDetailError. isShowPop decides
        // whether the pop is shown as well.
        takeoverDisposable = SunloginApi.queryRemoteByMitebex(DeviceInfoUtils.getRemoteId2(device), DeviceInfoUtils.getAlteVia(device))
                .flatMap(HostFunctionPresenter::parseTakeoverDetail)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        takeoverBeans -> onTakeoverDetailLoaded(isShowPop, takeoverBeans),
                        throwable -> onTakeoverDetailError(isShowPop, throwable));
    }

    @Override
    public void getQ5Status(String actualRemoteId) {
        // defaultQ5Status turns a failed fetch or parse into a default status, so logQ5StatusError
        // is reached only for failures after that point.
        q5Disposable = SunloginApi.fetchRemoteInfo(actualRemoteId)
                .flatMap(RemoteDataParser::parseQ5Status)
                .onErrorReturn(HostFunctionPresenter::defaultQ5Status)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(HostFunctionPresenter.this::onQ5StatusLoaded,
                        HostFunctionPresenter::logQ5StatusError);
    }

    public final void onQ5StatusLoaded(WakeupDeviceStatus wakeupDeviceStatus) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().showQ5Status(wakeupDeviceStatus);
    }

    @Override
    public void onItemClick(int position, RemoteDevice device) {
        // Checks run in this order, and the first match wins. A limit-controlled device is ignored
        // with no message.
        if (getView() != null) {
            //1.判断该功能是否已经被禁用
            if (isRemoteDisabled(device)) {
                getView().showCanControlDialog();
                return;
            }

            //2.是否禁用了自己控制自己的功能
            if (isAccountKeyMatched(device)) {
                getView().showDialogConfirm(R.string.current_host_can_not_control);
                return;
            }

            //3.受限控制的设备不能点击功能
            if(DeviceInfoUtils.isLimitControlled(device)){
                return;
            }
            getView().handleOnItemClick(position);
        }

    }

    /***
     * 打开设备的详情
     * @param device 当前主机的信息
     */
    @Override
    public void openHostDetail(RemoteDevice device) {
        if (getView() == null) {
            return;
        }
        getView().hostDetail();

    }

    /***
     * 重启设备
     */
    @Override
    public void reboot2(RemoteDevice device) {
        if (getView() == null) {
            return;
        }
        // Same guards as onItemClick, but without the limit-controlled check.
        if (isRemoteDisabled(device)) {
            getView().showCanControlDialog();
            return;
        }
        if (isAccountKeyMatched(device)) {
            getView().showDialogConfirm(R.string.current_host_can_not_control);
            return;
        }
        getView().reboot();
    }

    /**
     * 关闭设备
     */
    @Override
    public void shutdownDevice(RemoteDevice device) {
        if (getView() == null) {
            return;
        }
        // Same guards as reboot2.
        if (isRemoteDisabled(device)) {
            getView().showCanControlDialog();
            return;
        }
        if (isAccountKeyMatched(device)) {
            getView().showDialogConfirm(R.string.current_host_can_not_control);
            return;
        }
        getView().shutDown();
    }

    /**
     * 取消所有的订阅
     */
    @Override
    public void unsubscribeAll() {
        // Null entries are passed whenever a request was never started.
        RxUtils.disposeAll(
                prepareDisposable,
                q5Disposable,
                adDisposable,
                shareDisposable,
                takeoverDisposable,
                channelDisposable,
                deleteChannelDisposable
        );
    }

    /***
     * 更新远端结束页面的弹窗信息
     */
    public static void saveRemoteEndAdvert(Context context, RecentAdvertise adverImage) throws Exception {
        MmkvPreferences.putObject("remote_end_adver_dialog", adverImage, context);
    }

    public static void onRemoteEndAdvertError(Throwable throwable) throws Exception {
        /*记录运营系统请求广告的失败原因和次数*/
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "运营系统请求广告失败", "-1-" + throwable.toString());
        AppLog.info(AppLog.tag, "requestRemoteEndAdvertInfo error " + throwable.getLocalizedMessage());
    }

    /***
     * 判断当前主机是否被禁用
     * 1.返回true被禁用
     * 2.返回false被启用
     */
    public final boolean isRemoteDisabled(RemoteDevice remoteDevice) {
        // True only when the device is non-null and enableremote is exactly "0". A missing or
        // empty value counts as enabled.
        ServiceUsed mServiceUsed = SessionState.getServiceUsed();
        return remoteDevice != null && mServiceUsed != null && !TextUtils.isEmpty(mServiceUsed.getEnableremote()) && mServiceUsed.getEnableremote().equals("0");
    }

    /**
     * 确认主机的seed码与当前登录用户的seed相等 就表示不可控制
     */
    public final boolean isAccountKeyMatched(RemoteDevice hostBean) {
        // Only Android hosts are compared. Any other OS always returns false.
        if (DeviceInfoUtils.isAndroidOs(hostBean)) {
            AccountInfo accountInfo = AppHelper.getAccountInfo(context);
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getKeyCode()) && accountInfo.getKeyCode().equals(DeviceInfoUtils.getLicenseKey(hostBean))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查当前的主机插件功能是否已经开启
     */
    public int getPluginStatus(HashMap<String, ModuleInfo> functions,RemoteDevice device, PackageConfig packageConfig, String plugin) {
        // An empty plugin name, a null map, or a name not listed in the switch all give
        // STATUS_NOT_SUPPORTED.
        if (TextUtils.isEmpty(plugin) || functions  == null) {
            return STATUS_NOT_SUPPORTED;
        }
        ModuleInfo status = functions.get(plugin);
        switch (plugin) {
            case "desktopview":
                // desktopview also counts as on when the device is owned, even without a status.
                // Owned mobile devices get STATUS_SUPPORTED_LOCKED, others STATUS_SUPPORTED.
                if (((status != null && STATUS_ON.equals(status.getStatus())) || DeviceInfoUtils.isOwner(device)) && (!packageConfig.isCustomed() || packageConfig.isDesktopView()) && FeatureGate.isDesktopViewEnabled(false) && !DeviceInfoUtils.isMobileOs(device)) {
                    return STATUS_SUPPORTED;
                } else if (((status != null && STATUS_ON.equals(status.getStatus())) || DeviceInfoUtils.isOwner(device)) && (!packageConfig.isCustomed() || packageConfig.isDesktopView()) && FeatureGate.isDesktopViewEnabled(false) && DeviceInfoUtils.isMobileOs(device)) {
                    return STATUS_SUPPORTED_LOCKED;
                }
                break;
            case "desktop":
                if ((status != null && (STATUS_ON).equals(status.getStatus())) && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.DESKTOP.getName()) && (!packageConfig.isCustomed() || packageConfig.isDesktopControl()) && FeatureGate.isDesktopEnabled(false)) {
                    return STATUS_SUPPORTED;
                } else if (status != null && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.DESKTOP.getName()) && (!packageConfig.isCustomed() || packageConfig.isDesktopControl()) && FeatureGate.isDesktopEnabled(false) && DeviceInfoUtils.isMobileOs(device)) {
                    return STATUS_SUPPORTED_LOCKED;
                }
                break;
            case "camera":
                if ((status != null && (STATUS_ON).equals(status.getStatus())) && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.CAMERA.getName()) && (!packageConfig.isCustomed() || packageConfig.isCameraSupport()) && FeatureGate.isCameraEnabled(false)) {
                    return STATUS_SUPPORTED;
                } else if (status != null && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.CAMERA.getName()) && (!packageConfig.isCustomed() || packageConfig.isCameraSupport()) && FeatureGate.isCameraEnabled(false)) {
                    return STATUS_SUPPORTED_LOCKED;
                }
                break;
            case "file":
                if ((status != null && (STATUS_ON).equals(status.getStatus())) && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.FILE.getName()) && (!packageConfig.isCustomed() || packageConfig.isRemoteFile()) && (!DeviceInfoUtils.isKvmDevice(device) || DeviceInfoUtils.isKnownKvmModel(device)) && FeatureGate.isFileEnabled(false)) {
                    return STATUS_SUPPORTED;
                } else if (status != null && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.FILE.getName()) && (!packageConfig.isCustomed() || packageConfig.isRemoteFile()) && (!DeviceInfoUtils.isKvmDevice(device) || DeviceInfoUtils.isKnownKvmModel(device)) && FeatureGate.isFileEnabled(false)) {
                    return STATUS_SUPPORTED_LOCKED;
                }
                break;
            case "cmd":
                if ((status != null && (STATUS_ON).equals(status.getStatus())) && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.CMD.getName()) && (!packageConfig.isCustomed() || packageConfig.supportCMD()) && FeatureGate.isCmdEnabled(false)) {
                    return STATUS_SUPPORTED;
                } else if (status != null && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.CMD.getName()) && (!packageConfig.isCustomed() || packageConfig.supportCMD()) && FeatureGate.isCmdEnabled(false)) {
                    return STATUS_SUPPORTED_LOCKED;
                }
                break;
            case "ssh":
                // ssh is gated by FeatureGate.isCmdEnabled, the same gate as cmd.
                if ((status != null && (STATUS_ON).equals(status.getStatus())) && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.SSH.getName()) && (!packageConfig.isCustomed() || packageConfig.supportSSH()) && FeatureGate.isCmdEnabled(false)) {
                    return STATUS_SUPPORTED;
                } else if (status != null && DeviceInfoUtils.hasPlugin(device,PluginAttributeName.SSH.getName()) && (!packageConfig.isCustomed() || packageConfig.supportSSH()) && FeatureGate.isCmdEnabled(false)) {
                    return STATUS_SUPPORTED_LOCKED;
                }
                break;
        }
        return STATUS_NOT_SUPPORTED;
    }

    /***
     * 准备进入主机功能页面
     */
    public void prepareHostFunction(RemoteDevice device, final Context context, final String keyCode, final String flowUsage) {
        AppLog.info(AppLog.tag, ">>>>> prepareHost Func Data>>>>");
        this.context = context;
        this.currentDevice = device;

        if (getView() != null) {
            getView().prepareFunctionView();
        }

        // Offline KVM or Q5 hosts show the offline view, and no loading or request starts.
        if (isHostOffline(device)) {
            if (getView() != null) {
                getView().showKvmOfflineView();
            }
        } else {
            if (getView() != null) {
                getView().showLoadingView();
            }
            final String remoteId = DeviceInfoUtils.getRemoteId2(device);
             // Steps as listed: sync the device, refresh Q5 status for the KVM family, push the
             // device to the view, load takeover, read the session, choose between session and
             // server, save, then show.
             prepareDisposable= LoginPresenter.getRemoteDevice(remoteId)
                    .doOnNext(dev -> refreshQ5StatusIfNeeded(remoteId,dev))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(HostFunctionPresenter.this::onRemoteDeviceUpdated)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnNext(HostFunctionPresenter.this::loadTakeoverIfNeeded)
                    .flatMap(dev -> HostFunctionPresenter.this.loadSessionDataForDevice(context, keyCode, dev))
                    .flatMap(sessionData -> HostFunctionPresenter.this.chooseFunctionSource(keyCode, flowUsage, remoteId, sessionData))
                    .doAfterNext(functions -> HostFunctionPresenter.this.saveFunctionModel(context, keyCode, remoteId, functions))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            HostFunctionPresenter.this::onFunctionModelLoaded,
                            throwable -> onFunctionLoadError(remoteId,throwable)
                    );
        }

    }

    public final void onFunctionModelLoaded(HashMap functions) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        getView().showFunctionModel(functions);
    }

    public final void onFunctionLoadError(String remoteId, Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        if (throwable instanceof ApiException) {
            String errorMsg = ((ApiException) throwable).getErrorMsg();
            // 服务端返回设备不存在的错误码
            if (150626306 == JsonRequests.getIntField(errorMsg, "code")) {
                getView().showDeviceNotExist(remoteId);
            } else {
                AppLog.info(AppLog.tag, ">>>>>>>>>>>" + errorMsg);
                getView().showDialogConfirm(R.string.ServerError);
            }
        } else {
            getView().showDialogConfirm(R.string.ServerError);
        }
    }

    /**
     * KVM或Q5设备是否离线
     */
    public final boolean isHostOffline(RemoteDevice remoteDevice) {
        // Only KVM or Q5 devices can be reported offline here. Every other kind returns false.
        return (DeviceInfoUtils.isKvmDevice(remoteDevice) || DeviceInfoUtils.isQ5Device(remoteDevice)) && DeviceUtils.ConnectionStatus.OFFLINE.equals(DeviceUtils.getDeviceKind(remoteDevice));
    }

    /***
     * 清除控制端备注信息
     *
     * @param remoteDevice 主机属性
     */
    @Override
    public void deleteChannel(RemoteDevice remoteDevice) {
        String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        String fCode = DeviceInfoUtils.getAlteVia(remoteDevice);
        String pkg = DeviceInfoUtils.getVersion2(remoteDevice);
        String flowUsage = DeviceInfoUtils.getPlatform(remoteDevice);
        // Sends the platform as flowUsage and the version as pkg. Both outcomes show a message to
        // the user.
        deleteChannelDisposable = SunloginApi.updateRemoteChannel(remoteId, fCode, flowUsage, pkg)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        this::onDeleteChannelSuccess,
                        this::onDeleteChannelFailure);
    }

    public final void onDeleteChannelSuccess(String toJson) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().deleteChannelSuccess(true);
    }

    /**
     * The Silently variants pass false so the view shows no message. deleteChannelById uses them.
     */
    public final void onDeleteChannelSuccessSilently(String toJson) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().deleteChannelSuccess(false);
    }

    public final void onDeleteChannelFailureSilently(Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().deleteChannelFailed(false);
    }

    public final void onDeleteChannelFailure(Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().deleteChannelFailed(true);
    }


    /***
     * 直接删除主机的控制端
     */
    @Override
    public void deleteChannelById(String remoteId, String feature1, String feature2) {
        // Long.parseLong throws NumberFormatException before any request when remoteId is null or
        // not numeric.
        channelDisposable = SunloginApi.deleteRemoteBinding(Long.parseLong(remoteId), feature1, feature2)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        this::onDeleteChannelSuccessSilently,
                        this::onDeleteChannelFailureSilently);
    }

    public final void onTakeoverDetailError(boolean isShowPop, Throwable t) throws Exception {

        if (t != null) {
            AppLog.info(AppLog.tag, "getTakeoverDetail error: " + t.getLocalizedMessage());
        }
        if (getView() == null) {
            return;
        }
        // Fresh empty lists keep the view from holding stale takeover data.
        getView().showTakeoverDetail(new ArrayList<>());
        if (isShowPop) {
            getView().showTakeoverPop(new ArrayList<>());
        }
    }

    public static Publisher<List<TakeoverBean>> parseTakeoverDetail(String json) throws Exception {
        return Flowable.just(RemoteDataParser.parseTakeoverBeans(json));
    }

    public final void onTakeoverDetailLoaded(boolean isShowPop, List<TakeoverBean> t) throws Exception {
        if (getView() == null) {
            return;
        }

        getView().showTakeoverDetail(t);
        if (isShowPop) {
            getView().showTakeoverPop(t);
        }
    }

    public static void logQ5StatusError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "getQ5Status error>>>>>>>" + throwable.getLocalizedMessage());
    }

    /**
     * The error is dropped and RemoteDataParser's default status is supplied instead.
     */
    public static WakeupDeviceStatus defaultQ5Status(Throwable throwable) throws Exception {
        return RemoteDataParser.defaultWakeupStatus();
    }

    /***
     * @param eventKey       事件的名称
     */
    private void reportPluginEvent(RemoteDevice source, String remoteId, String eventKey) {
        // A null source reports nothing. The request is not kept in any field.
        if (source != null) {
            RxUtils.subscribeLogged(SunloginApi.logSlclientEvent(DeviceInfoUtils.getRemoteId2(source), eventKey, remoteId,
                    DeviceInfoUtils.getRemoteName(source), DeviceInfoUtils.getOsType(source), DeviceInfoUtils.getVersion2(source)));
        }
    }

    // 判断广告时间是否有变化
    public final boolean isAdvertTimeChanged(String remoteId, RecentAdvertise time, Context context) {
        String timeFlag = MmkvPreferences.getString2("remote_end_adver_dialog_time_" + remoteId, "", context);
        // An empty ad time gives false. With nothing stored the key defaults to "", so any
        // non-empty time gives true. time itself must be non-null.
        return !TextUtils.isEmpty(time.getTime()) && !time.getTime().equals(timeFlag);
    }

    /**
     * 获取插件对应上报时用的远控结束key
     *
     * @param plugin key
     */
    public final String getPluginEndKey(String plugin) {
        // A null plugin would throw NullPointerException in the String switch. checkAfterReturn
        // only calls this with a non-empty name. "control" and unknown names both map to
        // "control_end".
        switch (plugin) {
            case "file":
                return "file_end";
            case "cmd":
                return "cmd_end";
            case "view":
                return "view_end";
            case "camera":
                return "camera_end";
            case "ssh":
                return "ssh_end";
            case "control":
            default:
                return "control_end";
        }
    }

    /**
     * 判断是否要显示分享页面
     */
    public final boolean isShareSupported(Context context, String remoteId) {
        // Requires all five: share support in the package config, network, a non-empty remoteId,
        // the free tier, and no FeatureGate restriction.
        return getPackageConfig().isSupportShare()
                && NetworkUtils.isNetworkAvailable(context)
                && !TextUtils.isEmpty(remoteId)
                && ServiceTheme.isFreeTier()
                && !FeatureGate.isRestricted();
    }

    /***
     * 广告位请求成功后，显示分享页面
     */
    public final void onFreeAdvertLoaded(String continuteRemoteId, AdverImage adverImage) throws Exception {
        // Recorded even when the view is gone. adverImage itself is not used.
        AnalyticsHelper.recordKeyValue("远控结束信息流", "运营系统返回外部广告");
        if (getView() != null) {
            getView().showShareView(continuteRemoteId);
        }
    }

    /**
     * 是否加载功能之前，刷新session  数据
     */
    public final Publisher<HashMap<String, HashMap>> chooseFunctionSource(String keyCode, String flowUsage, String remoteId, SessionData sessionData) throws Exception {
        // The choice is kept in needRefresh so saveFunctionModel stores only server data and never
        // writes cached session data back.
        needRefresh = needHostModule(sessionData);
        if (needRefresh) {
            //加载远端数据
            return model.getFunctionModel(keyCode, flowUsage, remoteId);
        } else {
            //加载session
            return toPluginInfo(sessionData);
        }
    }

    /**** 保存远端功能模块 */
    public final void saveFunctionModel(Context context, String keyCode, String remoteId, HashMap stringHashMapHashMap) throws Exception {
        if (needRefresh) {
            RemoteConnectHelper.saveSessionData(stringHashMapHashMap, SessionState.getUserRole(), context, keyCode, remoteId);
        }
    }

    public static void onSaveBlacklistSuccess(String s) throws Exception {
        AppLog.info(AppLog.tag, "saveBlacklist success: " + s);
    }

    public static void onSaveBlacklistError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "saveBlacklist error: " + throwable.getLocalizedMessage());
    }

    /**
     * @param blackId 添加黑名单
     */
    @Override
    public void saveBlacklist(String blackId) {
        RxUtils.subscribeMainWithError(SunloginApi.addBlacklistUser(blackId),
                HostFunctionPresenter::onSaveBlacklistSuccess,
                HostFunctionPresenter::onSaveBlacklistError);
    }

    public final void onRemoteDeviceUpdated(RemoteDevice dev) throws Exception {
        if (getView() != null) {
            getView().updateRemoteDevice(dev);
        }
    }

    /***
     * 同步完设备
     * 1.若设备为KVM、q5,请求设备网络状态
     *
     */
    public final void refreshQ5StatusIfNeeded(String remoteId, RemoteDevice dev) throws Exception {
        // getQ5Status starts its own request here. Its result reaches the view apart from the
        // function list.
        if (DeviceInfoUtils.isKvmFamily(dev)) {
            getQ5Status(remoteId);
        }
    }

    /**
     * 加载当前主机的托管详情
     */
    public final void loadTakeoverIfNeeded(RemoteDevice dev) throws Exception {
        if (!SessionState.isTakeoverDisabled()) {
            // Passes currentDevice, not dev, and never shows the takeover pop.
            getTakeoverDetail(currentDevice, false);
        }
    }

    /**
     * 当前登录用户的角色有改变
     * 当前session中不存在插件数据
     * session中的插件数据已经过期
     */
    private boolean needHostModule(SessionData sessionData) {
        // && binds tighter than ||, so a role mismatch forces a refresh only for owned devices. A
        // null currentDevice or an invalid session always forces one.
        return currentDevice == null
                || !isSessionValid(sessionData)
                || (SessionState.getUserRole() != sessionData.getLevel()) && DeviceInfoUtils.isOwner(currentDevice);

    }

    /**
     * 提供session 给模块
     */
    public final Flowable<SessionData> getSessionData(Context context,  String keyCode, RemoteDevice device) {
        return Flowable.create(e -> loadSessionData(context, device, keyCode, e), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * 记录同步后的设备并加载其session
     */
    public final Publisher<SessionData> loadSessionDataForDevice(Context context, String keyCode, RemoteDevice device) throws Exception {
        // Replacing currentDevice here means needHostModule checks the synced device.
        this.currentDevice = device;
        return getSessionData(context, keyCode, device);
    }

    /***
     * 加载session 数据
     * 1.是否进入session
     * 2.加载session
     */
    public static void loadSessionData(Context context, RemoteDevice device, String keyCode, FlowableEmitter<SessionData> e) throws Exception {
        // When sessions are off, the stored session_data is removed and an empty SessionData is
        // emitted.
        boolean isSession = MmkvPreferences.getBoolean2("is_session", false, context);
        if (isSession) {
            final String remoteId = DeviceInfoUtils.getRemoteId2(device);
            // Keys are built by plain concatenation. remoteId "123" and keyCode "ab" give "123ab",
            // "123ablevel" and "123abtimer".
            String key = remoteId + keyCode;
            String levelKey = key + "level";
            String timerKey = key + "timer";

            HashMap sessionDataMap = (HashMap) MmkvPreferences.getObject("session_data", context);
            if (sessionDataMap != null) {
                HashMap pluginInfo = (HashMap) sessionDataMap.get(key);
                // A missing level becomes 0. A missing timer becomes 0, which isSessionValid then
                // treats as expired.
                Integer level = sessionDataMap.get(levelKey) != null ? (Integer) sessionDataMap.get(levelKey) : 0;
                // The stored timer must be a Long, because casting an Integer to long throws
                // ClassCastException.
                long timer = sessionDataMap.get(timerKey) == null ? 0L : (long) sessionDataMap.get(timerKey);

                SessionData data = new SessionData();
                data.setLevel(level);
                data.setPluginInfo(pluginInfo);
                data.setTimer(timer);
                // Exactly one value and then completion are emitted, unless the request was
                // cancelled.
                if (!e.isCancelled()) {
                    e.onNext(data);
                    e.onComplete();
                }
            } else {
                if (!e.isCancelled()) {
                    e.onNext(new SessionData());
                    e.onComplete();
                }
            }
        } else {
            MmkvPreferences.removeKey("session_data", context);
            if (!e.isCancelled()) {
                e.onNext(new SessionData());
                e.onComplete();
            }
        }
    }

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000, which fits in int before it widens to long.
     */
    public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    public static final long ONE_HOUR_MILLIS = 3600000L;

    public final Flowable<HashMap<String, HashMap>> toPluginInfo(SessionData data) {
        // Reached only when isSessionValid passed, so the plugin map here is non-empty.
        return Flowable.just(data.getPluginInfo());
    }

    /**
     * 计时器是否过期
     * 插件是否存在
     */
    public final boolean isSessionValid(SessionData sessionData) {
        long currentTimeMillis = System.currentTimeMillis();
        // Age is compared with <=, so a session exactly 86,400,000 ms old is still valid. One
        // saved 23 hours ago passes, one saved 25 hours ago fails.
        return sessionData.getPluginInfo() != null && sessionData.getPluginInfo().size() > 0 && currentTimeMillis - sessionData.getTimer() <= ONE_DAY_MILLIS;
    }

    public final PackageConfig getPackageConfig() {
        return AppContext.getContext().getPackageConfig();
    }

}
