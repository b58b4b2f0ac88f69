/*
 * Turns security events from the websocket into info dialogs on the current screen.
 * attachSecurityInfo registers one handler whose four callbacks each set the unread-message flag
 * and call doSecurityNotify with their own string resource. setIsShowLoading holds back a notice
 * while loading and replays it afterwards; detachSecurityInfo registers null instead.
 */
package com.brivatia.sunlogin.websocket.business;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.LocalManager;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.NotificationDialog;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;

public class SecurityBusiness {
    /**
     * Pending notice id, -1 for none; only the most recent notice raised during loading survives.
     */
    private static int messageRes = -1;
    private static boolean isShowLoading;

    public static void attachSecurityInfo(){
        WebSocketManager.getInstance().attachSecurityControl(new IHandleMessage.ISecurityControlHandler() {
            @Override
            public void onControlException() {
                StoreManager.updateUnReadeMsg = true;
                doSecurityNotify(R.string.security_control);
            }

            @Override
            public void onDisconnect() {
                StoreManager.updateUnReadeMsg = true;
                doSecurityNotify(R.string.security_disconnect);
            }

            @Override
            public void onDisconnectSuccess() {
                StoreManager.updateUnReadeMsg = true;
                doSecurityNotify(R.string.security_disconnect_success);
            }

            @Override
            public void onControlSensitive() {
                StoreManager.updateUnReadeMsg = true;
                doSecurityNotify(R.string.security_control_sensitive);
            }
        });
    }

    /**
     * Public, so other code can raise the same kind of notice; it is dropped when there is no Main
     * or current UI, and the dialog is built on the UI thread.
     */
    public static void doSecurityNotify(int resId) {
        if(isShowLoading) {
            messageRes = resId;
            return;
        }
        final Main main = ContextHolder.getMainContext();
        final FragmentUI currentFragmentUi = getCurrentFragmentUi(ContextHolder.getMainContext());
        if (currentFragmentUi != null) {
            main.runOnUiThread(() -> {
                NotificationDialog.showNewInfoDialog(currentFragmentUi, currentFragmentUi.getString(resId));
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

    public static void setIsShowLoading(boolean isShowLoading) {
        SecurityBusiness.isShowLoading = isShowLoading;
        // isShowLoading is already false here, so the replay call shows the dialog rather than
        // storing it again, and the slot is then reset to -1.
        if(!isShowLoading && messageRes != -1) {
            doSecurityNotify(messageRes);
            messageRes = -1;
        }
    }

    public static void detachSecurityInfo() {
        WebSocketManager.getInstance().attachSecurityControl(null);
    }
}
