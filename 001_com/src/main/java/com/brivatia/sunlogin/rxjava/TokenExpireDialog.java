/*
 * Shows a confirm dialog about an expired token, wrapped in a Single that emits false on every
 * path. The emission comes right after the dialog is built or shown, not after a click. The static
 * isShow flag gates display: a caller sets it to true, and the next call shows the dialog once and
 * clears the flag. Later calls then emit without showing anything.
 */
package com.brivatia.sunlogin.rxjava;

import android.content.DialogInterface;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Single;

public class TokenExpireDialog {
    private static boolean isShow;
    public static void setShowTokenExpireDialog(boolean isShow) {
        TokenExpireDialog.isShow = isShow;
    }

    public static boolean isShowExpireDialog() {
        return isShow;
    }
    public static Single<Boolean> showTokenExpireDialog(Main main) {
        return Single.create(emitter -> {
            if (main != null) {
                ConfirmDialog confirmDialog = new ConfirmDialog(main);
                confirmDialog.setTitleText(main.getString(R.string.g_dialog_title));
                confirmDialog.setMessageText(main.getString(R.string.token_expire_tips));
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, main.getString(R.string.Confirm), (dialog, which) -> {
                    if (main.getLocalManager() != null) {
                        FragmentUI currentUI = main.getLocalManager().getCurrentUI();
                        if (currentUI != null && !(currentUI.getClass().equals(LoginUIView.class))) {
                            // Logout is posted 100 ms later on the current UI's handler. It is
                            // skipped when there is no current UI or when that UI is the login
                            // screen.
                            currentUI.getMainHandler().postDelayed(() -> {
                                PolicyDialogManagerUtils.exit(currentUI, main, currentUI.getUserName(), currentUI.getPassword());
                            }, 100);
                        }
                    }
                    // Runs after the logout branch on every positive click, passing the dialog and
                    // button to the analytics helper.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });

                if (isShow) {
                    confirmDialog.show();
                }
                isShow = false;
                emitter.onSuccess(false);
            } else {
                emitter.onSuccess(false);
            }
        });
    }
}
