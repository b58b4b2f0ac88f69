/*
 * Fetches server copy for upgrade prompts and remote-host tip data through RxJava, picks which
 * prompt to show, builds it and manages its lifecycle. Callers push counts in through
 * setCouponCount and setExpireNotifyCount. requestServiceDoc runs only when one count is above
 * zero and parses the reply with parseServiceDoc. onServiceDocLoaded or onServiceDocError then
 * routes to the cross-border dialog or the countdown limit dialog. Shared static state is the two
 * counts, the one reused tipDialog and the serviceDocDisposable subscription. Remote-host tips are
 * cached per key in MmkvPreferences, next to an id list that clearHostTips uses to remove them
 * all.
 */
package app.util;

import com.brivatia.sunlogin.util.RequestServerUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import app.dialog.ActionDialog;
import app.dialog.GlobalMembersDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.parser.JsonRequests;
import app.remote2.RemoteCameraFragment2;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.bean.RemoteTipResult;
import com.brivatia.sunlogin.bean.ServiceDocEntity;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import remotedesktop.RemoteDesktopFragment2;
import remotefile.RemoteDesktopFragment;

import org.json.JSONObject;

/**
 * 服务文案弹窗服务门面
 * 统一负责“获取服务文案 -> 判断展示场景 -> 构建弹窗 -> 接管生命周期”这条链路。
 */
public class ServiceDocDialogs {

    //安卓远程桌面提示弹窗埋点事件名称
    private static final String mainTitle = "安卓远程桌面";
    // 再想想点击
    private static final String eventThinkAgainTipDialog = "再想想";
    // 立即升级点击
    private static final String eventUpgradeTipDialog = "立即升级";

    /**
     * The keys from titleKey through buttonCancelKey are the JSON field names parseServiceDoc
     * reads. All of these fields are static and non-final, so reassigning one changes which field
     * is read.
     */
    public static String serviceContentKey = "service_content";
    // coupons
    public static String couponsKey = "coupons";
    // content
    public static String contentKey = "content";
    // highlight
    public static String highlightKey = "highlight";
    // coupon_count
    public static String couponCountKey = "coupon_count";
    // expire_notify
    public static String expireNotifyKey = "expire_notify";
    // title
    public static String titleKey = "title";
    // button
    public static String buttonKey = "button";
    // url
    public static String urlKey = "url";
    // interval
    public static String intervalKey = "interval";
    // title_waiting
    public static String waitingTitleKey = "title_waiting";
    // content_waiting
    public static String waitingContentKey = "content_waiting";
    // button_cannel
    public static String buttonCancelKey = "button_cannel";

    //成功状态码
    public static final int CODE_SUCCESS = 0;
    //5秒后自动关闭弹窗
    public static final int AUTO_CLOSE_DELAY_MS = 5000;
    //到期通知次数
    public static int expireNotifyCount;
    //优惠券数量
    public static int couponCount;

    //添加GlobalMembersDialog，进行跨境弹窗提示
    public static GlobalMembersDialog tipDialog;

    //服务文档请求
    public static Disposable serviceDocDisposable;

    /**
     * 优惠券数量大于 0 时返回其文本，否则返回空串。
     */
    public static String getCouponCountText() {
        // Zero and negative counts both give the empty string, which callers treat as "no count".
        // For example, a couponCount of 3 gives "3" and a couponCount of 0 gives "".
        return couponCount > 0 ? String.valueOf(couponCount) : "";
    }

    /**
     * Uses the same rule as getCouponCountText, applied to the expire-notify count. Both strings
     * go straight into the service-doc request.
     */
    public static String getExpireNotifyCountText() {
        return expireNotifyCount > 0 ? String.valueOf(expireNotifyCount) : "";
    }

    /**
     * 获取远程主机提示，优先读取本地缓存，否则请求接口并缓存结果。
     */
    public static Flowable<RemoteTipData> fetchRemoteTip(String appid, String did, Context context) {
        // The cache key falls back to did when appid is empty, so the same key is used both to
        // look up the cache and to store the fetched result.
        String cacheKey = TextUtils.isEmpty(appid) ? did : appid;
        // A cache hit skips the network entirely. The cached object is emitted as it is on the
        // main schedulers, without running normalization again.
        RemoteTipData cachedTip = getCachedRemoteTip(cacheKey, context);
        if (cachedTip != null) {
            return Flowable.just(cachedTip).compose(RxUtils.applyMainSchedulers());
        }
        // On a miss, the chain checks the response code, resolves need_psw_tips for the current
        // locale and then caches the normalized object. If any step fails, the error reaches the
        // subscriber and nothing is cached.
        return RequestServerUtils.getRemoteTips(appid, did).flatMap(ServiceDocDialogs::extractRemoteTipData).flatMap(ServiceDocDialogs::normalizeNeedPswTips)
                .doOnNext(result -> cacheRemoteTip(cacheKey, context, result)).compose(RxUtils.applyMainSchedulers());
    }

    /**
     * 读取本地缓存的远程主机提示。
     */
    public static RemoteTipData getCachedRemoteTip(String key, Context context) {
        // Entries are stored under the prefix plus the key. A missing entry, or anything that is
        // not a RemoteTipData, is returned as null and counts as a cache miss.
        Object cached = MmkvPreferences.getObject("remote_host_tips" + key, context);
        if (cached instanceof RemoteTipData) {
            return (RemoteTipData) cached;
        }
        return null;
    }

    /**
     * 校验接口返回码并取出提示数据。
     */
    public static Publisher<RemoteTipData> extractRemoteTipData(RemoteTipResult response) throws Exception {
        int code = response.getCode();
        RemoteTipData data = response.getData();
        // A non-zero code and a null payload both become an error, so the later steps can assume
        // data is non-null.
        if (code != CODE_SUCCESS || data == null) {
            return Flowable.error(new Throwable("response code = " + code + " data = " + data));
        }
        return Flowable.just(data);
    }

    /**
     * 把挽留文案从 JSON 转成当前语言的字符串。
     */
    public static Publisher<RemoteTipData> normalizeNeedPswTips(RemoteTipData tipData) throws Exception {
        // The field is read using the current locale code and overwritten in place. The object
        // that is later cached therefore holds the resolved string.
        String parsedTips = JsonRequests.getStringFieldFromJson(tipData.getNeed_psw_tips(), LocaleUtils.getLocaleCode());
        tipData.setNeed_psw_tips(parsedTips);
        return Flowable.just(tipData);
    }

    /**
     * 缓存获取到的远程主机提示。
     */
    public static void cacheRemoteTip(String key, Context context, RemoteTipData data) throws Exception {
        // Adapter that lets the doOnNext step hand the key, context and result to saveHostTip.
        saveHostTip(key, data, context);
    }

    /**
     * 读取服务文档链路：
     * 1) 判断是否有待展示的次数提示；
     * 2) 获取并解析服务文档；
     * 3) 再根据次数决定具体展示哪个弹窗。
     */
    public static void requestServiceDoc(BaseFragment fragment, boolean fromCallingflag) {
        // Returns without a request when neither count is above zero, so callers can invoke this
        // without checking first.
        if (fragment == null || !hasPendingTips()) {
            return;
        }
        // The count texts go to the server as request parameters. Results are delivered on the
        // main schedulers so both handlers can work with dialogs, and the subscription is kept so
        // dismissServiceDoc or resetTipCounts can dispose it.
        serviceDocDisposable = RequestServerUtils.getServiceDoc("", "", getCouponCountText(), getExpireNotifyCountText(), SessionState.getToken()).flatMap(ServiceDocDialogs::parseServiceDoc).compose(RxUtils.applyMainSchedulers())
                .subscribe(entityDoc -> onServiceDocLoaded(fragment, fromCallingflag, entityDoc), error -> onServiceDocError(fragment, fromCallingflag, error));
    }

    /**
     * 服务文档接口成功后的主决策：
     * 无次数 -> 展示跨境提示弹窗；有次数 -> 展示限制提示弹窗。
     */
    public static void onServiceDocLoaded(BaseFragment fragment, boolean fromCallingflag, ServiceDocEntity entity) throws Exception {
        // The coupon count is read again when the reply arrives, not when the request was made.
        // Empty text, such as from a count of 0, leads to the cross-border dialog; text such as
        // "2" leads to the countdown dialog.
        String couponDesc = getCouponCountText();
        if (TextUtils.isEmpty(couponDesc)) {
            showServiceDocDialog(entity, fragment);
            return;
        }
        showCountdownDialog(couponDesc, entity, fragment, fromCallingflag);
    }

    /**
     * 服务文档接口失败时，有次数则使用默认文案展示限制提示弹窗。
     */
    public static void onServiceDocError(BaseFragment fragment, boolean fromCallingflag, Throwable throwable) throws Exception {
        if (throwable != null) {
            AppLog.info(AppLog.tag, "showServiceDoc error>>>>>" + throwable.getLocalizedMessage());
        }
        // Without a coupon count, the error is only logged. With a count, an entity built from
        // string resources and a fixed url replaces the server copy, so the limit dialog still
        // appears.
        String couponDesc = getCouponCountText();
        if (TextUtils.isEmpty(couponDesc)) {
            return;
        }
        ServiceDocEntity fallbackEntity = new ServiceDocEntity();
        fallbackEntity.setTitle(fragment.getString(R.string.g_dialog_title, new Object[0]));
        fallbackEntity.setContent(fragment.getString(R.string.str_cross_border_limit_tip, new Object[0]));
        fallbackEntity.setButton(fragment.getString(R.string.str_trial_upgrade_service, new Object[0]));
        // This url is read only when buildDialog takes its default branch; the other branch builds
        // its own pay link.
        fallbackEntity.setUrl("https://console.service.example/subs/mobile-web/mymember.html");
        showCountdownDialog(couponDesc, fallbackEntity, fragment, fromCallingflag);
    }

    /**
     * 展示限制提示弹窗；配置了等待文案和间隔时，到时后切换为等待文案重新展示。
     */
    public static void showCountdownDialog(String couponDesc, ServiceDocEntity entity, BaseFragment fragment, boolean fromCallingflag) {
        if (entity == null || fragment == null) {
            return;
        }
        try {
            // The coupon count text also serves as the dialog type for buildDialog. One specific
            // value selects the usage-limit copy, and every other number selects the cross-border
            // copy. Empty or non-numeric text throws NumberFormatException, which is caught and
            // logged.
            int type = Integer.parseInt(couponDesc);
            ActionDialog actionDialog = buildDialog(fragment, false, type, entity, fromCallingflag);
            if (actionDialog.isShowing()) {
                return;
            }
            actionDialog.show();
            // The timed redisplay is scheduled only when the waiting title, the waiting content
            // and a positive interval are all present. Otherwise the dialog is shown once.
            if (!TextUtils.isEmpty(entity.getWaitingTitle()) && !TextUtils.isEmpty(entity.getWaitingContent()) && entity.getInterval() > 0) {
                // interval 秒后以等待文案重新展示
                Runnable countdownTask = () -> redisplayDialog(actionDialog, fragment, type, entity, fromCallingflag);
                Handler handler = fragment.getMainHandler();
                // Dismissing the first dialog removes the pending task, so a dialog the user
                // closed is not reopened with the waiting copy.
                actionDialog.setOnDismissListener(dialog -> cancelDismissTimer(handler, countdownTask, dialog));
                // The interval is in seconds, so 30 becomes a 30000 ms delay. The 1000L factor
                // keeps the multiplication in long arithmetic.
                handler.postDelayed(countdownTask, entity.getInterval() * 1000L);
            }
        } catch (NumberFormatException ex) {
            AppLog.info(AppLog.tag, "showGlobalDialogWithError error>>>>>" + ex.getLocalizedMessage());
        }
    }

    /**
     * 优惠券倒计时弹窗在内部可能被关闭并重新展示，因此这里单独提供重绘入口。
     */
    public static void redisplayDialog(ActionDialog dialog, BaseFragment fragment, int type, ServiceDocEntity entity, boolean fromCallingflag) {
        // Skips the redisplay if the first dialog is already gone. Otherwise it replaces that
        // dialog with a new one built with isCountdownReopen set to true, which for the
        // usage-limit type switches to the waiting copy and tracking labels.
        if (!dialog.isShowing()) {
            return;
        }
        // Dismissing here also fires the listener set in showCountdownDialog, which removes this
        // already-running task, so no repeat is queued.
        dialog.dismiss();
        buildDialog(fragment, true, type, entity, fromCallingflag).show();
    }

    /**
     * 弹窗真正 dismiss 后，要把二次展示的重复任务取消掉。
     */
    public static void cancelDismissTimer(Handler handler, Runnable task, DialogInterface dialogInterface) {
        // Only the handler task is removed; the dialog parameter is there to match the
        // dismiss-listener signature.
        handler.removeCallbacks(task);
    }

    // ===================== Dialog =====================

    /**
     * 带倒计时关闭能力的跨境提示弹窗创建逻辑。
     */
    public static void showServiceDocDialog(ServiceDocEntity selectedEntity, BaseFragment fragment) {
        if (selectedEntity == null || fragment == null) {
            return;
        }

        // One GlobalMembersDialog is created on first use and reused after that. It is bound to
        // the first fragment's activity until dismissServiceDoc clears it.
        if (tipDialog == null) {
            tipDialog = new GlobalMembersDialog(fragment.getActivity());
        }

        // The tracking group depends on the account tier. Free tier is checked first, then paid
        // enterprise (non-personal) versus paid personal accounts.
        String eventGroup = ServiceTheme.isFreeTier() ? "免费版本跨境提示弹窗" : (!SessionState.isPersonal() ? "付费企业版本跨境提示弹窗" : "付费个人版本跨境提示弹窗");

        tipDialog.setTitleText(selectedEntity.getTitle());
        tipDialog.setMessageText(selectedEntity.getContent());
        tipDialog.setOkButton(selectedEntity.getButton(), (dialog, which) -> onUpgradeClick(fragment, selectedEntity, eventGroup, dialog, which));
        tipDialog.setCancelButton(fragment.getString(R.string.think_again, new Object[0]), (dialog, which) -> onThinkAgain(eventGroup, dialog, which));
        // The entity interval is passed to the dialog, and a separate fixed 5-second auto-close is
        // scheduled. dismissServiceDoc calls removePendingDismiss before dropping the reference.
        tipDialog.setDismissDelay(selectedEntity.getInterval());
        tipDialog.scheduleDismiss(AUTO_CLOSE_DELAY_MS);
    }

    /**
     * 按提示类型构建限制提示弹窗：远控时长限制区分首次展示与等待文案，其余为跨境远程发起限制。
     */
    public static ActionDialog buildDialog(BaseFragment fragment, boolean isCountdownReopen, int type, ServiceDocEntity selectedEntity, boolean fromCallingflag) {
        String title = "";
        String content = "";
        String jumpUrl;
        String eventGroup;
        String successEvent;
        String cancelEvent;

        // isCountdownReopen matters only for the usage-limit type. The first display uses the
        // title and content, and the reopened one uses the waiting copy with a queue-timeout
        // tracking label. Every other type uses the entity url with a cross-border trace and fixed
        // tracking labels.
        switch (type) {
            case 150716432:
                if (!isCountdownReopen) {
                    // 首次展示
                    title = selectedEntity.getTitle();
                    content = selectedEntity.getContent();
                    // The medium in the trace reflects the entry point: the device list when
                    // fromCallingflag is true, remote assistance otherwise. The same flag picks
                    // the analytics page name in the click handlers.
                    String trace = "source=向日葵控制端APP" + "&medium=" + (fromCallingflag ? "设备列表" : "远程协助") + "&content=当月远控时长限制" + "&tabName=vip" + "&period=1";
                    jumpUrl = SLCC.getPayUrl(trace);
                    eventGroup = "当月远控时长限制";
                    successEvent = "升级服务";
                    cancelEvent = "取消";
                } else {
                    // 二次展示
                    title = selectedEntity.getWaitingTitle();
                    content = selectedEntity.getWaitingContent();
                    String trace = "source=向日葵控制端APP" + "&medium=" + (fromCallingflag ? "设备列表" : "远程协助") + "&content=当月远控时长限制_排队超时" + "&tabName=vip" + "&period=1";
                    jumpUrl = SLCC.getPayUrl(trace);
                    eventGroup = "当月远控时长限制_排队超时";
                    successEvent = "升级服务";
                    cancelEvent = "取消";
                }
                break;
            default:
                title = selectedEntity.getTitle();
                content = selectedEntity.getContent();
                // Unlike the usage-limit branch, which builds its link with SLCC.getPayUrl, this
                // branch appends the trace to the url the server provided.
                jumpUrl = SLCC.addOrderTrace(selectedEntity.getUrl(), fromCallingflag ? "source=向日葵控制端APP&medium=设备列表&content=跨境远程发起限制提示 &tabName=globalvip" : "source=向日葵控制端APP&medium=远程协助&content=跨境远程发起限制提示 &tabName=globalvip");
                eventGroup = "免费版本跨境提示弹窗";
                successEvent = "前往升级";
                cancelEvent = "再想想";
                break;
        }

        // Both button labels come from the entity in every branch; only the cancel label has a
        // fallback.
        String button = selectedEntity.getButton();
        String cancelLabel = selectedEntity.getButtonCancel();
        //提示弹窗初始化
        ActionDialog actionDialog = new ActionDialog(fragment.getActivity());

        actionDialog.setTitleText(title);
        actionDialog.setMessage(content);

        // The click handlers capture this branch's jumpUrl and tracking labels, so each dialog
        // reports according to the copy it shows.
        actionDialog.setPositiveButton(button, (dialog, which) -> onPrimaryButtonClick(fragment, jumpUrl, fromCallingflag, eventGroup, successEvent, dialog, which));
        //设置按钮文本，如果未设置，则默认为“再想想”
        actionDialog.setNegativeButton(TextUtils.isEmpty(cancelLabel) ? fragment.getString(R.string.think_again, new Object[0]) : cancelLabel, (dialog, which) -> onCancelButtonClick(fromCallingflag, eventGroup, cancelEvent, dialog, which));

        return actionDialog;
    }

    /**
     * 到期通知次数或优惠券数量任一大于 0，即需要获取服务文档。
     */
    public static boolean hasPendingTips() {
        // This is the gate for requestServiceDoc. The dialog choice in onServiceDocLoaded looks
        // only at couponCount, so when only expireNotifyCount is set, the cross-border dialog is
        // shown.
        return expireNotifyCount > 0 || couponCount > 0;
    }

    /**
     * 清除本地缓存的全部远程主机提示
     */
    public static void clearHostTips(Context context) {
        // The id list written by saveHostTip drives the cleanup. The entry for each listed key is
        // removed first, then the list itself. If no list is stored, nothing happens.
        Object stored = MmkvPreferences.getObject("remote_host_tips_ids", context);
        if (stored != null) {
            List<String> ids = (List<String>) stored;
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                MmkvPreferences.removeKey("remote_host_tips" + id, context);
            }
            MmkvPreferences.removeKey("remote_host_tips_ids", context);
        }
    }

    /**
     * 关闭并释放跨境提示弹窗，取消服务文档请求。
     */
    public static void dismissServiceDoc() {
        // Dismisses the dialog if it is showing, cancels any scheduled auto-dismiss and drops the
        // reference, so the next showServiceDocDialog builds a dialog for the current activity.
        // The request is disposed in every case.
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog.removePendingDismiss();
            tipDialog = null;
        }
        RxUtils.disposeAll(serviceDocDisposable);
    }

    /**
     * 取消服务文档请求并清空本地暂存次数状态。
     */
    public static void resetTipCounts() {
        // Disposing first stops an in-flight reply from being delivered after the counts are
        // cleared.
        RxUtils.disposeAll(serviceDocDisposable);
        couponCount = 0;
        expireNotifyCount = 0;
    }

    /**
     * 保存远程设备挽留提示信息
     */
    public static void saveHostTip(String key, RemoteTipData remoteTipData, Context context) {
        // Each save writes the tip under the prefix plus the key, then appends the key to the id
        // list so clearHostTips can find it. Saving the same key twice appends it to the list
        // twice.
        MmkvPreferences.putObject("remote_host_tips" + key, remoteTipData, context);

        // 获取之前保存的所有id的缓存
        Object stored = MmkvPreferences.getObject("remote_host_tips_ids", context);
        List<String> ids;
        if (stored == null) {
            ids = new ArrayList<>();
        } else {
            ids = (List<String>) stored;
        }
        ids.add(key);
        MmkvPreferences.putObject("remote_host_tips_ids", ids, context);
    }

    /**
     * 优惠券数量的写入入口。
     */
    public static void setCouponCount(int count) {
        // Setting a count does not start a request; requestServiceDoc must be called afterwards
        // for the new count to take effect.
        couponCount = count;
    }

    /**
     * 到期通知次数的写入入口。
     */
    public static void setExpireNotifyCount(int count) {
        // Either count above zero is enough for requestServiceDoc to go ahead.
        expireNotifyCount = count;
    }

    /**
     * 横竖屏发生变化后，已显示提示弹窗需要同步尺寸。
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Only tipDialog is resized, and only while it exists and is showing. The countdown
        // ActionDialogs are not tracked here.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.updateLayout(newConfig);
        }
    }

    /**
     * Turns the raw reply into a ServiceDocEntity or an ApiException error. Localized fields are
     * read as objects keyed by the lower-cased locale code, url as a plain field and interval as a
     * long.
     */
    public static Flowable<ServiceDocEntity> parseServiceDoc(String result) {
        ServiceDocEntity doc = null;
        try {
            // Building the JSONObject first means malformed or empty text throws and ends in the
            // catch with the same parse error.
            JSONObject jsonObject = new JSONObject(result);

            String title = JsonRequests.getStringValue(JsonRequests.parseJsonObject(result, titleKey), LocaleUtils.getLocaleCode().toLowerCase());
            String content = JsonRequests.getStringValue(JsonRequests.parseJsonObject(result, contentKey), LocaleUtils.getLocaleCode().toLowerCase());
            String button = JsonRequests.getStringValue(JsonRequests.parseJsonObject(result, buttonKey), LocaleUtils.getLocaleCode().toLowerCase());
            String url = JsonRequests.getStringFieldFromJson(result, urlKey);
            long interval = JsonRequests.getLongValue(jsonObject, intervalKey);
            String waitingTitle = JsonRequests.getStringValue(JsonRequests.parseJsonObject(result, waitingTitleKey), LocaleUtils.getLocaleCode().toLowerCase());
            String waitingContent = JsonRequests.getStringValue(JsonRequests.parseJsonObject(result, waitingContentKey), LocaleUtils.getLocaleCode().toLowerCase());
            String buttonCancel = JsonRequests.getStringValue(JsonRequests.parseJsonObject(result, buttonCancelKey), LocaleUtils.getLocaleCode().toLowerCase());

            // Title, content and button are required. The url, interval, waiting and cancel fields
            // are not checked here. An empty waiting title or waiting content turns off the timed
            // redisplay, and an empty cancel label falls back to the default text.
            if (TextUtils.isEmpty(result) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(button)) {
                return Flowable.error(new ApiException(134225920, "parse_json_error_msg"));
            }

            doc = new ServiceDocEntity();
            doc.setTitle(title);
            doc.setContent(content);
            doc.setButton(button);
            doc.setUrl(url);
            doc.setInterval(interval);
            doc.setWaitingTitle(waitingTitle);
            doc.setWaitingContent(waitingContent);
            doc.setButtonCancel(buttonCancel);

        } catch (Exception e) {
            // Any exception from the JSON helpers becomes the same ApiException as a failed
            // validation, so callers see one error for every parse problem.
            return Flowable.error(new ApiException(134225920, "parse_json_error_msg"));
        }
        return Flowable.just(doc);
    }

    // ===================== 事件埋点 =====================

    @SensorsDataInstrumented
    public static void onUpgradeClick(BaseFragment fragment, ServiceDocEntity entity, String eventGroup, DialogInterface dialog, int which) {
        prepareLeavePage(fragment);

        // The upgrade link reuses the entity url, with a trace whose content differs between
        // personal and enterprise accounts.
        String url = SessionState.isPersonal() ? SLCC.addOrderTrace(entity.getUrl(), "source=向日葵控制端APP&medium=远程桌面&content=跨境远程限速提示&tabName=globalvip") : SLCC.addOrderTrace(entity.getUrl(), "source=向日葵控制端APP&medium=远程桌面&content=企业跨境远程限速提示&tabName=globalvip");
        SLCC.jumpLocalUrl(1, url, fragment.getUserName(), fragment.getPassword(), fragment);
        AnalyticsHelper.recordEventWithParams(mainTitle, eventGroup, eventUpgradeTipDialog);

        // Each instrumented click handler ends by passing the dialog and button index to the
        // auto-track helper.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onThinkAgain(String eventGroup, DialogInterface dialog, int which) {
        AnalyticsHelper.recordEventWithParams(mainTitle, eventGroup, eventThinkAgainTipDialog);

        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * 远程页面离场前标记离开状态并调整屏幕方向。
     */
    public static void prepareLeavePage(BaseFragment fragment) {
        // Only the three remote fragment types are marked as leaving and switched to automatic
        // orientation. Any other fragment is left unchanged.
        if (fragment instanceof RemoteDesktopFragment2 || fragment instanceof RemoteCameraFragment2 || fragment instanceof RemoteDesktopFragment) {
            fragment.setLeavePage(true);
            DeviceInfo2.setAutoOrientation(fragment.getActivity());
        }
    }

    @SensorsDataInstrumented
    public static void onPrimaryButtonClick(BaseFragment fragment, String jumpUrl, boolean fromCallingflag, String eventGroup, String successEvent, DialogInterface dialog, int which) {
        prepareLeavePage(fragment);
        SLCC.jumpLocalUrl(1, jumpUrl, fragment.getUserName(), fragment.getPassword(), fragment);
        // The page name follows fromCallingflag, while the group and event come from the branch
        // buildDialog chose.
        AnalyticsHelper.recordEventWithParams(fromCallingflag ? "设备列表_主机" : "远程协助", eventGroup, successEvent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onCancelButtonClick(boolean fromCallingflag, String eventGroup, String cancelEvent, DialogInterface dialog, int which) {
        // Cancelling only records analytics; there is no navigation.
        AnalyticsHelper.recordEventWithParams(fromCallingflag ? "设备列表_主机" : "远程协助", eventGroup, cancelEvent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

}
