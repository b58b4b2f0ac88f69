/*
 * Routes server push events about account sessions to dialogs on the current screen.
 * attachNetClientInfo registers one handler with WebSocketManager: new-client and different-login
 * events set the unread-message flag and show an info dialog, while logout events show a logout
 * dialog. While a loading state is flagged, security notices are held back in a single slot and
 * replayed when setIsShowLoading(false) is called. Each dialog is shown on the UI thread and
 * skipped when no current screen exists.
 */
package com.brivatia.sunlogin.websocket.business;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.LocalManager;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.service.PushIntentService;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.NotificationDialog;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;

import app.protocol.SocketShProto;

public class LoginBusiness {
    /**
     * Resource id of a notice deferred during loading; -1 means nothing is pending, and a newer
     * notice overwrites an older one.
     */
    private static int messageRes = -1;
    private static boolean isShowLoading;

    public static void attachNetClientInfo() {
        WebSocketManager.getInstance().attachNetClientInfo(new IHandleMessage.INewClientMessageHandler() {
            @Override
            public void newClientNotification(SocketShProto.NewClient newClient) {
                StoreManager.updateUnReadeMsg = true;
                doSecurityNotify(R.string.security_new_client);
            }

            @Override
            public void clientLogoutNotification(long serialNumber) {
                logoutNotification();
            }

            @Override
            public void clientLogoutSingle(String number) {
                logoutSingleNotification(number);
            }

            @Override
            public void diffLoginNotification(SocketShProto.DiffLogin diffLogin) {
                StoreManager.updateUnReadeMsg = true;
                doSecurityNotify(R.string.security_diff_login);
            }
        });
    }

    /**
     * Static synchronized, so this and setIsShowLoading share the class lock; while loading, only
     * the id is stored and no dialog is shown.
     */
    private static synchronized void doSecurityNotify(int resId) {
        if(isShowLoading) {
            messageRes = resId;
            return;
        }
        final Main main = ContextHolder.getMainContext();
        final FragmentUI currentFragmentUi = getCurrentFragmentUi(ContextHolder.getMainContext());
        // With no Main or no current UI the notice is dropped, not queued.
        if (currentFragmentUi != null) {
            main.runOnUiThread(() -> {
                NotificationDialog.showNewInfoDialog(currentFragmentUi, currentFragmentUi.getString(resId));
            });
        }
    }

    public static synchronized void setIsShowLoading(boolean isShowLoading) {
        LoginBusiness.isShowLoading = isShowLoading;
        // The flag is cleared before replaying, so the nested call shows the dialog instead of
        // storing it again; the class lock is reentrant, so calling doSecurityNotify here does not
        // block.
        if(!isShowLoading && messageRes != -1) {
            doSecurityNotify(messageRes);
            messageRes = -1;
        }
    }

    private static void sendNotification(String title, String content) {
        PushIntentService.sendNotification(ContextHolder.getContext(),title, content,
                "notification", "",true);
    }

    private static void logoutNotification() {
        final Main main = ContextHolder.getMainContext();
        final FragmentUI currentFragmentUi = getCurrentFragmentUi(main);
        // The dialog gets the current screen's user name and password, read on the UI thread when
        // the runnable runs.
        if (currentFragmentUi != null) {
            main.runOnUiThread(() -> {
                NotificationDialog.showLogoutDialog(currentFragmentUi,
                        currentFragmentUi.getString(R.string.g_dialog_title),
                        currentFragmentUi.getString(R.string.login_expire_tips),
                        currentFragmentUi.getUserName(),
                        currentFragmentUi.getPassword());
            });
        }
    }

    /**
     * Same as logoutNotification, but the message text is formatted with the given number.
     */
    private static void logoutSingleNotification(String number) {
        final Main main = ContextHolder.getMainContext();
        final FragmentUI currentFragmentUi = getCurrentFragmentUi(main);
        if (currentFragmentUi != null) {
            main.runOnUiThread(() -> {
                NotificationDialog.showLogoutDialog(currentFragmentUi,
                        currentFragmentUi.getString(R.string.g_dialog_title),
                        currentFragmentUi.getString(R.string.logout_single_message, number),
                        currentFragmentUi.getUserName(),
                        currentFragmentUi.getPassword());
            });
        }
    }

    private static FragmentUI getCurrentFragmentUi(Main main) {
        if (main != null) {
            LocalManager localManager = main.getLocalManager();
            if (localManager != null && localManager.getCurrentUI() != null) {
                return localManager.getCurrentUI();
            }
        }
        return null;
    }

    public static void detachNewClientInfo() {
        // Clears the handler by registering null in its place.
        WebSocketManager.getInstance().attachNetClientInfo(null);
    }
}
