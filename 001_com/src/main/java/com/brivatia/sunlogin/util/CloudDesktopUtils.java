/*
 * Sends an operation for a named cloud desktop and turns the server's reply into listener
 * callbacks, toasts or payment dialogs. operateCloudDesktop posts the device name and action. A
 * normal reply counts as success unless its notice code asks for renewal. An error reply is sorted
 * by the numeric "code" inside its JSON message, and one of those codes hands off to
 * statisticCloudDesktop, which queries the same device with action "CALC" and may show the expiry
 * dialog. The single instance from getInstance holds renewLink, which the renewal dialog may
 * replace and which then stays for later dialogs.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CloudDesktopNoticeBean;
import com.brivatia.sunlogin.bean.CloudDesktopOperateBean;
import com.brivatia.sunlogin.bean.CloudDesktopStatisticBean;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.brivatia.nohttp.rxjava.Subscribe;

public class CloudDesktopUtils {

    /**
     * Volatile because getInstance uses double-checked locking: a thread that sees a non-null
     * reference also sees the fully constructed object.
     */
    private static volatile CloudDesktopUtils mInstance;
    /**
     * Target of the renewal dialog's pay button. showRenewDialog overwrites it whenever a notice
     * carries a non-empty jump URL. Because the instance is shared, the new value stays for every
     * later renewal dialog whose notice has none. The expiry dialog opens its own literal URL
     * instead of this field.
     */
    String renewLink = "http://renew.example/cloud";

    /**
     * 获取单例
     */
    public static CloudDesktopUtils getInstance() {
        // Checked without the lock, so calls made after the instance exists skip synchronization.
        if (null == mInstance) {
            synchronized (CloudDesktopUtils.class) {
                // Checked again under the lock, because another thread may have created the
                // instance while this one waited.
                if (null == mInstance) {
                    mInstance = new CloudDesktopUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 操作云电脑
     *
     * @param deviceName
     * @param action
     */
    public void operateCloudDesktop(Context context, String deviceName, String action, final OnCloudDesktopListener listener) {

        // Each outcome calls the listener at most once. Renewal notices and error code 150839306
        // make no callback here.
        RequestServerUtils.operateCloudDesktop(JSONUtils.generateOperateCloudDesktopJson(deviceName, action))
                .compose(Subscribe.<CloudDesktopOperateBean>switchSchedulers())
                .subscribe(cloudDesktopOperateBean -> {
                    // Only notice codes 4, 8 and 12 divert to the renewal dialog. A notice with
                    // any other code is reported exactly like a reply with no notice.
                    if (cloudDesktopOperateBean.isShowNotice()) {
                        int noticeCode = cloudDesktopOperateBean.getNoticeCode();
                        if (8 == noticeCode ||
                                4 == noticeCode ||
                                12 == noticeCode) {
                            // The notice bean may be null, in which case showRenewDialog keeps all
                            // its local default texts.
                            showRenewDialog(context, cloudDesktopOperateBean.getFlowNotice());
                        } else {
                            sendOperateSuccessCallBack(listener);
                        }
                    } else {
                        sendOperateSuccessCallBack(listener);
                    }
                }, e -> {
                    // Only an ApiException carries the server's error text. Any other throwable,
                    // such as a network failure, ends in the generic failure branch at the bottom.
                    String errorMsg = e instanceof ApiException ? ((ApiException) e).getErrorMsg() : null;
                    // A failure that is not an ApiException, or an empty error message, has no code
                    // to read, so the generic failure toast is used.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // The error text is parsed as JSON and its "code" field is matched against
                        // the known codes. For example, 150839300 gives the failure callback plus
                        // the "running" toast.
                        int code = JSONUtils.parseJsonInt(errorMsg, "code");
                        // 服务端错误码：到期、操作异常、已运行、状态变更中
                        if (150839306 == code) {
                            // For this code the statistic request decides the outcome. The
                            // listener is told only if that request fails; an expired desktop
                            // shows the expiry dialog instead.
                            statisticCloudDesktop(context, deviceName, listener);
                        } else if (150839298 == code) {
                            sendOperateFailedCallBack(listener);
                            ToastUtils.showSingleToast(R.string.str_cloud_desktop_operate_error, context);
                        } else if (150839300 == code) {
                            sendOperateFailedCallBack(listener);
                            ToastUtils.showSingleToast(R.string.str_cloud_desktop_running, context);
                        } else if (150839312 == code) {
                            sendOperateFailedCallBack(listener);
                            ToastUtils.showSingleToast(R.string.str_cloud_desktop_starting, context);
                        } else {
                            // Any code not listed above, including whatever parseJsonInt yields
                            // when "code" is absent, gets the failure callback and the generic
                            // toast.
                            sendOperateFailedCallBack(listener);
                            ToastUtils.showSingleToast(R.string.str_cloud_desktop_operate_failed, context);
                        }
                    } else {
                        sendOperateFailedCallBack(listener);
                        ToastUtils.showSingleToast(R.string.str_cloud_desktop_operate_failed, context);
                    }
                });
    }

    /**
     * Queries the device's statistics with the fixed action "CALC". A successful reply never calls
     * the listener; it only shows the expiry dialog when the bean is non-null and marked expired.
     * Every error path calls the failure callback once and shows one toast. The not-exist text is
     * chosen only for an ApiException whose JSON "message" equals "service not exist" ignoring
     * case, so "Service Not Exist" also matches.
     */
    public void statisticCloudDesktop(Context context, String deviceName, final OnCloudDesktopListener listener) {
        RequestServerUtils.statisticCloudDesktop(JSONUtils.generateOperateCloudDesktopJson(deviceName, "CALC"))
                .compose(Subscribe.<CloudDesktopStatisticBean>switchSchedulers())
                .subscribe(cloudDesktopStatisticBean -> {
                    // A null bean or a non-expired desktop ends here with no dialog and no
                    // callback.
                    if (null != cloudDesktopStatisticBean && cloudDesktopStatisticBean.isExpire()) {
                        showExpireDialog(context, cloudDesktopStatisticBean.getDeleteTime());
                    }
                }, e -> {
                    if (e instanceof ApiException) {
                        String errorMsg = ((ApiException) e).getErrorMsg();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            String message = JSONUtils.parseJsonString(errorMsg, "message");
                            if (!TextUtils.isEmpty(message) && "service not exist".equalsIgnoreCase(message)) {
                                sendOperateFailedCallBack(listener);
                                ToastUtils.showSingleToast(R.string.str_cloud_desktop_not_exist, context);
                            } else {
                                sendOperateFailedCallBack(listener);
                                ToastUtils.showSingleToast(R.string.str_cloud_desktop_operate_failed, context);
                            }
                        } else {
                            sendOperateFailedCallBack(listener);
                            ToastUtils.showSingleToast(R.string.str_cloud_desktop_operate_failed, context);
                        }
                    } else {
                        sendOperateFailedCallBack(listener);
                        ToastUtils.showSingleToast(R.string.str_cloud_desktop_operate_failed, context);
                    }
                });
    }

    /**
     * 到期弹框
     *
     * @param context
     */
    private void showExpireDialog(Context context, String deleteTime) {
        // Without a context no strings or dialog can be built, so the request's result is silently
        // dropped.
        if (null == context) {
            return;
        }
        String title = context.getString(R.string.str_cloud_desktop_expire_title);
        String message = context.getString(R.string.str_cloud_desktop_expire_content);
        // deleteTime is read as "yyyy-MM-dd", rewritten in a year-month-day pattern with Chinese
        // unit characters, and inserted into the content string. An empty or unparsable value
        // keeps the plain content string; a parse failure is only logged.
        if (!TextUtils.isEmpty(deleteTime)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = sdf.parse(deleteTime);
                SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                if (null != date && !TextUtils.isEmpty(sdf_new.format(date))) {
                    message = context.getString(R.string.str_cloud_desktop_expire_content, sdf_new.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String positiveText = context.getString(R.string.pay_immediately);
        String negativeText = context.getString(R.string.Cancel);
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        // The pay button opens the fixed renewal URL and then reports the click to the analytics
        // helper.
        dialog.setPositiveButton(positiveText, (dialog1, which) -> {
            WebOperationUtils.redirectURL("http://renew.example/cloud", context);
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        // The negative button gets only its label; no click action is attached here.
        dialog.setNegativeButton(negativeText);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 云电脑欠费的弹框
     *
     * @param cloudDesktopNoticeBean
     */
    private void showRenewDialog(Context context, CloudDesktopNoticeBean cloudDesktopNoticeBean) {
        if (null == context) {
            return;
        }
        // The local strings are defaults. Each non-empty field of the notice replaces exactly one
        // of them, so a partly filled notice mixes server text and local text.
        String title = context.getString(R.string.g_dialog_title);
        String message = context.getString(R.string.str_cloud_desktop_renew_local_content);
        String positiveText = context.getString(R.string.pay_immediately);
        String negativeText = context.getString(R.string.Cancel);

        if (null != cloudDesktopNoticeBean) {
            if (!TextUtils.isEmpty(cloudDesktopNoticeBean.getInfo())) {
                message = cloudDesktopNoticeBean.getInfo();
            }
            if (!TextUtils.isEmpty(cloudDesktopNoticeBean.getRenewBtn())) {
                positiveText = cloudDesktopNoticeBean.getRenewBtn();
            }
            if (!TextUtils.isEmpty(cloudDesktopNoticeBean.getCancleBtn())) {
                negativeText = cloudDesktopNoticeBean.getCancleBtn();
            }
            if (!TextUtils.isEmpty(cloudDesktopNoticeBean.getRenewJumpUrl())) {
                // Written to the shared field rather than a local variable, so this URL outlives
                // this dialog.
                renewLink = cloudDesktopNoticeBean.getRenewJumpUrl();
            }
        }

        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setPositiveButton(positiveText, (dialog1, which) -> {
            // renewLink is read when the button is pressed, not when the dialog is built. A later
            // showRenewDialog call that sets another URL therefore changes where a still-open
            // earlier dialog leads.
            WebOperationUtils.redirectURL(renewLink, context);
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton(negativeText);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A null listener is allowed; the callback is simply skipped. The same holds for the failure
     * helper below.
     */
    private void sendOperateSuccessCallBack(OnCloudDesktopListener listener) {
        if (null != listener) {
            listener.onOperateSendSuccess();
        }
    }

    private void sendOperateFailedCallBack(OnCloudDesktopListener listener) {
        if (null != listener) {
            listener.onOperateSendFailed();
        }
    }

    /**
     * Callers should not expect a callback for every request. Neither method is called when a
     * renewal or expiry dialog is shown, or when the statistic reply reports no expiry.
     */
    public interface OnCloudDesktopListener {
        void onOperateSendSuccess();

        void onOperateSendFailed();
    }

}
