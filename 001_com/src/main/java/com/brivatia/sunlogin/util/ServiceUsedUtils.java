/*
 * Decides, from the cached service-usage record in StoreManager, whether to show upgrade, pay or
 * apply-host dialogs. Each public method reads that record again and returns without showing
 * anything when it is null. Dialogs are built on mContext. Their buttons dismiss the dialog and
 * report the click to the analytics helper. isHideUpgradeServiceFunction is shared by the pay
 * paths: in a privatization build whose package config turns off upgrade service, the paid prompts
 * are suppressed or replaced by a toast.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.dialog.AddHostCheckDialog;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.dialog.ServiceUpgradeDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.ApplyHostUI;
import com.brivatia.sunlogin.ui.more.FunctionListUI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ServiceUsedUtils {

    /**
     * Used both to load every string and as the owner of every dialog built here, so it must be
     * able to host a dialog.
     */
    private Context mContext;

    public ServiceUsedUtils(Context context) {
        mContext = context;
    }

    /**
     * Compared with getEnableremote(); showPayDialog needs exactly "1", while showCanControlDialog
     * reacts only to "0".
     */
    private static final String ENABLE = "1";

    /**
     * 提示已经过期
     *
     * @param fragmentUI 上一页面
     */
    public void showPayDialog(final FragmentUI fragmentUI) {
        ServiceUsed serviceUsed = StoreManager.getServiceUsed();
        // The dialog appears only when every condition passes: expired flag is 1, remote is
        // enabled, quota is used up and quota is positive. Example: amount 5, used 5, expired 1
        // shows it; amount 0 with used 0 is skipped even though used >= amount.
        if (serviceUsed == null || serviceUsed.getIsexpired() != 1 || !ENABLE.equals(serviceUsed.getEnableremote())
                || serviceUsed.getUsed() < serviceUsed.getAmount() || serviceUsed.getAmount() <= 0 || isHideUpgradeServiceFunction()) {
            return;
        }
        ServiceUpgradeDialog customDialog = new ServiceUpgradeDialog(mContext);
        customDialog.hideTitle();
        // Placeholders are filled with String.replace, not String.format, so every "%s" becomes
        // the service date and every "%d" becomes the free limit as text.
        String msg = mContext.getString(R.string.upgrade_service_tips).replace("%s", getServiceData(serviceUsed)).replace("%d", serviceUsed.getFreelimit() + "");
        // The length is taken before the delete-host tips are appended, so the red span covers
        // only the appended text. Example: a 40-char message plus 20-char tips colours 40..60.
        int len = msg.length();
        msg += mContext.getString(R.string.delete_host_tips);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spannableStringBuilder.setSpan(colorSpan, len, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        customDialog.setMessageText(spannableStringBuilder);
        customDialog.setPositiveButton(mContext.getString(R.string.upgrade_service), (dialog, which) -> {
            // Payment starts only when the package config supports pay, but the dialog is
            // dismissed either way.
            if (PrivatizationApiUtils.getPackageConfig().isSupportPay()) {
                PayInfoUtils.getInstance().startPayInfo(fragmentUI);
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setNegativeButton(mContext.getString(R.string.Close), (dialog, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.show();
    }

    /**
     * 私有化是否隐藏付费功能
     *
     * @return boolean
     */
    private boolean isHideUpgradeServiceFunction() {
        // With no application context this returns false, so the upgrade features stay visible.
        SunloginApplication sunloginApplication = ContextHolder.getContext();
        if (sunloginApplication != null) {
            // Hidden only when both hold: the build is a privatization build and its config turns
            // off upgrade service.
            return !sunloginApplication.getPackageConfig().isUpgradeService() && PrivatizationApiUtils.isPrivatizationBuild();
        }
        return false;
    }

    /**
     * Prefers the deadline string. When it is empty, the date is derived from serviceexpiredate
     * through DateUtils.getOldData. A null record gives an empty string.
     */
    private String getServiceData(ServiceUsed serviceUsed) {
        if (serviceUsed != null) {
            String data = serviceUsed.getDeadline();
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
            return DateUtils.getOldData(serviceUsed.getServiceexpiredate(), 35);
        }
        return "";
    }

    /**
     * 网络无设备或者免费账号升级为付费账号显示
     *
     * @param fragmentUI 上一页面
     */
    public void showApplyHostDialog(FragmentUI fragmentUI) {
        // Same dialog with no extra listener.
        this.showApplyHostDialog(fragmentUI, null);
    }

    /**
     * 网络无设备或者免费账号升级为付费账号显示
     *
     * @param fragmentUI 上一页面
     */
    public void showApplyHostDialog(final FragmentUI fragmentUI, ApplyHostDialog.OnApplyListener l) {
        ServiceUsed serviceUsed = StoreManager.getServiceUsed();
        if (serviceUsed == null) {
            return;
        }
        int usedSize = serviceUsed.getUsed();
        // With zero devices used nothing is shown. On apply, the caller's listener runs before
        // navigating to ApplyHostUI.
        if (usedSize > 0) { //已经添加过设备，弹出提示框
            new ApplyHostDialog(mContext, String.valueOf(usedSize)).setOnApplyListener(() -> {
                if (l != null) {
                    l.applyHost();
                }
                fragmentUI.startFragment(ApplyHostUI.class, null);
            }).show();
        }
    }

    /**
     * 远程服务未启用时，提示升级
     *
     * @param account    当前帐号
     * @param fragmentUI 上一个界面
     */
    public void showCanControlDialog(String account, final FragmentUI fragmentUI) {
        ServiceUsed serviceUsed = StoreManager.getServiceUsed();
        if (serviceUsed == null) {
            return;
        }
        String enableRemote = serviceUsed.getEnableremote();
        // A null or empty flag is ignored, and only the value "0" leads to the upgrade dialog
        // below.
        if (TextUtils.isEmpty(enableRemote)) {
            return;
        }
        if (enableRemote.equals("0")) { //升级服务
            ServiceUpgradeDialog dialog = new ServiceUpgradeDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.ACCOUNT_REGISTER_ACCOUNT) + ":" + account);
            dialog.setMessageText(mContext.getString(R.string.service_expire_message).replace("%s", getServiceData(serviceUsed)));
            dialog.setPositiveButton(mContext.getString(R.string.pay_immediately), (dialog1, which) -> {
                Bundle bundle = new Bundle();
                // The price page address has the language info from WebViewUtils appended as its
                // query, and is passed with a title under the keys web_view_url and
                // web_view_title.
                bundle.putString("web_view_url", "https://remote-app.example/mobile/price/?" + WebViewUtils.getLangInfo());
                bundle.putString("web_view_title", mContext.getString(R.string.paypreview_title));
                // Navigation needs a non-null fragment and pay support; otherwise the button only
                // dismisses.
                if (fragmentUI != null && PrivatizationApiUtils.getPackageConfig().isSupportPay()) {
                    fragmentUI.startFragment(FunctionListUI.class, bundle);
                }
                dialog1.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
            });
            dialog.setNegativeButton(mContext.getString(R.string.Close), (dialog12, which) -> {
                dialog12.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog12, which);
            });
            dialog.show();
        }
    }

    /**
     * 弹出升级服务对话框提示
     *
     * @param fragmentUI 上一页
     */
    public void showPayServiceDialog(FragmentUI fragmentUI) {
        // Shorthand for the non-add-host dialog with no listener.
        this.showPayServiceDialog(fragmentUI, null, false);
    }

    public void showPayServiceDialog(FragmentUI fragmentUI, boolean isAddHostCheck) {
        this.showPayServiceDialog(fragmentUI, null, isAddHostCheck);
    }

    /**
     * 弹出升级服务对话框提示
     *
     * @param fragmentUI 上一页
     * @param l          监听器
     */
    public void showPayServiceDialog(final FragmentUI fragmentUI, final PositiveListener l, boolean isAddHostCheck) {
        // In the add-host-check branch the listener l is never called, and the only button wired
        // is upgrade, which redirects to the upgrade page.
        if (isAddHostCheck) {
            AddHostCheckDialog customDialog = new AddHostCheckDialog(mContext);
            customDialog.setTitleText(mContext.getString(R.string.g_dialog_title));
            customDialog.setMessageText(mContext.getString(R.string.user_service_code_add_device_message));
            customDialog.setCancelText(mContext.getString(R.string.Cancel));
            customDialog.setOKText(mContext.getString(R.string.upgrade_service));
            customDialog.setPositiveButton(mContext.getString(R.string.upgrade_service), (dialog, which) -> {
                WebOperationUtils.redirectURL("http://short-link.example/aIraGr", fragmentUI.getActivity());
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            customDialog.show();
        } else {
            // When upgrades are hidden, a toast explains the host quota is used up. The listener
            // still runs so the caller can continue, and no dialog is built.
            if (isHideUpgradeServiceFunction()) {
                if (fragmentUI != null && fragmentUI.getActivity() != null) {
                    ToastUtils.showSingleToast(R.string.guide_host_usedup, fragmentUI.getActivity());
                }
                if (l != null) {
                    l.onClick();
                }
                return;
            }
            StoreManager.getUserLevel();
            AddHostCheckDialog customDialog = new AddHostCheckDialog(mContext);
            customDialog.setTitleText(mContext.getString(R.string.g_dialog_title));
            String message = mContext.getString(R.string.enterprise_service_code_add_device_message);
            // The listener runs before the redirect, and the dialog is dismissed after it.
            customDialog.setPositiveButton(mContext.getString(R.string.upgrade_service), (dialog, which) -> {
                if (l != null) {
                    l.onClick();
                }
                WebOperationUtils.redirectURL("http://short-link.example/aIraGr", fragmentUI.getActivity());
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            customDialog.setMessageText(message);

            customDialog.setNegativeButton(mContext.getString(R.string.Cancel), (dialog, which) -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            customDialog.show();
        }
    }

    private static void onPayServiceConfirm(PositiveListener l, FragmentUI fragmentUI, DialogInterface dialog, int which) {
        if (l != null) {
            l.onClick();
        }
        if (PrivatizationApiUtils.getPackageConfig().isSupportPay()) {
            PayInfoUtils.getInstance().startPayInfo(fragmentUI);
        }
        dialog.dismiss();
    }

    /**
     * Callback run when the user confirms the upgrade, or at once when the upgrade function is
     * hidden.
     */
    public interface PositiveListener {
        void onClick();
    }
}
