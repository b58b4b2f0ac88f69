/*
 * Caches remote tip data per host in preferences and shows a service-document dialog during remote
 * sessions. getRemoteTip returns cached tip data when it exists. Otherwise it requests the data,
 * localizes the password-tip field, stores the result and adds its key to an id list that
 * removeCache walks later. A tip level and an error code are shared static state: needServiceDoc
 * gates getServiceDocAndShow on them, the request sends them as strings, and the error code
 * decides whether the members dialog or the error dialog is shown. The pending request and the
 * members dialog are also static and are released by exitRemoteDesktop and resetTipLevel.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.bean.ServiceDocEntity;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.GlobalMembersDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.ui.remotecamera.RemoteCameraBaseUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopBaseUI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * 远程提示工具类，负责远程提示数据的缓存及跨境服务文案弹窗
 */
public class RemoteTipsUtils {
    /**
     * Static, so a level set by one screen applies to the next service document request from any
     * screen; INIT_VALUE (zero) means unset.
     */
    private static int tipLevel;
    /**
     * Shares the same unset rule as tipLevel; any value above zero also selects the error dialog
     * path when the document arrives.
     */
    private static int errorCode;

    /**
     * 提示等级或错误码任一有效时需要请求服务文案
     *
     * @return
     */
    public static boolean needServiceDoc() {
        // Negative values count as unset here, matching getTipLevel and getErrorCode, which turn
        // any value not above zero into an empty string.
        return tipLevel > 0 || errorCode > 0;
    }

    private static final int INIT_VALUE = 0;
    /**
     * Milliseconds passed to showDelay, so the members dialog appears five seconds after the
     * document is parsed.
     */
    private static final int SHOW_SERVICE_DOC_DELAY = 5000;
    /**
     * JSON key names for service document fields; TITLE, CONTENT and BUTTON name per-language
     * objects read in parseServiceDoc.
     */
    public static String TITLE = "title";
    public static String CONTENT = "content";
    public static String BUTTON = "button";
    public static String URL = "url";
    public static String EXPIRE_NOTIFY = "expire_notify";
    public static String INTERVAL = "interval";
    public static String SERVICE_CONTENT = "service_content";
    public static String COUPON_COUNT = "coupon_count";
    public static String COUPONS = "coupons";
    public static String HIGHLIGHT = "highlight";
    /**
     * Holds the in-flight service document subscription so a new request, exitRemoteDesktop or
     * resetTipLevel can dispose it first.
     */
    private static Disposable getServiceDoc;
    /**
     * Created lazily with the activity of the first ui that needs it and reused until
     * exitRemoteDesktop clears it.
     */
    private static GlobalMembersDialog globalMembersDialog;

    /**
     * 获取远程提示数据，有缓存时优先使用缓存
     *
     * @param description
     * @param professionalRemoteTips
     * @return
     */
    public static Flowable<RemoteTipData> getRemoteTip(String description, String professionalRemoteTips, Context context) {
        // The description wins as cache key when non-empty; for example, description "" and
        // professional tips "abc" give the key "abc".
        String cacheDescription;
        if (!TextUtils.isEmpty(description)) {
            cacheDescription = description;
        } else {
            cacheDescription = professionalRemoteTips;
        }
        RemoteTipData remoteTipData = getRemoteTipFromCache(cacheDescription, context);
        if (remoteTipData != null) {
            // A cache hit skips the network and emits the stored object, already localized when it
            // was saved.
            return Flowable.just(remoteTipData).compose(Subscribe.switchSchedulers());
        }
        String finalCacheDescription = cacheDescription;
        // Both raw values are sent whichever became the key; only a successful, localized result
        // reaches doOnNext and is cached under finalCacheDescription.
        return RequestServerUtils.getRemoteTips(description, professionalRemoteTips)
                .flatMap(remoteTipsResult -> {
                    int resultCode = remoteTipsResult.getCode();
                    RemoteTipData data = remoteTipsResult.getData();
                    // A non-zero code or missing data becomes an error, so nothing is cached and
                    // the subscriber receives onError.
                    if (resultCode != 0 || data == null) {
                        return Flowable.error(new Throwable("response code = " + resultCode + " data = " + data));
                    }
                    return Flowable.just(data);
                })
                .flatMap(delayTime -> {
                    // Replaces need_psw_tips with the entry for the current language key before
                    // caching, so later cache hits need no parsing.
                    delayTime.setNeed_psw_tips(JSONUtils.parseJsonString(delayTime.getNeed_psw_tips(), LanguageUtils.getLanguageKey()));
                    return Flowable.just(delayTime);
                })
                .doOnNext(data -> saveRemoteTipsToCache(finalCacheDescription, data, context))
                .compose(Subscribe.switchSchedulers());
    }

    /**
     * 调用接口获取服务文案并显示弹窗
     *
     * @param ui
     */
    public static void getServiceDocAndShow(FragmentUI ui, boolean isHostList) {
        // With no ui, or with both level and error code unset, no request is made and no dialog
        // shows.
        if (ui == null || !needServiceDoc()) {
            return;
        }
        // Disposes any earlier request so only the latest response can open a dialog.
        Subscribe.disposable(getServiceDoc);
        // Level and error code go out as empty strings when unset, through the private string
        // getters.
        getServiceDoc = RequestServerUtils.getServiceDoc("", "", getErrorCode(), getTipLevel(), StoreManager.getUserId())
                .flatMap(RemoteTipsUtils::parseServiceDoc)
                .compose(Subscribe.switchSchedulers())
                .subscribe(serviceDocEntity -> {
                    // The error code is read when the result arrives, not when the request starts.
                    if (TextUtils.isEmpty(getErrorCode())) {
                        showGlobalDialog(serviceDocEntity, ui);
                    } else {
                        showGlobalDialogWithError(serviceDocEntity, ui, isHostList);
                    }
                }, throwable -> {
                    if (throwable != null) {
                        LogUtil.i(LogUtil.TAG, "showServiceDoc error>>>>>" + throwable.getLocalizedMessage());
                    }
                    // On any failure, including a parse error from parseServiceDoc, the error
                    // dialog is still shown with local string resources and a fixed upgrade page
                    // when an error code is set; otherwise the failure is only logged.
                    if (!TextUtils.isEmpty(getErrorCode())) {
                        ServiceDocEntity serviceDocEntity = new ServiceDocEntity();
                        serviceDocEntity.setTitle(ui.getString(R.string.g_dialog_title));
                        serviceDocEntity.setContent(ui.getString(R.string.str_cross_border_limit_tip));
                        serviceDocEntity.setButton(ui.getString(R.string.str_trial_upgrade_service));
                        serviceDocEntity.setUrl("https://console.example/subs/slcc-mobile-web/mymember.html");
                        showGlobalDialogWithError(serviceDocEntity, ui, isHostList);
                    }
                });
    }

    /**
     * 错误提示弹窗
     *
     * @param serviceDocEntity
     * @param ui
     */
    private static void showGlobalDialogWithError(ServiceDocEntity serviceDocEntity, FragmentUI ui, boolean isHostList) {
        if (serviceDocEntity == null || ui == null) return;
        // A new dialog is built on every call rather than reused like globalMembersDialog.
        final CustomDialog errorDialog = new CustomDialog(ui.getActivity());
        errorDialog.setTitleText(serviceDocEntity.getTitle());
        errorDialog.setMessageText(serviceDocEntity.getContent());
        errorDialog.setPositiveButton(serviceDocEntity.getButton(), (dialog, which) -> {
            // leaveDesktop runs before the jump so remote screens mark themselves as leaving and
            // restore their default orientation first.
            leaveDesktop(ui);
            // The trace query added to the URL, like the first analytics field, depends on
            // isHostList.
            SLCC.jumpLocalUrl(1,
                    SLCC.addOrderTrace(serviceDocEntity.getUrl(), isHostList ? "source=向日葵控制端APP&medium=设备列表&content=远程发起限制提示&tabName=globalvip"
                            : "source=向日葵控制端APP&medium=远程协助&content=远程发起限制提示&tabName=globalvip"), ui.getUserName(), ui.getPassword(), ui);
            StatisticUtil.sendSensorEvent(isHostList ? "设备列表_主机" : "远程协助", "免费版本跨境提示弹窗", "前往升级");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        errorDialog.setNegativeButton(ui.getString(R.string.think_again), (dialog, which) -> {
            StatisticUtil.sendSensorEvent(isHostList ? "设备列表_主机" : "远程协助", "免费版本跨境提示弹窗", "再想想");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!errorDialog.isShowing()) errorDialog.show();
    }

    private static void showGlobalDialog(ServiceDocEntity serviceDocEntity, FragmentUI ui) {
        if (serviceDocEntity == null || ui == null) return;
        // Reuses the shared dialog, so titles and buttons set here replace those from an earlier
        // call.
        if (globalMembersDialog == null) {
            globalMembersDialog = new GlobalMembersDialog(ui.getActivity());
        }
        String eventLab;
        // Labels are chosen in order: free level first; then a login that is not a personal
        // service counts as enterprise; a paid user with no login info gets the personal label.
        if (ExpireStatus.isFreeLevel()) {
            eventLab = "免费版本跨境提示弹窗";
        } else {
            if (StoreManager.loginInfo != null && !StoreManager.loginInfo.isPersonalService()) {
                eventLab = "付费企业版本跨境提示弹窗";
            } else {
                eventLab = "付费个人版本跨境提示弹窗";
            }
        }
        globalMembersDialog.setTitleText(serviceDocEntity.getTitle());
        globalMembersDialog.setMessageText(serviceDocEntity.getContent());
        // Effectively final copy so the button lambdas can capture it.
        String finalEventLab = eventLab;
        globalMembersDialog.setPositiveButton(serviceDocEntity.getButton(), (dialog, which) -> {
            leaveDesktop(ui);
            SLCC.jumpLocalUrl(1,
                    SLCC.addOrderTrace(serviceDocEntity.getUrl(), "source=向日葵控制端APP&medium=远程桌面&content=跨境远程限速提示&tabName=globalvip"),
                    ui.getUserName(), ui.getPassword(), ui);
            StatisticUtil.sendSensorEvent("安卓远程桌面", finalEventLab, "立即升级");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        globalMembersDialog.setNegativeButton(ui.getString(R.string.think_again), (dialog, which) -> {
            StatisticUtil.sendSensorEvent("安卓远程桌面", finalEventLab, "再想想");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        // Passes the interval parsed from the document to the dialog.
        globalMembersDialog.setShowInternal(serviceDocEntity.getInterval());
        globalMembersDialog.showDelay(SHOW_SERVICE_DOC_DELAY);
    }

    /**
     * 离开远程页面
     *
     * @param ui
     */
    public static void leaveDesktop(FragmentUI ui) {
        // Only remote desktop, camera and Android screens are marked as leaving; other screens
        // pass through unchanged.
        if (ui instanceof RemoteDesktopBaseUI || ui instanceof RemoteCameraBaseUI || ui instanceof RemoteAndroidUI) {
            ui.setLeavePage(true);
            DeviceHelper.requestDefaultOrientation(ui.getActivity());
        }
    }

    /**
     * 屏幕旋转
     *
     * @param newConfig
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Resizes only a visible dialog after rotation.
        if (globalMembersDialog != null && globalMembersDialog.isShowing()) {
            globalMembersDialog.updateSize(newConfig);
        }
    }

    /**
     * 停止显示弹窗
     */
    public static void exitRemoteDesktop() {
        // Dismissing, exiting and nulling the dialog makes the next one bind to the current
        // activity; disposing the request afterwards keeps a late response from opening a dialog.
        if (globalMembersDialog != null) {
            if (globalMembersDialog.isShowing()) {
                globalMembersDialog.dismiss();
            }
            globalMembersDialog.exit();
            globalMembersDialog = null;
        }
        Subscribe.disposable(getServiceDoc);
    }

    /**
     * 解析获取到的内容
     *
     * @param response
     * @return
     */
    private static Flowable<ServiceDocEntity> parseServiceDoc(String response) {
        try {
            // Parsing first makes malformed text throw here and reach the catch below.
            JSONObject object = new JSONObject(response);
            // Each text field is an object keyed by the lower-cased language key; for a key "en",
            // the "en" entry of the title object is taken.
            String title = JSONUtils.parseJsonString(JSONUtils.parseJSONObject(response, TITLE), LanguageUtils.getLanguageKey().toLowerCase());
            String content = JSONUtils.parseJsonString(JSONUtils.parseJSONObject(response, CONTENT), LanguageUtils.getLanguageKey().toLowerCase());
            String button = JSONUtils.parseJsonString(JSONUtils.parseJSONObject(response, BUTTON), LanguageUtils.getLanguageKey().toLowerCase());
            // The URL is a plain top-level string, read without a language key.
            String url = JSONUtils.parseJsonString(response, URL);
            long interval = JSONUtils.parseJsonLong(object, INTERVAL);
            // Title, content and button are required; an empty URL or a zero interval does not
            // fail the parse.
            if (TextUtils.isEmpty(response) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(button)) {
                return Flowable.error(new ApiException(134225920, "parse_json_error_msg"));
            } else {
                ServiceDocEntity serviceDocEntity = new ServiceDocEntity();
                serviceDocEntity.setTitle(title);
                serviceDocEntity.setContent(content);
                serviceDocEntity.setButton(button);
                serviceDocEntity.setUrl(url);
                serviceDocEntity.setInterval(interval);
                return Flowable.just(serviceDocEntity);
            }
        } catch (Exception e) {
            // Any exception maps to the same ApiException, so subscribers see one error form.
            return Flowable.error(new ApiException(134225920, "parse_json_error_msg"));
        }
    }

    /**
     * 存储获取到的数据
     *
     * @param serial
     * @param remoteTip
     */
    private static void saveRemoteTipsToCache(String serial, RemoteTipData remoteTip, Context context) {
        // Entries are stored under the prefix plus the serial, the same key getRemoteTipFromCache
        // reads.
        SPUtils.putObject("remote_host_tips" + serial, remoteTip, context);
        // 记录已缓存的key，便于统一清除
        Object object = SPUtils.getObject("remote_host_tips_ids", context);
        List<String> ids;
        if (object == null) {
            ids = new ArrayList<>();
        } else {
            ids = (List<String>) object;
        }
        // Records the serial in the id list so removeCache can find this entry later.
        ids.add(serial);
        SPUtils.putObject("remote_host_tips_ids", ids, context);
    }

    /**
     * 获取缓存的数据
     *
     * @param serial
     * @return
     */
    private static RemoteTipData getRemoteTipFromCache(String serial, Context context) {
        Object object = SPUtils.getObject("remote_host_tips" + serial, context);
        // The instanceof check turns a missing or differently typed entry into null, which makes
        // getRemoteTip request the data again.
        if (object instanceof RemoteTipData) {
            return (RemoteTipData) object;
        }
        return null;
    }

    /**
     * 删除缓存的提示数据
     */
    public static void removeCache(Context context) {
        Object savedIds = SPUtils.getObject("remote_host_tips_ids", context);
        // A missing id list means nothing was saved, so there is nothing to remove.
        if (savedIds != null) {
            List<String> ids = (List<String>) savedIds;
            // Each listed entry is removed before the list itself, so the ids are still available
            // while looping.
            for (int i = 0; i < ids.size(); i++) {
                SPUtils.remove("remote_host_tips" + ids.get(i), context);
            }
            SPUtils.remove("remote_host_tips_ids", context);
        }
    }

    /**
     * 设置弹窗提示等级
     *
     * @param tipLevel
     */
    public static void setTipLevel(int tipLevel) {
        RemoteTipsUtils.tipLevel = tipLevel;
    }

    /**
     * 获取弹窗提示等级
     *
     * @return
     */
    private static String getTipLevel() {
        // For example, a level of 3 gives "3", while 0 or -1 gives "".
        if (RemoteTipsUtils.tipLevel > INIT_VALUE) {
            return String.valueOf(RemoteTipsUtils.tipLevel);
        } else {
            return "";
        }
    }

    /**
     * 设置错误码
     *
     * @param errorCode
     */
    public static void setErrorCode(int errorCode) {
        RemoteTipsUtils.errorCode = errorCode;
    }

    /**
     * 获取错误码
     *
     * @return
     */
    private static String getErrorCode() {
        // For example, an error code of 5 gives "5", while 0 gives "", which also routes the
        // result to the members dialog.
        if (RemoteTipsUtils.errorCode > INIT_VALUE) {
            return String.valueOf(RemoteTipsUtils.errorCode);
        } else {
            return "";
        }
    }

    /**
     * 重置提示等级和错误码
     */
    public static void resetTipLevel() {
        // Disposing before clearing keeps a pending response from opening a dialog based on the
        // old values.
        Subscribe.disposable(getServiceDoc);
        RemoteTipsUtils.errorCode = INIT_VALUE;
        RemoteTipsUtils.tipLevel = INIT_VALUE;
    }
}
