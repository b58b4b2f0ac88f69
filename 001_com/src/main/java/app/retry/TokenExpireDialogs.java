/*
 * Shows a token-expired confirm dialog as a Single step in the connect retry, and starts a
 * re-login when the dialog is confirmed. The static tokenExpireShown flag gates the dialog: it is
 * shown only while the flag is true, and each check clears the flag, so one true setting yields at
 * most one dialog. The Single always succeeds with false.
 */
package app.retry;

import android.content.DialogInterface;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.dialog.ConfirmDialog3;
import app.login2.PhoneLoginFragment;
import app.util.AccountHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * @description : Token过期对话框
 */
public class TokenExpireDialogs {

    public static boolean tokenExpireShown;

    public static boolean isTokenExpireShown() {
        return tokenExpireShown;
    }

    /**
     * Switches account using the user name and password stored on the current fragment.
     */
    public static void relogin(BaseFragment fragment, Main main) {
        AccountHelper.switchAccount(fragment, main, fragment.getUserName(), fragment.getPassword());
    }

    @SensorsDataInstrumented
    public static void onTokenExpireConfirm(Main main, DialogInterface dialog, int which) {
        if (main.getPageManager() != null) {
            BaseFragment fragment = main.getPageManager().getCurrentFragment();
            // No re-login starts from the phone login page; elsewhere it runs 100 ms later on the
            // fragment's main handler.
            if (fragment != null && !fragment.getClass().equals(PhoneLoginFragment.class)) {
                fragment.getMainHandler().postDelayed(() -> relogin(fragment, main), 100);
            }
        }
        // Analytics tracking of the click runs in every case, after the re-login decision.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void showTokenExpireDialog(Main main, SingleEmitter emitter) throws Exception {
        if (main != null) {
            ConfirmDialog3 dialog3 = new ConfirmDialog3(main);
            dialog3.setTitleText(main.getString(R.string.g_dialog_title));
            dialog3.setMessageText(main.getString(R.string.token_expire_tips));
            dialog3.setButton(DialogInterface.BUTTON_POSITIVE, main.getString(R.string.Confirm), (dialog, which) -> {
                onTokenExpireConfirm(main, dialog, which);
            });
            if (tokenExpireShown) {
                dialog3.show();
            }
            tokenExpireShown = false;
            // false is emitted whether or not the dialog was shown, and also when main is null, so
            // the retry condition never asks for a retry.
            emitter.onSuccess(false);
        } else {
            emitter.onSuccess(false);
        }
    }

    public static void setTokenExpireShown(boolean b) {
        tokenExpireShown = b;
    }

    public static Single<Boolean> checkTokenExpire(Main main) {
        return Single.create(emitter -> {
            showTokenExpireDialog(main, emitter);
        });
    }

}
