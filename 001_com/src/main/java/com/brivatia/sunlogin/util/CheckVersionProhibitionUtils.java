/*
 * Checks whether this app version is blocked for the logged-in user, as one step inside the login
 * Flowable, and shows notices about it. requestVersionProhibitionInfo fetches the notice list at
 * most once per two days per app version. It stores both the list and the fetch date through
 * SPUtils, under keys suffixed with the version name. doFormalProhibition then turns an active
 * formal notice into an error and otherwise passes the login info on. Later, showProhibitionDialog
 * reads the same stored list by type to show a preview or formal notice. The last user id passed
 * in is kept in a static field.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.ProhibitionNoticeBean;
import com.brivatia.sunlogin.bean.VersionProhibitionInfo;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.ScrollCustomDialog;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionProhibitionUtils {
    /**
     * Put in place of any request error, so the flatMap can tell a failed request apart from a
     * real reply.
     */
    private static final String REQUEST_VERSION_PROHIBITION_ERROR = "REQUEST_VERSION_PROHIBITION_ERROR";
    /**
     * 2*24*60*60*1000 = 172,800,000 ms; the product fits in an int before it is widened to long.
     */
    private static final long INTERVAL_REQUEST_TIME = 2 * 24 * 60 * 60 * 1000; //两天的毫秒值

    private static final String NOTICES = "notices";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String LINK_NAME = "linkname";
    private static final String LINK = "link";
    private static final String IS_UPGRADE = "isupgrade";
    private static final String INTERVAL_DAY = "intervalday";
    private static final String START_TIME = "starttime";
    private static final String END_TIME = "endtime";

    /**
     * Compared with ProhibitionNoticeBean.getType(). Preview notices only warn; formal notices
     * block login once their start time has passed.
     */
    public static int PREVIEW_PROHIBITION_NOTICE_TYPE = 1;
    public static int FORMAL_PROHIBITION_NOTICE_TYPE = 2;

    /**
     * Static and shared by all callers, so it holds only the most recent id.
     */
    private static String userId = "";


    /**
     * Customised packages and privatization builds skip the whole check and emit the login info
     * unchanged, without storing the user id.
     */
    public static Flowable<LoginInfoBean> requestVersionProhibitionInfo(LoginInfoBean loginInfoBean, Activity activity) {
        if ((ContextHolder.getContext() != null && ContextHolder.getContext().getPackageConfig() != null && ContextHolder.getContext().getPackageConfig().isCustomed()) || PrivatizationApiUtils.isPrivatizationBuild()) {
            return Flowable.just(loginInfoBean);
        }
        // Set before the cache or network step, so getUserId reflects this login on both paths.
        setUserId(loginInfoBean.getUserid());
        // The key includes the version name, so a new app version starts with no stored date and
        // makes a fresh request.
        String date = SPUtils.getString("REQUEST_VERSION_PROHIBITION_DATE" + PackageManagerUtils.getAppVersionName(), "", activity);
        if (!TextUtils.isEmpty(date)) {
            long dataTransSecond = DataFormatUtils.dataTransSecond(date);
            long currentTime = System.currentTimeMillis();
            // Inside the window the stored list is checked again against the current clock, so a
            // formal notice can begin blocking without a new request. If nothing was stored,
            // doFormalProhibition receives null and lets login continue.
            if (currentTime - dataTransSecond < INTERVAL_REQUEST_TIME) {//还是走之前的禁用信息
                List<ProhibitionNoticeBean> prohibitionNoticeListHistory = (List<ProhibitionNoticeBean>) SPUtils.getObject("VERSION_PROHIBITION_NOTICE_LIST_KEY" + PackageManagerUtils.getAppVersionName(), activity);
                return doFormalProhibition(prohibitionNoticeListHistory, loginInfoBean);
            } else {//2天之后再次请求限制信息
                // The date is written before the request, so a failed or empty reply still starts
                // a new two-day window.
                SPUtils.putString("REQUEST_VERSION_PROHIBITION_DATE" + PackageManagerUtils.getAppVersionName(), DataFormatUtils.getCurrentDate(), activity);
            }
        } else {
            SPUtils.putString("REQUEST_VERSION_PROHIBITION_DATE" + PackageManagerUtils.getAppVersionName(), DataFormatUtils.getCurrentDate(), activity);
        }
        return RequestServerUtils.checkVersionProhibitionInfo(loginInfoBean.getUserid())
                .onErrorReturn(throwable -> REQUEST_VERSION_PROHIBITION_ERROR)//捕获异常，请求失败时仍返回登录信息
                .flatMap(versionProhibitionInfoJson -> {
                    if (versionProhibitionInfoJson != null && !TextUtils.isEmpty(versionProhibitionInfoJson)) {
                        if (REQUEST_VERSION_PROHIBITION_ERROR.equalsIgnoreCase(versionProhibitionInfoJson)) {
                            //请求禁用信息失败
                            return Flowable.just(loginInfoBean);
                        } else {
                            try {
                                JSONObject versionProhibitionInfoObject = new JSONObject(versionProhibitionInfoJson);
                                // getJSONArray throws when "notices" is missing or is not an
                                // array. The catch below then lets login continue.
                                JSONArray prohibitionNotices = versionProhibitionInfoObject.getJSONArray(NOTICES);
                                // An empty array is not saved, so any list stored earlier stays in
                                // use for dialogs and for cached checks.
                                if (prohibitionNotices != null && prohibitionNotices.length() > 0) {
                                    List<ProhibitionNoticeBean> prohibitionNoticeBeanList = new ArrayList<>();
                                    VersionProhibitionInfo versionProhibitionInfo = new VersionProhibitionInfo();
                                    for (int i = 0; i < prohibitionNotices.length(); i++) {
                                        JSONObject prohibitionObject = prohibitionNotices.getJSONObject(i);
                                        // Null entries are skipped, so the saved list holds only
                                        // parsed notices.
                                        if (prohibitionObject != null) {
                                            prohibitionNoticeBeanList.add(parseProhibitionNoticeBean(prohibitionObject));
                                            versionProhibitionInfo.setProhibitionNoticeBeanList(prohibitionNoticeBeanList);
                                        }
                                    }
                                    //保存禁用通知数据
                                    SPUtils.putObject("VERSION_PROHIBITION_NOTICE_LIST_KEY" + PackageManagerUtils.getAppVersionName(), prohibitionNoticeBeanList, activity);
                                    return doFormalProhibition(prohibitionNoticeBeanList, loginInfoBean);
                                }
                            } catch (JSONException e) {
                                return Flowable.just(loginInfoBean);
                            }
                        }
                    }
                    return Flowable.just(loginInfoBean);
                });
    }

    /**
     * Copies the nine notice fields using the key constants above. A JSONException from here
     * reaches the caller's catch, which lets login continue.
     */
    private static ProhibitionNoticeBean parseProhibitionNoticeBean(JSONObject jsonObject) throws JSONException {
        ProhibitionNoticeBean prohibitionNoticeBean = new ProhibitionNoticeBean();
        prohibitionNoticeBean.setType(JSONUtils.safeIntData(jsonObject, TYPE));
        prohibitionNoticeBean.setTitle(JSONUtils.safeStringData(jsonObject, TITLE));
        prohibitionNoticeBean.setContent(JSONUtils.safeStringData(jsonObject, CONTENT));
        prohibitionNoticeBean.setLinkName(JSONUtils.safeStringData(jsonObject, LINK_NAME));
        prohibitionNoticeBean.setLink(JSONUtils.safeStringData(jsonObject, LINK));
        prohibitionNoticeBean.setIsUpgrade(JSONUtils.parseJsonBoolean(jsonObject, IS_UPGRADE));
        prohibitionNoticeBean.setIntervalDay(JSONUtils.safeIntData(jsonObject, INTERVAL_DAY));
        prohibitionNoticeBean.setStartTime(JSONUtils.safeStringData(jsonObject, START_TIME));
        prohibitionNoticeBean.setEndTime(JSONUtils.safeStringData(jsonObject, END_TIME));
        return prohibitionNoticeBean;
    }

    /**
     * 正式环境禁用抛出异常
     */
    private static Flowable<LoginInfoBean> doFormalProhibition(List<ProhibitionNoticeBean> prohibitionNoticeBeanList,LoginInfoBean loginInfoBean){
        // Stops at the first formal notice whose start time is set and not later than now, and
        // does not look at the end time. Other types and empty start times are skipped. Example:
        // for a list holding a preview notice and then a formal notice that has already started,
        // the preview is passed over and the formal one produces the error.
        if (prohibitionNoticeBeanList != null && prohibitionNoticeBeanList.size() > 0){
            for (int i = 0;i < prohibitionNoticeBeanList.size();i++){
                ProhibitionNoticeBean prohibitionNoticeBean = prohibitionNoticeBeanList.get(i);
                if (prohibitionNoticeBean != null && FORMAL_PROHIBITION_NOTICE_TYPE == prohibitionNoticeBean.getType()){
                    String startTime = prohibitionNoticeBean.getStartTime();
                    if (!TextUtils.isEmpty(startTime)){
                        // startTime must follow the pattern "yyyy-MM-dd HH:mm:ss" to be compared
                        // with currentTimeMillis.
                        long timeStamp = DataFormatUtils.dataTransSecond(startTime,"yyyy-MM-dd HH:mm:ss");
                        if (System.currentTimeMillis() >= timeStamp){
                            // Emits an error with a fixed code and an empty message instead of the
                            // login info, so the login subscriber receives onError.
                            return Flowable.error(new ApiException(134225926,""));//抛出异常
                        }
                    }
                }
            }
        }
        return Flowable.just(loginInfoBean);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        CheckVersionProhibitionUtils.userId = userId;
    }

    /**
     * Same as the four-argument form with showInitStateStatus set to false.
     */
    public static void showProhibitionDialog(Activity activity,int type,String mGrayFlag){
        showProhibitionDialog(activity,type,mGrayFlag,false);
    }

    /**
     * Shows nothing when the activity is null or the stored list has no notice of this type.
     */
    public static void showProhibitionDialog(Activity activity,int type,String mGrayFlag,boolean showInitStateStatus){
        if (activity == null)
            return;
        ProhibitionNoticeBean prohibitionNoticeBean = getVersionProhibitionNotice(activity,type);
        if (prohibitionNoticeBean != null) {
            ScrollCustomDialog scrollCustomDialog = new ScrollCustomDialog(activity);
            scrollCustomDialog.setTitleText(prohibitionNoticeBean.getTitle());
            scrollCustomDialog.setMessageText(prohibitionNoticeBean.getContent());
            // The button is labelled with the notice's link name, and one tap can both start an
            // upgrade check and open the link.
            scrollCustomDialog.setPositiveButton(prohibitionNoticeBean.getLinkName(),(dialog, which) -> {
                if (prohibitionNoticeBean.isUpgrade()) {//检测应用升级，如果有升级内显示升级的dialog，如果没有最新版本dialog提示
                    CheckAppUpgradeUtils.getUpgradeData(PackageManagerUtils.getAppVersionName(), mGrayFlag, new CheckAppUpgradeUtils.OnCheckUpgradeListener() {
                        @Override
                        public void isLatestVersion() {
                            //清除全局的升级信息
                            StoreManager.setAppUpgradeInfo(null);
                            // Upgrade info is cleared before the no-update dialog, so StoreManager
                            // holds none afterwards.
                            CheckVersionProhibitionUtils.showNoUpdatedVersionDialog(activity);
                        }

                        @Override
                        public void isAppUpgrade(AppUpgradeInfo appUpgradeInfo) {
                            CheckAppUpgradeUtils.showAppUpgradeDialog(activity, appUpgradeInfo,showInitStateStatus);
                        }
                    });
                }
                if (!TextUtils.isEmpty(prohibitionNoticeBean.getLink())) {
                    WebOperationUtils.redirectURL(prohibitionNoticeBean.getLink(), activity);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            // A preview notice offers Cancel and keeps the screen open; a formal notice offers
            // Exit, which finishes the activity.
            scrollCustomDialog.setNegativeButton(activity.getString(isPreViewProhibition(type) ? R.string.Cancel : R.string.str_prohibition_exit), (dialog, which) -> {
                if (!isPreViewProhibition(type) && activity != null)//预禁用的情况不关闭界面
                    activity.finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            if (!scrollCustomDialog.isShowing()) {
                scrollCustomDialog.show();
                // Only preview notices record the date they were shown, under a fixed key without
                // the version suffix.
                if (isPreViewProhibition(type))
                    SPUtils.putString("SHOW_PREVIEW_PROHIBITION_DATE", DataFormatUtils.getCurrentDate(), activity);
            }
        }
    }

    public static void showNoUpdatedVersionDialog(Activity activity){
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleText(activity.getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(activity.getString(R.string.str_no_updated_version_tip));
        confirmDialog.setOKText(activity.getString(R.string.Confirm));
        if (!confirmDialog.isShowing())
            confirmDialog.show();
    }

    private static boolean isPreViewProhibition(int type){
        return  PREVIEW_PROHIBITION_NOTICE_TYPE == type;
    }

    /**
     * Returns the first stored notice of the given type. It returns null when nothing is stored or
     * no notice matches, and later notices of the same type are never reached.
     */
    public static ProhibitionNoticeBean getVersionProhibitionNotice(Activity activity,int type){
        List<ProhibitionNoticeBean> prohibitionNoticeList = (List<ProhibitionNoticeBean>) SPUtils.getObject("VERSION_PROHIBITION_NOTICE_LIST_KEY" + PackageManagerUtils.getAppVersionName(), activity);
        if (prohibitionNoticeList != null && prohibitionNoticeList.size() > 0){
            for (int i = 0;i < prohibitionNoticeList.size();i++){
                ProhibitionNoticeBean prohibitionNoticeBean = prohibitionNoticeList.get(i);
                if (prohibitionNoticeBean != null && type == prohibitionNoticeBean.getType()){
                    return prohibitionNoticeBean;
                }
            }
        }
        return null;
    }
}
