/*
 * Decides whether login may go on, based on version prohibition notices from the server, and shows
 * those notices as dialogs. checkVersionProhibition fetches notices at most once per 48 hours for
 * each app version, parses and caches them through parseNotices, and then passes the list to
 * checkProhibition. Within the 48 hours it reads the cached list instead. checkProhibition either
 * emits the login info unchanged or fails the stream with an ApiException. The dialog helpers
 * later look up notices by type in the same cache, keyed by the app version name.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ProhibitionNoticeBean;
import com.brivatia.sunlogin.bean.VersionProhibitionInfo;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import app.dialog.ConfirmDialog3;
import app.dialog.ScrollCustomDialog;
import app.parser.JsonRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionProhibitionUtils {
    /**
     * Type values compared against a notice's type: 1 is the warning/preview notice and 2 is the
     * prohibition notice that can block login.
     */
    public static int TYPE_PREVIEW = 1;
    public static int TYPE_PROHIBITION = 2;
    /**
     * 1000 × 60 × 60 × 48 = 172,800,000 ms, or 48 hours. This fits in an int before it is widened
     * to long.
     */
    public static final long SHOW_INTERVAL_MILLIS = 1000 * 60 * 60 * 48;
    public static final String ERROR_TAG = "REQUEST_VERSION_PROHIBITION_ERROR";
    /**
     * Process-wide value, overwritten on every check that reaches the fetch step.
     */
    public static String userId = "";
    public static final String KEY_NOTICES = "notices"; //返回结果中，所有提示的集合
    public static final String KEY_TYPE = "type"; //提示类型
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LINK_NAME = "linkname";
    public static final String KEY_LINK = "link";
    public static final String KEY_IS_UPGRADE = "isupgrade";
    public static final String KEY_INTERVAL_DAY = "intervalday";
    public static final String KEY_START_TIME = "starttime";
    public static final String KEY_END_TIME = "endtime";

    public static Flowable<LoginInfoBean> checkVersionProhibition(LoginInfoBean loginInfo, Activity activity) {
        // Custom configurations and custom hosts skip the whole check, and the login info passes
        // through untouched.
        if ((AppContext.getContext() != null && AppContext.getContext().getCustomConfig() != null && AppContext.getContext().getCustomConfig().isCustomed()) || HostConfig.isCustomHostEnabled()) {
            //用户指定或自定义服务器流程不需要处理
            return Flowable.just(loginInfo);
        }
        setUserId(loginInfo.getUserid());
        // The key includes the app version name, so a new version starts with no stored date and
        // fetches at once.
        String storeDate = MmkvPreferences.getString2("REQUEST_VERSION_PROHIBITION_DATE" + AppHelper.getAppVersionName(), "", activity);
        // A fetch happens when no date is stored, or when 48 hours or more have passed since the
        // stored date.
        if (TextUtils.isEmpty(storeDate) || System.currentTimeMillis() - ParseUtils.parseDate(storeDate) >= SHOW_INTERVAL_MILLIS) {
            //调用版本禁用和软件预约信息接口数据
            MmkvPreferences.putString2("REQUEST_VERSION_PROHIBITION_DATE" + AppHelper.getAppVersionName(), ParseUtils.today(), activity);
            // Any fetch error becomes ERROR_TAG, so the stream does not fail and parseNotices lets
            // login continue.
            Flowable<String> infoObservable = SunloginApi.fetchVersionInfo(loginInfo.getUserid()).onErrorReturn(throwable -> handleError(throwable));
            return infoObservable.flatMap(json -> parseNotices(loginInfo, activity, json));
        }
        // Unchecked cast of the cached object. A null cache falls through to checkProhibition,
        // which passes the login info through.
        List<ProhibitionNoticeBean> oldNoticeList = (List<ProhibitionNoticeBean>) MmkvPreferences.getObject("VERSION_PROHIBITION_NOTICE_LIST_KEY" + AppHelper.getAppVersionName(), activity);
        return checkProhibition(oldNoticeList, loginInfo);
    }

    public static Publisher<LoginInfoBean> parseNotices(LoginInfoBean loginInfo, Activity activity, String json) throws Exception {
        // Empty input or the error marker means there is nothing to enforce, so login continues.
        if (json == null || TextUtils.isEmpty(json)) {
            return Flowable.just(loginInfo);
        } else if (ERROR_TAG.equalsIgnoreCase(json)) {
            return Flowable.just(loginInfo);
        }

        try {
            JSONObject result = new JSONObject(json);
            // getJSONArray throws when "notices" is missing or is not an array. The catch below
            // then lets login continue and caches nothing.
            JSONArray array = result.getJSONArray(KEY_NOTICES);
            List<ProhibitionNoticeBean> noticeList;
            if (array != null && array.length() > 0) {
                noticeList = new ArrayList<>();
                VersionProhibitionInfo info = new VersionProhibitionInfo();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        // A non-object element makes getJSONObject throw, which abandons the whole
                        // batch.
                        noticeList.add(parseNotice(object));
                        info.setProhibitionNoticeBeanList(noticeList);
                    }
                }
                // The cache is only overwritten when a non-empty array arrives. An empty array
                // leaves the previously cached list in place.
                MmkvPreferences.putObject("VERSION_PROHIBITION_NOTICE_LIST_KEY" + AppHelper.getAppVersionName(), noticeList, activity);
                return checkProhibition(noticeList, loginInfo);
            }
            return Flowable.just(loginInfo);
        } catch (JSONException e) {
            return Flowable.just(loginInfo);
        }
    }

    public static String handleError(Throwable throwable) throws Exception {
        return ERROR_TAG;
    }

    /**
     * Scans the list in order. The first prohibition-type notice whose non-empty start time is at
     * or before the current time fails the stream. Only the start time is compared, and warning
     * notices never block.
     */
    public static Flowable<LoginInfoBean> checkProhibition(List<ProhibitionNoticeBean> prohibitionNoticeBeanList, LoginInfoBean loginInfo) {
        if (prohibitionNoticeBeanList != null && prohibitionNoticeBeanList.size() > 0) {
            for (int i = 0; i < prohibitionNoticeBeanList.size(); i++) {
                ProhibitionNoticeBean prohibitionNoticeBean = prohibitionNoticeBeanList.get(i);
                if (prohibitionNoticeBean != null && TYPE_PROHIBITION == prohibitionNoticeBean.getType()) {
                    String startTime = prohibitionNoticeBean.getStartTime();
                    if (!TextUtils.isEmpty(startTime)) {
                        // Start time text is parsed with the pattern "yyyy-MM-dd HH:mm:ss".
                        long start = ParseUtils.parseDateWithFormat(startTime, "yyyy-MM-dd HH:mm:ss");
                        long now = System.currentTimeMillis();
                        if (now >= start) {
                            // Emitting an error rather than an item is what stops the login chain
                            // downstream.
                            return Flowable.error(new ApiException(134225926, ""));
                        }
                    }
                }
            }
        }
        return Flowable.just(loginInfo);
    }

    /**
     * 解析单条提示
     * "type": 类型(1:预警提示、2:禁用提示-->当用户版本较低时，强制升级，否则不允许登陆)
     * "title": 弹窗标题
     * "content": 提示内容
     * "linkname": 跳转名称
     * "link": 跳转链接
     * "isupgrade": 是否需要提示更新
     * "intervalday": 间隔天数
     * "starttime": 禁用开始时间
     * "endtime": 禁用结束时间
     */
    public static ProhibitionNoticeBean parseNotice(JSONObject jsonObject) throws JSONException {
        // Each field is read through JsonRequests helpers under the KEY_ constants. The type read
        // here is what checkProhibition and findNoticeByType compare against.
        ProhibitionNoticeBean bean = new ProhibitionNoticeBean();
        bean.setType(JsonRequests.getIntOrMinusOne(jsonObject, KEY_TYPE));
        bean.setTitle(JsonRequests.getStringStrict(jsonObject, KEY_TITLE));
        bean.setContent(JsonRequests.getStringStrict(jsonObject, KEY_CONTENT));
        bean.setLinkName(JsonRequests.getStringStrict(jsonObject, KEY_LINK_NAME));
        bean.setLink(JsonRequests.getStringStrict(jsonObject, KEY_LINK));
        bean.setIsUpgrade(JsonRequests.getBooleanValue(jsonObject, KEY_IS_UPGRADE));
        bean.setIntervalDay(JsonRequests.getIntOrMinusOne(jsonObject, KEY_INTERVAL_DAY));
        bean.setStartTime(JsonRequests.getStringStrict(jsonObject, KEY_START_TIME));
        bean.setEndTime(JsonRequests.getStringStrict(jsonObject, KEY_END_TIME));
        return bean;
    }

    public static void setUserId(String userId) {
        VersionProhibitionUtils.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Does nothing when the activity is null or no cached notice has the requested type. The OK
     * button shows the notice's link name and calls onUpgradeClick. The cancel button reads
     * "Cancel" for a warning notice and the exit text otherwise, and calls onExitClick.
     */
    public static void showNoticeDialog(Activity activity, int type, String noticeType, boolean checkVersionUpgrade) {
        if (activity == null) return;
        ProhibitionNoticeBean bean = findNoticeByType(activity, type);
        if (bean != null) {
            ScrollCustomDialog dialog = new ScrollCustomDialog(activity);
            dialog.setTitleText(bean.getTitle());
            dialog.setMessageTextValue(bean.getContent());
            dialog.setOkButton(bean.getLinkName(),
                    (dialog1, which) -> onUpgradeClick(bean, noticeType, activity, checkVersionUpgrade, dialog1, which));
            dialog.setCancelButton(activity.getString(isPreviewType(type) ? R.string.Cancel : R.string.str_prohibition_exit),
                    (dialog1, which) -> onExitClick(type, activity, dialog1, which));
            if (!dialog.isShowing()) {
                dialog.show();
                if (isPreviewType(type)) {
                    // Records today's date only for warning notices, and only when the dialog was
                    // actually shown.
                    MmkvPreferences.putString2("SHOW_PREVIEW_PROHIBITION_DATE", ParseUtils.today(), activity);
                }
            }
        }
    }

    @SensorsDataInstrumented
    public static void onExitClick(int type, Activity activity, DialogInterface dialog1, int which) {
        if (!isPreviewType(type) && activity != null) {
            //预警提示点击 “取消”，只关闭弹窗，不做其他处理。禁用提示点击“退出”，关闭当前登陆窗口
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
    }

    public static boolean isPreviewType(int type) {
        return TYPE_PREVIEW == type;
    }

    @SensorsDataInstrumented
    public static void onUpgradeClick(ProhibitionNoticeBean bean, String variantType, Activity activity, boolean checkVersionUpgrade, DialogInterface dialog1, int which) {
        if (bean.isUpgrade()) {
            //检查软件更新
            AppUpgradeHelper.checkAppUpgrade(AppHelper.getAppVersionName(), variantType, new UpgradeCallback(activity, checkVersionUpgrade));
        }
        if (!TextUtils.isEmpty(bean.getLink())) {
            LinkOpener.openInBrowser(bean.getLink(), activity);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
    }

    /**
     * Returns the first cached notice of the given type, or null when the cache is empty, missing
     * or has no match.
     */
    public static ProhibitionNoticeBean findNoticeByType(Activity activity, int type) {
        List<ProhibitionNoticeBean> noticeList = (List<ProhibitionNoticeBean>) MmkvPreferences.getObject("VERSION_PROHIBITION_NOTICE_LIST_KEY" + AppHelper.getAppVersionName(), activity);
        if (noticeList != null && noticeList.size() > 0) {
            for (int i = 0; i < noticeList.size(); i++) {
                ProhibitionNoticeBean bean = noticeList.get(i);
                if (bean != null && type == bean.getType()) return bean;
            }
        }
        return null;
    }

    /**
     * Used by UpgradeCallback when the check finds no newer version.
     */
    public static void showNoUpdatedDialog(Activity activity) {
        ConfirmDialog3 d = new ConfirmDialog3(activity);
        d.setTitleText(activity.getString(R.string.g_dialog_title));
        d.setMessageText(activity.getString(R.string.str_no_updated_version_tip));
        d.setOkText(activity.getString(R.string.Confirm));
        if (!d.isShowing()) {
            d.show();
        }
    }

    public static void showNotice(Activity activity, int type, String noticeType) {
        // Always passes false, so any upgrade dialog triggered from this path gets showDialog
        // false.
        showNoticeDialog(activity, type, noticeType, false);
    }
}
