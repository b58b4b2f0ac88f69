/*
 * Turns playback-style events from the WebSocket manager into message dialogs on the current
 * foreground fragment. Each of the four callbacks first marks SessionState.securityEventReceived
 * and then passes a string resource to showControlMessage. While suspended, the message is only
 * stored in pendingMessageRes, and setSuspended(false) later shows that stored message.
 */
package notify;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;

import app.util.AppContext;
import app.util.InfoDialogHelper;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;

import app.ixrolin.SessionState;

import app.websocket.WebSocketManager;

import app.channel.listener.ChannelListeners;

public class ControlNotifier {

    /**
     * Static and shared by all callers; read and written under the class lock in the two
     * synchronized methods.
     */
    public static boolean suspended = false;
    /**
     * Resource id held back while suspended; -1 means nothing is waiting, and a newer message
     * overwrites an older one.
     */
    public static int pendingMessageRes = -1;

    public static void registerControlListener() {
        // onStart, onPause, onStop and onResume map to four different messages; the flag is set
        // even when the dialog is deferred.
        WebSocketManager.getInstance().registerReadListener(new ChannelListeners.OnPlaybackListener() {
            @Override
            public void onStart() {
                SessionState.securityEventReceived = true;
                showControlMessage(R.string.security_control_sensitive);
            }

            @Override
            public void onPause() {
                SessionState.securityEventReceived = true;
                showControlMessage(R.string.security_disconnect);
            }

            @Override
            public void onStop() {
                SessionState.securityEventReceived = true;
                showControlMessage(R.string.security_disconnect_success);
            }

            @Override
            public void onResume() {
                SessionState.securityEventReceived = true;
                showControlMessage(R.string.security_control);
            }
        });
    }

    public static void unregisterControlListener() {
        // Passes null to the same registration call that registerControlListener uses.
        WebSocketManager.getInstance().registerReadListener(null);
    }

    public static synchronized void showControlMessage(int res) {
        if (suspended) {
            pendingMessageRes = res;
            return;
        }
        // If there is no main activity, getCurrentFragment returns null, so runOnUiThread is never
        // reached on a null reference.
        Main ac = AppContext.getMain();
        BaseFragment f = getCurrentFragment(AppContext.getMain());
        if (f != null) {
            // The dialog is shown through runOnUiThread, so it runs on the UI thread whatever
            // thread delivered the event.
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

    /**
     * 设置挂起状态，挂起时暂缓不重要的非连接信息（正在远控等）弹窗，解除挂起后显示最后暂存的一条
     */
    public static synchronized void setSuspended(boolean isSuspend) {
        suspended = isSuspend;
        // Example: while suspended, onStart and then onPause arrive, so pendingMessageRes ends as
        // security_disconnect and resuming shows only that one. The nested synchronized call
        // re-enters the lock already held, and suspended is already false, so the message shows at
        // once before the sentinel is reset.
        if (!suspended && pendingMessageRes != -1) {
            showControlMessage(pendingMessageRes);
            pendingMessageRes = -1;
        }
    }
}
