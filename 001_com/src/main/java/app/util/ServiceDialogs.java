/*
 * Builds and shows the account service prompts: usage reminders, expiry and upgrade notices, and
 * device-limit dialogs. Each show method reads the current ServiceUsed from SessionState, returns
 * silently when the data does not meet its condition, and otherwise builds a dialog from string
 * resources on the stored context. Button handlers are static helpers that may run a caller
 * callback, navigate through the given BaseFragment or open a browser link, and then dismiss the
 * dialog. Payment navigation is gated on HostConfig's package config supporting payment.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.entity.SLCC;

import app.dialog.AddHostDialog;
import app.dialog.ApplyHostDialog;
import app.dialog.MessageDialog2;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.ui.ConnectionFragment;
import me.ApplyHostFragment;

/**
 * 服务相关对话框管理器
 * 处理各种服务提示对话框
 */
public class ServiceDialogs {
    /**
     * showUpgradeTips requires ServiceUsed.getEnableremote to equal this value before it shows
     * anything.
     */
    public static final String ENABLED_FLAG = "1";
    
    public Context context;
    
    public ServiceDialogs(Context context) {
        this.context = context;
    }
    
    /**
     * 显示使用情况提醒对话框
     */
    public void showUsageReminder(BaseFragment fragment) {
        showUsageReminderWithCallback(fragment, null);
    }
    
    /**
     * 显示使用情况提醒对话框，带回调
     */
    public void showUsageReminderWithCallback(BaseFragment fragment, ApplyHostDialog.ApplyListener listener) {
        // No dialog appears when there is no service data or when the used count is zero or
        // negative; the count is passed to the dialog as text.
        ServiceUsed serviceUsed = SessionState.getServiceUsed();
        if (serviceUsed == null || serviceUsed.getUsed() <= 0) {
            return;
        }

        new ApplyHostDialog(context, String.valueOf(serviceUsed.getUsed()))
                .setListener(() -> openServicePage(listener, fragment))
                .show();
    }

    /**
     * 打开服务页面
     */
    public static void openServicePage(ApplyHostDialog.ApplyListener listener, BaseFragment fragment) {
        // The optional listener runs first, and then ApplyHostFragment is opened; fragment must be
        // non-null, because startFragment is called on it without a check.
        if (listener != null) {
            listener.onConfirm();
        }
        fragment.startFragment(ApplyHostFragment.class, null);
    }

    /**
     * 显示服务到期提醒
     */
    public void showExpireReminder(String username, BaseFragment fragment) {
        ServiceUsed serviceUsed = SessionState.getServiceUsed();
        // The expiry notice appears only when enableremote is exactly "0"; an empty, null or any
        // other value returns early.
        if (serviceUsed == null || TextUtils.isEmpty(serviceUsed.getEnableremote())
                || !serviceUsed.getEnableremote().equals("0")) {
            return;
        }

        MessageDialog2 dialog = new MessageDialog2(context);
        dialog.setTitle(context.getString(R.string.ACCOUNT_REGISTER_ACCOUNT) + ":" + username);
        dialog.setMessage(context.getString(R.string.service_expire_message)
                .replace("%s", getExpireDate(serviceUsed)));
        dialog.setPositiveButton(context.getString(R.string.pay_immediately), (dlg, which) -> goToPriceWeb(fragment, dlg, which));
        dialog.setNegativeButton(context.getString(R.string.Close), (dlg, which) -> dismissDialog(dlg, which));
        dialog.show();
    }
    
    /**
     * 获取到期日期
     */
    public final String getExpireDate(ServiceUsed serviceUsed) {
        if (serviceUsed == null) {
            return "";
        }
        // The explicit deadline is preferred; without one, 35 days are added to the service expiry
        // date through DateTimeUtils.addDays.
        String deadline = serviceUsed.getDeadline();
        if (!TextUtils.isEmpty(deadline)) {
            return deadline;
        }
        return DateTimeUtils.addDays(serviceUsed.getServiceexpiredate(), 35);
    }

    /**
     * 去往价格页面
     */
    public final void goToPriceWeb(BaseFragment fragment, DialogInterface dlg, int which) {
        Bundle bundle = new Bundle();
        // The bundle carries the price page address, with WebViewUtils' language query appended,
        // and its title for ConnectionFragment.
        bundle.putString(
                "web_view_url",
                "https://app.vendor.example/price/?" + WebViewUtils.getLangQuery()
        );
        bundle.putString("web_view_title", context.getString(R.string.paypreview_title));
        // Navigation is skipped when fragment is null or the package does not support payment, but
        // the dialog is dismissed in every case.
        if (fragment != null && HostConfig.getPackageConfig().isSupportPay()) {
            fragment.startFragment(ConnectionFragment.class, bundle);
        }
        dlg.dismiss();
    }
    
    /**
     * 显示升级提示
     */
    public void showUpgradeTips(BaseFragment fragment) {
        ServiceUsed serviceUsed = SessionState.getServiceUsed();
        // The tip shows only when the service is flagged expired (1), remote access is enabled,
        // usage has reached a positive amount and canShowUpgradeTips is false. For example, amount
        // 5 with 5 used passes, while 4 used or amount 0 returns early.
        if (serviceUsed == null
                || serviceUsed.getIsexpired() != 1
                || !ENABLED_FLAG.equals(serviceUsed.getEnableremote())
                || serviceUsed.getUsed() < serviceUsed.getAmount()
                || serviceUsed.getAmount() <= 0
                || canShowUpgradeTips()) {
            return;
        }

        MessageDialog2 dialog = new MessageDialog2(context);
        dialog.hideTitle();

        // Every "%s" becomes the expiry date and every "%d" becomes the free limit; both are
        // replaced as plain text rather than through String.format.
        String message = context.getString(R.string.upgrade_service_tips)
                .replace("%s", getExpireDate(serviceUsed))
                .replace("%d", "" + serviceUsed.getFreelimit());
        // The length is captured before the delete tip is appended, so the red span covers only
        // that tip: a 40-character notice plus a 12-character tip colors indices 40 to 52.
        int length = message.length();
        message += context.getString(R.string.delete_host_tips);
        SpannableStringBuilder span = new SpannableStringBuilder(message);
        span.setSpan(new ForegroundColorSpan(0xFFFF0000), length, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setMessage(span);
        dialog.setPositiveButton(context.getString(R.string.upgrade_service), (dlg, which) -> jumpToUpgrade(fragment, dlg, which));
        dialog.setNegativeButton(context.getString(R.string.Close), (dlg, which) -> closeUpgradeDialog(dlg, which));
        dialog.show();
    }

    /**
     * 忽略对话框
     */
    public static void dismissDialog(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

    /**
     * 跳转到升级页面
     */
    public static void jumpToUpgrade(BaseFragment fragment, DialogInterface dlg, int which) {
        if (HostConfig.getPackageConfig().isSupportPay()) {
            SLCC.jumpLocalUrl(SLCC.MINE_UPGRADE_POP, fragment);
        }
        dlg.dismiss();
    }

    /**
     * 关闭升级提示对话框
     */
    public static void closeUpgradeDialog(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

    /**
     * 是否跳过升级提示
     */
    public final boolean canShowUpgradeTips() {
        // Returns true only when an app context exists, its package config does not enable the
        // upgrade service, and custom host mode is on. When this holds, showUpgradeTips skips its
        // dialog and showDeviceLimitDialog shows a toast instead of a dialog.
        return AppContext.getContext() != null
                && !AppContext.getContext().getPackageConfig().isUpgradeService()
                && HostConfig.isCustomHostEnabled();
    }
    
    /**
     * 设备限制提示对话框
     */
    public void showDeviceLimit(BaseFragment fragment, boolean custom) {
        showDeviceLimitDialog(fragment, null, custom);
    }

    /**
     * 设备限制提示对话框
     */
    public void showDeviceLimitTips(BaseFragment fragment) {
        showDeviceLimitDialog(fragment, null, false);
    }

    /**
     * An optional hook run by showDeviceLimitDialog and the upgrade handlers; null is accepted
     * wherever it is taken.
     */
    public interface ClickCallback {
        void onClick();
    }
    
    /**
     * 设备限制提示对话框，带回调
     */
    public void showDeviceLimitDialog(BaseFragment fragment, final ClickCallback callback, boolean custom) {
        // There are three outcomes. Custom mode shows a dialog whose OK button opens the purchase
        // link and ignores the callback. Otherwise, when canShowUpgradeTips holds, a toast is
        // shown and the callback runs at once. In every other case, a dialog runs the callback and
        // opens the upgrade link on OK.
        if (custom) {
            AddHostDialog dialog = new AddHostDialog(context);
            dialog.setTitle(context.getString(R.string.g_dialog_title));
            dialog.setMessage(context.getString(R.string.user_service_code_add_device_message));
            dialog.setCancelText(context.getString(R.string.Cancel));
            dialog.setOkText(context.getString(R.string.upgrade_service));
            dialog.setOkButton(context.getString(R.string.upgrade_service), (dlg, which) -> openPurchaseLink(fragment, dlg, which));
            dialog.show();
        } else if (canShowUpgradeTips()) {
            // The toast needs an activity, so it is skipped when the fragment is null or has no
            // activity, while the callback still runs.
            if (fragment != null && fragment.getActivity() != null) {
                ToastUtils.showShortToastResource(R.string.guide_host_usedup, fragment.getActivity());
            }
            if (callback != null) {
                callback.onClick();
            }
        } else {
            SessionState.getUserLevel();
            AddHostDialog dialog = new AddHostDialog(context);
            dialog.setTitle(context.getString(R.string.g_dialog_title));
            String message = context.getString(R.string.enterprise_service_code_add_device_message);
            dialog.setOkButton(context.getString(R.string.upgrade_service), (dlg, which) -> openUpgradeLink(callback, fragment, dlg, which));
            dialog.setMessage(message);
            dialog.setCancelButton(context.getString(R.string.Cancel), (dlg, which) -> cancelDialog(dlg, which));
            dialog.show();
        }
    }

    /**
     * 打开购买链接
     */
    public static void openPurchaseLink(BaseFragment fragment, DialogInterface dlg, int which) {
        // fragment must be non-null, since getActivity is called on it without a check.
        LinkOpener.openInBrowser("http://url.vendor.example/aIraGr", fragment.getActivity());
        dlg.dismiss();
    }

    /**
     * 去升级
     */
    public static void openUpgradeLink(ClickCallback callback, BaseFragment fragment, DialogInterface dlg, int which) {
        if (callback != null) {
            callback.onClick();
        }
        LinkOpener.openInBrowser("http://url.vendor.example/aIraGr", fragment.getActivity());
        dlg.dismiss();
    }

    /**
     * 应用内升级
     */
    public static void startUpgrade(ClickCallback callback, BaseFragment fragment, DialogInterface dlg, int which) {
        if (callback != null) {
            callback.onClick();
        }
        // The in-app payment page opens only when the package supports payment; the callback runs
        // and the dialog is dismissed either way.
        if (HostConfig.getPackageConfig().isSupportPay()) {
            PayInfoUtils.getInstance().startPayPage(fragment);
        }
        dlg.dismiss();
    }

    /**
     * 取消对话框
     */
    public static void cancelDialog(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
    
}
