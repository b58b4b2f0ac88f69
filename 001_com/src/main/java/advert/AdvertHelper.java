/*
 * Handles the user-facing side of an advert: analytics events, click-tracking requests, opening
 * the landing page and the per-account setting for marketing notifications. recordShow and
 * handleAdvertClick are the entry points. Both send an analytics event and then call
 * AdvertCacheManager.recordDisplay, and handleAdvertClick also routes the click through a
 * fragment's in-app jump or a plain Context. Internal targets open the landing URL with trace
 * parameters and post a track request. Other targets open the track URL with media, position,
 * banner and user ids appended.
 */
package advert;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.common.AdvertKeyManage;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog.ActionDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.ServiceTheme;
import app.util.SunloginApi;
import app.util.LinkOpener;

/**
 * 广告助手类，提供广告显示记录、事件上报、点击处理等功能
 *
 */
public class AdvertHelper {

    // 广告跳转目标常量
    public static final String TARGET_SELF = "_self";
    public static final String TARGET_BLANK = "_blank";
    public static final String TARGET_INTERNAL = "_internal";
    // 内购域名常量
    public static final String PURCHASE_HOST = "app.inapp-purchase.example";

    // URL 相关常量
    public static final String QUERY_PREFIX = "?";
    public static final String PARAM_ASSIGN = "=";
    public static final String PARAM_SEPARATOR = "&";

    /**
     * Sends analytics first, then updates the store; a null advert does nothing.
     */
    public static void recordShow(AdverImage state) {
        if (null != state) {
            reportShowEvent(state);
            AdvertCacheManager.getInstance().recordDisplay(state);
        }
    }

    /**
     * Posts the buildTrackParams map as a raw request to the advert's track URL, which is empty
     * when none was set. The result and any error are only logged, on the main scheduler.
     */
    public static void reportTrack(AdverImage mSelectedRaider) {

        String url = getTrackUrl(mSelectedRaider);
        ArrayMap<String, String> params = buildTrackParams(mSelectedRaider);
        SunloginApi.postRawRequest(url, params).compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> AdvertHelper.logUploadResult(s), AdvertHelper::logUploadError);
    }

    public static void showAdvertDialog(final BaseFragment advertFragment) {
        // Needs a fragment attached to an activity, because the dialog is built on that activity.
        if (advertFragment == null || advertFragment.getActivity() == null) {
            return;
        }
        ActionDialog mDialog = new ActionDialog(advertFragment.getActivity());
        mDialog.setTitleText(advertFragment.getString(R.string.dialog_advert_notify_title));
        mDialog.setMessage(advertFragment.getString(R.string.dialog_advert_notify_msg));
        // Confirming opens the advert-notify page through onAdvertNotifyConfirm; the negative
        // button only closes the dialog.
        mDialog.setPositiveButton(advertFragment.getString(R.string.dialog_advert_notify_update_service),
                (dialog, which) -> onAdvertNotifyConfirm(advertFragment, dialog, which));
        mDialog.setNegativeButton(advertFragment.getString(R.string.Close));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public static String buildTrackUrl(AdverImage selectedImage) {
        String trackUrl = getTrackUrl(selectedImage);
        if (!TextUtils.isEmpty(trackUrl)) {
            // Joins with '&' when the URL already holds '?' and with '?' otherwise. So "c?x=1"
            // becomes "c?x=1&media_id=..." and "c" becomes "c?media_id=...". An empty URL is
            // returned as is, with no parameters.
            trackUrl = trackUrl + (trackUrl.contains(QUERY_PREFIX) ? PARAM_SEPARATOR : QUERY_PREFIX);
            // The userid here is the id stamped on the advert when its campaign was parsed,
            // whereas buildTrackParams reads the session token at send time.
            return trackUrl + "media_id" + PARAM_ASSIGN + selectedImage.getMediaId()
                    + PARAM_SEPARATOR + "position_id" + PARAM_ASSIGN + selectedImage.getPositionId()
                    + PARAM_SEPARATOR + "banner_id" + PARAM_ASSIGN + selectedImage.getBannerId()
                    + PARAM_SEPARATOR + "userid" + PARAM_ASSIGN + selectedImage.getUserId();
        }
        return trackUrl;
    }

    public static String getTrackUrl(AdverImage selectedImage) {
        // Never returns null, so callers can test the result with TextUtils.isEmpty.
        return (selectedImage != null && selectedImage.getTrackUrl() != null) ? selectedImage.getTrackUrl() : "";
    }

    public static ArrayMap<String, String> buildTrackParams(AdverImage raiders) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A null advert gives an empty map rather than null.
        if (null == raiders)
            return params;
        params.put("media_id", String.valueOf(raiders.getMediaId()));
        params.put("position_id", String.valueOf(raiders.getPositionId()));
        params.put("banner_id", String.valueOf(raiders.getBannerId()));
        params.put("userid", SessionState.getToken());
        return params;
    }

    public static String getCurrentAccount() {
        SunloginApplication application = AppContext.getContext();
        // A missing application context gives an empty account, so the notify key falls back to
        // the bare prefix.
        return application != null ? application.getSessionToken() : "";
    }

    public static boolean isAdvertNotifyEnabled(Context context) {
        String account = getCurrentAccount();
        // Defaults to true, and free-tier users always count as enabled, whatever they saved. The
        // key includes the account, so each session token has its own setting.
        return MmkvPreferences.getBoolean2("ADVERT_NOTIFY_STATE" + account, true,
                AppContext.getContext()) || ServiceTheme.isFreeTier();
    }

    public static boolean isSelfOrInternal(String adTarget) {
        // _self matches in any letter case and _internal only exactly; an empty or null target is
        // neither.
        return !TextUtils.isEmpty(adTarget)
                && (TARGET_SELF.equalsIgnoreCase(adTarget) || TARGET_INTERNAL.equals(adTarget));
    }

    public static boolean isInternalTarget(AdverImage adverImage) {
        return adverImage != null && TARGET_INTERNAL.equals(adverImage.getTarget());
    }

    public static void logUploadResult(String result) throws Exception {
        AppLog.info("uploadCollectionLog", "uploadCollectionLog result>>>" + result);
    }

    public static void logUploadError(Throwable throwable) throws Exception {
        AppLog.info("uploadCollectionLog", "uploadCollectionLog error>>>" + throwable.getMessage());
    }

    /**
     * The annotation and the trackDialog call are the Sensors Data auto-track hooks for dialog
     * clicks. The jump opens the close-advert-notify page in mode 1 with the fragment's
     * credentials.
     */
    @SensorsDataInstrumented
    public static void onAdvertNotifyConfirm(BaseFragment advertFragment, DialogInterface dialog, int which) {
        SLCC.jumpLocalUrl(1, SLCC.APP_CLOSE_ADVERT_NOTIFY, advertFragment.getUserName(),
                advertFragment.getPassword(), advertFragment);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static boolean handleAdvertClick(BaseFragment fragment, Context context,
                                            AdverImage adverImage) {
        // At least one of fragment or context is needed; the fragment wins when both are given.
        if (adverImage == null || (fragment == null && context == null)) {
            return false;
        }
        if (fragment != null) {
            openAdvertInApp(fragment, adverImage);
        } else {
            openAdvertLink(context, adverImage);
        }
        // Tracking runs after navigation, and the click is stored through recordDisplay, so it
        // raises clickNum. The return value is ConditionEvaluator's rule result for the advert,
        // not whether anything opened.
        reportClickEvent(adverImage);
        AdvertCacheManager.getInstance().recordDisplay(adverImage);
        return AdvertConverter.matchesRules(adverImage);
    }

    public static void openAdvertLink(Context context, AdverImage adverImage) {
        String target = adverImage.getTarget();
        // Internal targets open the landing URL with fixed source and medium trace parameters and
        // send a track request; the track URL is not opened.
        if (isInternalTarget(adverImage)) {
            String targetUrl = SLCC.addOrderTrace(adverImage.getLandingUrl(),
                    "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u7aef\u5185\u5e7f\u544a\u4f4d");
            SLCC.skipCurrentPage(targetUrl, context);
            reportTrack(adverImage);
        } else {
            String targetUrl = AdvertHelper.buildTrackUrl(adverImage);
            // Self targets replace the current page; any other target, including an empty one,
            // goes to the external browser.
            if (isSelfOrInternal(target)) {
                SLCC.skipCurrentPage(targetUrl, context);
            } else {
                LinkOpener.openInBrowser(targetUrl, context);
            }
        }
    }

    public static void openAdvertInApp(BaseFragment fragment, AdverImage adverImage) {
        // Same split as openAdvertLink, but pages open through the fragment's local jump with its
        // user name and password.
        if (isInternalTarget(adverImage)) {
            String targetUrl = SLCC.addOrderTrace(adverImage.getLandingUrl(),
                    "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u7aef\u5185\u5e7f\u544a\u4f4d");
            SLCC.jumpLocalUrl(1, targetUrl, fragment.getUserName(), fragment.getPassword(),
                    fragment);
            reportTrack(adverImage);
        } else {
            String targetUrl = AdvertHelper.buildTrackUrl(adverImage);
            String target = adverImage.getTarget();
            // An empty track URL opens nothing in this branch.
            if (fragment != null && !TextUtils.isEmpty(targetUrl)) {
                // Internal targets were handled above, so mode 1 here means a TARGET_SELF match in
                // any case; every other target gets 0.
                int webViewMode = isSelfOrInternal(target) ? 1 : 0;
                String account = fragment.getUserName();
                String password = fragment.getPassword();

                SLCC.jumpLocalUrl(webViewMode, targetUrl, account, password, fragment);
            }
        }
    }

    public static void reportClickEvent(AdverImage adverImage) {
        String adTag = adverImage.getAdType();
        boolean isOutside = adverImage.isFree();
        String title = AdvertKeyManage.getScreenName(adTag);
        String name = AdvertKeyManage.getElementName(adTag, isOutside, adverImage.getPosition());
        // The click event is skipped only when both names are empty, whereas reportShowEvent sends
        // without that check.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(name)) {
            return;
        }
        AnalyticsHelper.recordEventWithLabel(title, name, String.valueOf(adverImage.getAdvertisementid()));
    }

    public static void reportShowEvent(AdverImage adverImage) {
        String adTag = adverImage.getAdType();
        boolean isOutside = adverImage.isFree();
        String category = AdvertKeyManage.getScreenName(adTag);
        String label = AdvertKeyManage.getElementName(adTag, isOutside, adverImage.getPosition());
        // Same category and label as the click event, with the advert id sent as the action.
        String action = String.valueOf(adverImage.getAdvertisementid());
        AnalyticsHelper.recordEventWithParams(category, label, action);
    }

    public static void setAdvertNotifyEnabled(boolean checked, Context context) {
        String account = getCurrentAccount();
        // Writes the same account-scoped key that isAdvertNotifyEnabled reads; the free-tier
        // override still applies on read.
        MmkvPreferences.putBoolean2("ADVERT_NOTIFY_STATE" + account, checked, context);
    }
}
