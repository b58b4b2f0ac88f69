/*
 * Turns session events from the WebSocket manager's close listener into dialogs on the foreground
 * fragment. New-client and different-login events mark SessionState.securityEventReceived and go
 * through showSecurityMessage, which defers them while suspended and keeps only the last one for
 * setSuspended(false) to show. Login-expired and logout events skip that check and open a
 * permission dialog straight away, filled with the fragment's user name and password. Every dialog
 * is opened through runOnUiThread on the main activity, and only when a current fragment exists.
 */
package notify;

import app.protocol.SocketShProto;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;

import app.util.AppContext;
import app.util.InfoDialogHelper;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;

import app.ixrolin.SessionState;

import app.websocket.WebSocketManager;

import app.channel.listener.ChannelListeners;

/*
 * 安全提醒通知
 */

public class SecurityNotifier {

    public static boolean suspended = false;
    /**
     * -1 means no deferred message; a newer deferred message overwrites an older one.
     */
    public static int pendingMessageRes = -1;
    public static void notifySecurityMessage(int res) {
        showSecurityMessage(res);
    }
    public static void notifyLoginExpired() {
        showLoginExpiredAlert();
    }
    public static void notifyLogout(String message) {
        showLogoutAlert(message);
    }

    public static void registerSecurityListener() {
        // The value in onTransferProgress is never read, so any call shows the login-expired
        // dialog; that callback and onTransferName leave securityEventReceived untouched.
        WebSocketManager.getInstance().registerCloseListener(new ChannelListeners.OnTransferListener() {
            @Override
            public void onTransferProgress(long value) {
                notifyLoginExpired();
            }
            @Override
            public void onTransferStart(SocketShProto.NewClient newClient) {
                SessionState.securityEventReceived = true;
                notifySecurityMessage(R.string.security_new_client);
            }

            @Override
            public void onTransferName(String message) {
                notifyLogout(message);
            }

            @Override
            public void onTransferDone(SocketShProto.DiffLogin diffLogin) {
                SessionState.securityEventReceived = true;
                notifySecurityMessage(R.string.security_diff_login);
            }
        });
    }

    public static void unregisterSecurityListener() {
        WebSocketManager.getInstance().registerCloseListener(null);
    }


    public static synchronized void showSecurityMessage(int res) {
        // Suspension only holds back messages routed through here, not the login-expired or logout
        // alerts.
        if (suspended) {
            pendingMessageRes = res;
            return;
        }
        Main ac = AppContext.getMain();
        // A null activity gives a null fragment, so the dialog step is skipped instead of failing.
        BaseFragment f = getCurrentFragment(AppContext.getMain());
        if (f != null) {
            ac.runOnUiThread(() -> showMessageDialog(f, res));
        }
    }

    /** 获取当前前台 Fragment */
    public static BaseFragment getCurrentFragment(Main ac) {
        if (ac != null) {
            FragmentSwitcher s = ac.getPageManager();
            if (s != null && s.getCurrentFragment() != null) {
                return s.getCurrentFragment();
            }
        }
        return null;
    }

    public static void showMessageDialog(BaseFragment f, int res) {
        InfoDialogHelper.showNewMessageDialog(f, f.getString(res));
    }

    public static void showLoginExpiredDialog(BaseFragment f) {
        // The dialog receives the fragment's user name and password along with the title and the
        // expiry text.
        InfoDialogHelper.showPermissionDialog(f, f.getString(R.string.g_dialog_title),
                f.getString(R.string.login_expire_tips), f.getUserName(), f.getPassword());
    }

    public static void showLogoutDialog(BaseFragment f, String message) {
        // The server-supplied message becomes the format argument of logout_single_message.
        InfoDialogHelper.showPermissionDialog(f, f.getString(R.string.g_dialog_title),
                f.getString(R.string.logout_single_message, message), f.getUserName(), f.getPassword());
    }

    public static void showLoginExpiredAlert() {
        // Not synchronized and ignores the suspended flag, so this alert appears even while other
        // messages are deferred.
        Main ac = AppContext.getMain();
        BaseFragment f = getCurrentFragment(ac);
        if (f != null) {
            ac.runOnUiThread(() -> showLoginExpiredDialog(f));
        }
    }

    public static void showLogoutAlert(String message) {
        Main ac = AppContext.getMain();
        BaseFragment f = getCurrentFragment(ac);
        if (f != null) {
            ac.runOnUiThread(() -> showLogoutDialog(f, message));
        }
    }

    /**
     * 设置挂起状态，挂起时暂缓不重要的非连接信息（新设备接入、异地登录等）弹窗，解除挂起后显示最后暂存的一条
     */
    public static synchronized void setSuspended(boolean isSuspend) {
        suspended = isSuspend;
        // The call re-enters the class lock already held; suspended is false by then, so the
        // stored message is shown at once before the sentinel is cleared.
        if (!suspended && pendingMessageRes != -1) {
            showSecurityMessage(pendingMessageRes);
            pendingMessageRes = -1;
        }
    }
}
