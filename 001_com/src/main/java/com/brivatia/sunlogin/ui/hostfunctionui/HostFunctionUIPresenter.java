package com.brivatia.sunlogin.ui.hostfunctionui;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverFrequence;
import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.function.SessionData;
import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.DeviceInfoParse;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class HostFunctionUIPresenter extends
        HostFunctionUIContract.AbsHostFunctionUIPresenter<HostFunctionUIContract.IHostFunctionUIView> {
    static final int USE_FUNCTION = 1;
    static final int TRIAL_USE_FUNCTION = 17;
    private static final int UNABLE_USE_FUNCTION = 16;
    /**
     * 24 hours in milliseconds (86,400,000). Cached session plugin info older than this is
     * ignored.
     */
    private static final long SESSION_LIMIT_TIME = 86400000L;
    /**
     * One hour in milliseconds (1000 * 60 * 60 = 3,600,000), used to scale the advertise interval.
     */
    private final static long SESSION_TIME_INTERVAL = 1000 * 60 * 60L;
    private static final String FUNCTION_ENABLE = "0";
    private static final String IS_DISPLAY = "1";
    private final HostFunctionUIModel mModel;
    private Disposable pluginDisposable;
    private Disposable getAdverFrequency;
    private Disposable getQ5StatusDisposable;
    private Context mContext;
    private boolean isLoadData;
    private RemoteDevice remoteDevice;


    public HostFunctionUIPresenter() {
        mModel = new HostFunctionUIModel();
    }


    @Override
    public void loadData(final RemoteDevice mRemoteDevice, final Context context,
                         final String token, final String currentAccount) {
        LogUtil.i(LogUtil.TAG, ">>>>> prepareHost Func Data>>>>");
        this.mContext = context;
        this.remoteDevice = mRemoteDevice;
        if (getView() != null) {
            getView().prepareFunctionView();
        }
        // Offline KVM or Q5 devices skip all network loading and show only the offline view.
        boolean showOfflineView = showOfflineView(mRemoteDevice);
        if (showOfflineView) {
            if (getView() != null) {
                getView().showKvmOfflineView();
            }
        } else {
            if (getView() != null) {
                getView().showLoadingView();
            }
            String remoteId = RemoteDeviceUtils.getRemoteId(mRemoteDevice);
            // The Q5 status request runs alongside the plugin load and has its own disposable.
            if (RemoteDeviceUtils.isOrayQ5(mRemoteDevice)) {
                getQ5Status(remoteId);
            }

            pluginDisposable = DeviceRefreshUtils.refreshDeviceDetailForCache(remoteId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(remoteDevice1 -> {
                        if (getView() != null) {
                            getView().updateRemoteDevice(remoteDevice1);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap(remoteDevice -> {
                        // Store the refreshed device before the session check, because that check
                        // reads this field rather than the lambda argument.
                        HostFunctionUIPresenter.this.remoteDevice = remoteDevice;
                        return getPluginInfo(context, token, remoteDevice);
                    })
                    .flatMap(sessionData -> {
                        // Cached plugin info is reused only when the device is known, the cache
                        // holds at least one plugin and is no older than SESSION_LIMIT_TIME, and
                        // either the user level still matches the cached level or the user is not
                        // the owner. Any other case falls through to a fresh server fetch.
                        if (!((HostFunctionUIPresenter.this.remoteDevice != null && HostFunctionUIPresenter.this
                                .haveSessionLimit(sessionData) && (StoreManager.getUserLevel() == sessionData.getLevel()
                                || !RemoteDeviceUtils.isOwner(HostFunctionUIPresenter.this.remoteDevice))))) {

                            // isLoadData is a field written here and read in doAfterNext below.
                            // This relies on each load emitting a single item, so the flag still
                            // describes that item when it is saved.
                            isLoadData = true;
                            return mModel.getPluginModuleInfo(token, currentAccount, remoteId);
                        }
                        isLoadData = false;
                        return getPluginInfo(sessionData);
                    }).doAfterNext(hashMap -> {
                // Only server-fetched module data is saved. Data reused from the session cache is
                // not written back.
                if (isLoadData) {
                    HostLoginUtils.saveModuleData(hashMap, StoreManager.getUserLevel(), context, token,
                            remoteId);

                }
            })
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(hashMap -> {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoadingView();
                        getView().showFunctionModel(hashMap);
                    }, throwable -> {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoadingView();
                        if (throwable instanceof ApiException) {
                            // The error message is itself JSON. Its "code" and "message" fields
                            // choose between the not-exist view, a server error with the message
                            // appended, and a plain server error.
                            String errorMsg = ((ApiException) throwable).getErrorMsg();
                            int errorCode = JSONUtils.parseJsonInt(errorMsg, "code");
                            String message = JSONUtils.parseJsonString(errorMsg, "message");
                            if (150626306 == errorCode) {
                                getView().showDeviceNotExist(remoteId);
                            } else if (!TextUtils.isEmpty(message)) {
                                getView().showDialogConfirm(
                                        ContextHolder.getContext()
                                                .getString(R.string.ServerError) + " " + message);
                            } else {
                                getView().showDialogConfirm(
                                        R.string.ServerError);
                            }
                        } else {
                            getView().showDialogConfirm(R.string.ServerError);
                        }
                    });
        }
    }

    private static void saveRemoteEndAdver(Context context, RecentAdvertise recentAdvertise) throws Exception {
        // Stored under the key that loadSharePop reads back.
        SPUtils.putObject("remote_end_adver_dialog", recentAdvertise, context);
    }


    private boolean showOfflineView(RemoteDevice mRemoteDevice) {
        return (RemoteDeviceUtils.isOrayKvm(mRemoteDevice)
                || RemoteDeviceUtils.isOrayQ5(mRemoteDevice)
        ) && KvmOperationUtils.KvmNetStatus.OFFLINE.equals(KvmOperationUtils.getKvmNetStatus(mRemoteDevice));
    }


    /**
     * Returns USE_FUNCTION (1), TRIAL_USE_FUNCTION (17) or UNABLE_USE_FUNCTION (16).
     * mPackageConfig must be non-null for any recognised function name. Unknown names return 16.
     */
    @Override
    public int isFunctionUse(final HashMap<String, ModuleInfo> plugin, RemoteDevice mRemoteDevice,
                             final PackageConfig mPackageConfig, final String functionName) {

        if (TextUtils.isEmpty(functionName) || plugin == null) {
            return UNABLE_USE_FUNCTION;
        }
        ModuleInfo moduleInfo = plugin.get(functionName);
        // For most functions, full use requires module status "1". Trial needs the same checks
        // without the status. For desktop, trial also requires a mobile device.
        switch (functionName) {
            case "desktop":
                if ((moduleInfo != null && "1".equals(moduleInfo.getStatus()) && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.DESKTOP.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isDesktopControl())
                        && EnterpriseFunctionUtils.isSupportRemoteDesktopControl(false))) {
                    return USE_FUNCTION;
                }
                if (moduleInfo != null && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.DESKTOP.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isDesktopControl())
                        && EnterpriseFunctionUtils.isSupportRemoteDesktopControl(false)
                        && RemoteDeviceUtils.isMobileDevice(mRemoteDevice))
                    return TRIAL_USE_FUNCTION;
                return UNABLE_USE_FUNCTION;
            case "desktopview":
                // Owners pass even without a module entry. Non-mobile devices get full use and
                // mobile devices get trial.
                if (((moduleInfo != null && "1".equals(moduleInfo.getStatus()))
                        || RemoteDeviceUtils.isOwner(mRemoteDevice))
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isDesktopView())
                        && EnterpriseFunctionUtils.isSupportRemoteDesktopView(false)
                        && !RemoteDeviceUtils.isMobileDevice(mRemoteDevice)) {
                    return USE_FUNCTION;
                }
                if (((moduleInfo != null && "1".equals(moduleInfo.getStatus()))
                        || RemoteDeviceUtils.isOwner(mRemoteDevice))
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isDesktopView())
                        && EnterpriseFunctionUtils.isSupportRemoteDesktopView(false)
                        && RemoteDeviceUtils.isMobileDevice(mRemoteDevice)) {
                    return TRIAL_USE_FUNCTION;
                }
                return UNABLE_USE_FUNCTION;
            case "camera":
                if ((moduleInfo != null && "1".equals(moduleInfo.getStatus()) && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.CAMERA.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isCameraSupport())
                        && EnterpriseFunctionUtils.isSupportRemoteCamera(false))) {
                    return USE_FUNCTION;
                }
                if (moduleInfo != null && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.CAMERA.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isCameraSupport())
                        && EnterpriseFunctionUtils.isSupportRemoteCamera(false))
                    return TRIAL_USE_FUNCTION;
                return UNABLE_USE_FUNCTION;
            case "file":
                // KVM devices support files only on version 2.
                if ((moduleInfo != null && "1".equals(moduleInfo.getStatus()) && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.FILE.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isRemoteFile())
                        && (!RemoteDeviceUtils.isOrayKvm(mRemoteDevice)
                        || RemoteDeviceUtils.isKvmVersion2(mRemoteDevice))
                        && EnterpriseFunctionUtils.isSupportRemoteFile(false))) {
                    return USE_FUNCTION;
                }
                if (moduleInfo != null && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.FILE.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.isRemoteFile())
                        && (!RemoteDeviceUtils.isOrayKvm(mRemoteDevice)
                        || RemoteDeviceUtils.isKvmVersion2(mRemoteDevice))
                        && EnterpriseFunctionUtils.isSupportRemoteFile(false))
                    return TRIAL_USE_FUNCTION;
                return UNABLE_USE_FUNCTION;
            case "cmd":
                if ((moduleInfo != null && "1".equals(moduleInfo.getStatus()) && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.CMD.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.supportCMD())
                        && EnterpriseFunctionUtils.isSupportCmdSSH(false))) {
                    return USE_FUNCTION;
                }
                if (moduleInfo != null && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.CMD.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.supportCMD())
                        && EnterpriseFunctionUtils.isSupportCmdSSH(false))
                    return TRIAL_USE_FUNCTION;
                return UNABLE_USE_FUNCTION;
            case "ssh":
                if ((moduleInfo != null && "1".equals(moduleInfo.getStatus()) && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.SSH.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.supportSSH())
                        && EnterpriseFunctionUtils.isSupportCmdSSH(false))) {
                    return USE_FUNCTION;
                }
                if (moduleInfo != null && RemoteDeviceUtils
                        .hasPluginAttr(mRemoteDevice, PluginAttributeName.SSH.getName())
                        && (!mPackageConfig.isCustomed() || mPackageConfig.supportSSH())
                        && EnterpriseFunctionUtils.isSupportCmdSSH(false)) {
                    return TRIAL_USE_FUNCTION;
                }
                break;
        }
        return UNABLE_USE_FUNCTION;
    }

    @Override
    public void releaseInfo() {
        // Disposes all three running requests so none of them calls back into a released view.
        Subscribe.disposable(pluginDisposable, getAdverFrequency, getQ5StatusDisposable);
    }

    @Override
    public void reboot(RemoteDevice remoteDevice) {
        if (getView() == null) {
            return;
        }
        if (functionCanControl(remoteDevice)) {
            getView().showCanControlDialog();
        } else if (controlSelf(remoteDevice)) { // 是否是控制本身
            getView().showDialogConfirm(R.string.current_host_can_not_control);
        } else {
            getView().reboot();
        }

    }

    @Override
    public void shutDown(RemoteDevice remoteDevice) {
        if (getView() == null) {
            return;
        }
        if (functionCanControl(remoteDevice)) {
            getView().showCanControlDialog();
        } else if (controlSelf(remoteDevice)) { // 是否是控制本身
            getView().showDialogConfirm(R.string.current_host_can_not_control);
        } else {
            getView().shutDown();
        }

    }

    @Override
    public void hostDetail(RemoteDevice remoteDevice) {
        if (getView() == null) {
            return;
        }
        getView().hostDetail();

    }

    @Override
    public void onItemClick(int type, RemoteDevice remoteDevice) {
        if (getView() == null) {
            return;
        }
        // Order matters. The remote-enable setting is checked first, then controlling this same
        // device. Devices under control limits ignore the click without feedback.
        if (functionCanControl(remoteDevice)) { // 能否被控制
            getView().showCanControlDialog();
        } else if (controlSelf(remoteDevice)) { // 是否是控制本身
            getView().showDialogConfirm(R.string.current_host_can_not_control);
        } else if (!RemoteDeviceUtils.isLimitControl(remoteDevice)) { // 是否是控制您的设备
            getView().handleOnItemClick(type);
        }
    }

    @Override
    public void prepareSharePop(String functionName, String remoteId, String accountName, Context context) {
        if (isSupportSharePop(context, remoteId, accountName, functionName)) {
            if (getView() != null) {
                getView().showShareView(functionName);
            }
            // Both flags are cleared after the popup is shown, so loadSharePop shows it again only
            // after they are set true once more.
            SPUtils.putBoolean("isBack", false, context);
            SPUtils.putBoolean("is_host_service_compilte", false, context);
        }

    }

    @Override
    public void getQ5Status(String remoteId) {
        getQ5StatusDisposable = RequestServerUtils.getQ5Status(remoteId)
                .flatMap(DeviceInfoParse::parseQ5Statue)
                .onErrorReturn(throwable -> DeviceInfoParse.generateDefaultDeviceStatus())
                .compose(Subscribe.switchSchedulers())
                .subscribe(decStatus -> {
                    if (getView() != null) {
                        getView().showQ5Status(decStatus);
                    }
                }, throwable -> {
                    LogUtil.i(LogUtil.TAG, "getQ5Status error>>>>>>>" + throwable.getLocalizedMessage());
                });
    }

    private boolean isSupportSharePop(Context context, String remoteId, String currentAccount,
                                      String function) {
        // The checks run in this order on purpose. isPrepare can start a background frequency
        // load, so it runs only when sharing, network and function name all pass, but before the
        // advertise check. Reordering changes when loads start.
        return getPackageConfig().isSupportShare() && NetWorkUtil.hasActiveNet(context)
                && !TextUtils.isEmpty(function) && isPrepare(context, remoteId,
                currentAccount) && EnterpriseFunctionUtils.isSupportAdvertise(false);
    }

    // 准备好广告
    private boolean isPrepare(Context context, String remoteId, String currentAccount) {
        long currentTimer = System.currentTimeMillis();
        boolean isHaveShare = SPUtils.getBoolean("isHaveShare", false, context);
        int shareTimes = SPUtils.getInt("share_times", 0, context);
        long lastSharetime = currentTimer;
        if (isHaveShare) {
            lastSharetime = SPUtils.getLong("lastsharetime",
                    currentTimer, context);
        }
        AdverFrequence adverFrequence = (AdverFrequence) SPUtils.getObject(
                "adver_frequence", context);
        boolean isPrepare = false;
        // If there is no cached frequency, or it has expired, start a load and report ready right
        // away, before the data arrives. If a load has already completed in this process, report
        // not ready.
        if (adverFrequence == null || TextUtils.isEmpty(adverFrequence.getEndTime()) || currentTimer > DateUtils
                .getLocalTime(adverFrequence.getEndTime())) {
            if (StoreManager.isLoadFrequency) {
                return false;
            } else {
                loadFrequence(remoteId, currentAccount, context);
                return true;
            }
        }
        boolean isDisplay = IS_DISPLAY.equals(adverFrequence.getDisplay());
        int times = adverFrequence.getTimes();
        int interval = adverFrequence.getInterval();

        // While a frequency is cached, this still refreshes it once per process, so new server
        // limits apply on a later call.
        if (!StoreManager.isLoadFrequency) {
            loadFrequence(remoteId, currentAccount, context);
        }
        // Showing requires all of these: display is "1", a positive quota not yet used up
        // (share_times < times), and a positive interval in hours that has passed since the last
        // share.
        if (isDisplay && times > 0 && shareTimes < times && interval > 0
                && isShowLimit(isHaveShare,
                lastSharetime, interval)) {
            isPrepare = true;
        }
        return isPrepare;
    }

    private boolean isShowAdver(Context context) {
        boolean isAdver = false;
        long currentTimer = System.currentTimeMillis();
        boolean isHaveShare = SPUtils.getBoolean("isHaveShare", false, context);
        int shareTimes = SPUtils.getInt("share_times", 0, context);
        long lastSharetime = currentTimer;
        if (isHaveShare) {
            lastSharetime = SPUtils.getLong("lastsharetime",
                    currentTimer, context);
        }
        AdverFrequence adverFrequence = (AdverFrequence) SPUtils.getObject(
                "adver_frequence", context);
        // Same rule as isPrepare, except that it never starts a load. An expiry equal to the
        // current time still counts as valid.
        if (adverFrequence != null && !TextUtils.isEmpty(adverFrequence.getEndTime()) && currentTimer <=
                DateUtils.getLocalTime(adverFrequence
                        .getEndTime())) {
            boolean isDisplay = IS_DISPLAY.equals(adverFrequence.getDisplay());
            int times = adverFrequence.getTimes();
            int interval = adverFrequence.getInterval();
            if (isDisplay && times > 0 && shareTimes < times && interval > 0
                    && isShowLimit(isHaveShare,
                    lastSharetime, interval)) {
                isAdver = true;
            }
        }
        return isAdver;
    }

    // 广告频率
    private boolean isShowLimit(boolean isHaveShare, long lastsharetime, int interval) {
        // interval is in hours. For example, interval 3 needs 3 * 3,600,000 = 10,800,000 ms since
        // the last share. If nothing has been shared yet, the check always passes.
        long currentTimer = System.currentTimeMillis();
        return !isHaveShare || currentTimer - lastsharetime >= interval
                * SESSION_TIME_INTERVAL;
    }

    private boolean isShowRemoteEndAdver(String currentAccount,
                                         RecentAdvertise recentAdvertise, Context context) {
        // 判断本地记录是否相等
        String localTime = SPUtils
                .getString("remote_end_adver_dialog_time_"
                                + currentAccount,
                        "", context);
        // Shown only when the advertise time is non-empty and differs from the per-account time
        // stored locally.
        return !TextUtils.isEmpty(recentAdvertise.getTime())
                && !recentAdvertise.getTime().equals(
                localTime);
    }

    // 广告频率
    private void loadFrequence(final String remoteId, final String token,
                               final Context context) {

        getAdverFrequency = RequestServerUtils.getAdverFrequence(remoteId, token)
                .map(adverFrequence -> {
                    // A new frequency starts a fresh quota, so the share count, share flag and
                    // last share time are all reset with it.
                    SPUtils.putObject("adver_frequence", adverFrequence,
                            context);
                    SPUtils.putBoolean("isHaveShare", false, context);
                    SPUtils.putInt("share_times", 0, context);
                    SPUtils.putLong("lastsharetime", 0l, context);
                    return true;
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(isPrepared -> {
                    // Success always stores true, and the error path also sets the flag. After
                    // either outcome, isPrepare will not start another load while the flag stays
                    // set.
                    StoreManager.isLoadFrequency = isPrepared;
                }, throwable -> {
                    StoreManager.isLoadFrequency = true;
                });
    }

    @Override
    public void loadSharePop(final Context context, final PackageConfig mPackageConfig, final RemoteDevice
            remoteDevice, final String currentAccountName) {

        // isBack is cleared as soon as it is read, so the end-of-session log and the dialogs below
        // fire once per return, not on every reload.
        boolean isBack = SPUtils.getBoolean("isBack", false, context);
        SPUtils.putBoolean("isBack", false, context);
        ShareInfo shareInfo = (ShareInfo) SPUtils.getObject("isshare", context);
        String pluginName = null;
        if (shareInfo != null) {
            pluginName = shareInfo.getPluginName();
        }
        if (isBack && !TextUtils.isEmpty(pluginName)) {
            sendLog(remoteDevice, currentAccountName, getEventName(pluginName));
        }
        boolean isHostServiceCompilte = SPUtils.getBoolean(
                "is_host_service_compilte", false, context);
        boolean isShowScoreDialog = SPUtils.getBoolean(
                "is_show_score_dialog", true, context);
        RecentAdvertise recentAdvertise = (RecentAdvertise) SPUtils
                .getObject(
                        "remote_end_adver_dialog",
                        context);
        // The share popup takes priority. The score dialog is only considered when the popup is
        // not shown.
        if (NetWorkUtil.hasActiveNet(context) && isBack
                && !TextUtils.isEmpty(pluginName) && isShowAdver(context)
                && !mPackageConfig.isCustomed() && isHostServiceCompilte) {
            getView().showSharePop();
        } else {

            if (NetWorkUtil.hasActiveNet(context) && recentAdvertise != null
                    && isBack
                    && isShowRemoteEndAdver(currentAccountName,
                    recentAdvertise, context)) {
                getView().showRemoteEndAdver(recentAdvertise);
            }
            if (NetWorkUtil.hasActiveNet(context) && isBack
                    && isShowScoreDialog && !mPackageConfig.isCustomed()) {
                getView().showScoreDialog();
                // The score dialog is shown once, then disabled by this stored flag.
                SPUtils.putBoolean("is_show_score_dialog", false, context);
            }
        }
    }

    // 截取事件名字
    private String getEventName(String pluginName) {
        // Plugin names not listed below are logged as "control_end".
        String eventName = "control_end";
        switch (pluginName) {
            case "view":
                eventName = "view_end";
                break;
            case "control":
                eventName = "control_end";
                break;
            case "camera":
                eventName = "camera_end";
                break;
            case "cmd":
                eventName = "cmd_end";
                break;
            case "ssh":
                eventName = "ssh_end";
                break;
            case "file":
                eventName = "file_end";
                break;
        }
        return eventName;
    }

    private void sendLog(RemoteDevice remoteDevice, String accountName, String eventName) {
        if (remoteDevice == null)
            return;
        Subscribe.applyDefaultConsumer(RequestServerUtils.sendLog(RemoteDeviceUtils.getRemoteId(remoteDevice),
                eventName, accountName, RemoteDeviceUtils.getName(remoteDevice),
                RemoteDeviceUtils.getDisplayPlatform(remoteDevice), RemoteDeviceUtils.getVersion(remoteDevice)));

    }

    // 是否能被远控
    private boolean functionCanControl(RemoteDevice remoteDevice) {
        ServiceUsed serviceUsed = StoreManager.getServiceUsed();
        // True only when the service setting enableremote is exactly "0". A missing or empty value
        // never shows the dialog.
        return remoteDevice != null && serviceUsed != null && !TextUtils
                .isEmpty(serviceUsed.getEnableremote())
                && serviceUsed.getEnableremote().equals("0");
    }

    // 是否是控制本身
    private boolean controlSelf(RemoteDevice remoteDevice) {
        // Only Android targets are compared with the local device. An empty local key code never
        // matches.
        if (RemoteDeviceUtils.isAndroid(remoteDevice)) {
            AccountInfo localAccountInfo = PackageManagerUtils.queryLocalAccountInfo(mContext);
            return localAccountInfo != null && !TextUtils.isEmpty(localAccountInfo
                    .getKeyCode()) && localAccountInfo
                    .getKeyCode().equals(RemoteDeviceUtils.getKeyCode(remoteDevice));
        }
        return false;
    }


    private Flowable<HashMap<String, HashMap>> getPluginInfo(SessionData sessionData) {
        return Flowable.just(sessionData.getPluginInfo());
    }

    /**
     * Emits exactly one SessionData and then completes. Keys are built from remote id + token,
     * with "level" and "timer" suffixes for the level and the save time.
     */
    private Flowable<SessionData> getPluginInfo(Context context, String token, RemoteDevice remoteDevice) {
        return Flowable.create(e -> {
            HashMap pluginInfo;
            int level = 0;
            long timer = 0;
            boolean isSession = SPUtils.getBoolean("is_session", false, context);
            if (isSession) {
                String decodeName = RemoteDeviceUtils.getRemoteId(remoteDevice) + token;
                String levelKey = decodeName + "level";
                String sessionKey = decodeName + "timer";
                HashMap sessionData = (HashMap) SPUtils.getObject("session_data", context);
                if (sessionData != null) {
                    pluginInfo = (HashMap) sessionData.get(decodeName);
                    if (sessionData.get(levelKey) != null) {
                        // The stored values must be boxed Integer and Long. Any other type throws
                        // ClassCastException inside create, and the load then ends in the error
                        // handler.
                        level = (int) sessionData.get(levelKey);
                    }
                    if (sessionData.get(sessionKey) != null) {
                        timer = (long) sessionData.get(sessionKey);
                    }
                    SessionData sessionData1 = new SessionData();
                    sessionData1.setLevel(level);
                    sessionData1.setPluginInfo(pluginInfo);
                    sessionData1.setTimer(timer);
                    if (!e.isCancelled()) {
                        e.onNext(sessionData1);
                        e.onComplete();
                    }

                } else {
                    if (!e.isCancelled()) {
                        e.onNext(new SessionData());
                        e.onComplete();
                    }
                }

            } else {
                // When sessions are off, the stored session cache is dropped, so a later switch
                // back on cannot pick up stale entries.
                SPUtils.remove("session_data", context);
                if (!e.isCancelled()) {
                    e.onNext(new SessionData());
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    private boolean haveSessionLimit(SessionData sessionData) {
        // The age check is inclusive. A cache stored exactly 86,400,000 ms ago is still used. An
        // empty or missing plugin map never counts as usable.
        long currentTimer = System.currentTimeMillis();
        return sessionData.getPluginInfo() != null && sessionData.getPluginInfo().size() > 0
                && currentTimer - sessionData.getTimer() <= SESSION_LIMIT_TIME;
    }


    /**
     * Read from the application context on every call, so it reflects the current package config.
     */
    private PackageConfig getPackageConfig() {
        return ContextHolder.getContext().getPackageConfig();
    }

}
