package com.tuya.smart.uispecs.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the UI spec library's loading views, which can't be had here: a platform progress dialog
 * over the page (one full-page loading view at a time) or on its own.
 */
public class ProgressUtils {
    private static Dialog fullPage;
    private static Runnable fullPageDismissListener;

    /** Shows the full-page loading view over the activity (replacing one already shown). */
    public static void showLoadingViewFullPage(Activity activity) {
        hideLoadingViewFullPage();
        if (activity.isFinishing()) {
            return;
        }
        fullPage = showLoadingDialog(activity);
        fullPage.setOnDismissListener(d -> {
            Runnable listener = fullPageDismissListener;
            fullPageDismissListener = null;
            if (listener != null) {
                listener.run();
            }
        });
    }

    public static void hideLoadingViewFullPage() {
        Dialog shown = fullPage;
        fullPage = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    /** While the full-page loading view shows, the listener runs once it closes (true); else nothing is set (false). */
    public static boolean setFullLoadingViewDismissListener(Runnable listener) {
        if (fullPage == null || !fullPage.isShowing()) {
            return false;
        }
        fullPageDismissListener = listener;
        return true;
    }

    /** A loading dialog, shown. */
    @SuppressWarnings("deprecation")
    public static Dialog showLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
