/*
 * Handles the prompt for a tablet running the activity in magic window split mode: the first call
 * shows a ParallelDialog, and every later call shows a toast, with that choice kept in shared
 * preferences.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.app.Activity;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.ParallelDialog;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ToastUtils;

/**
 * 魔窗分屏情况下弹窗处理
 */
public class MagicDialogUtils {
    public static boolean isMagicWindow(Activity activity) {
        // Both checks must pass, so a device that is not a tablet never counts as being in magic
        // window mode here.
        return DeviceHelper.isTablet(activity) && DeviceHelper.isMagicWindow(activity);
    }

    public static void applyMagicTip(final Activity activity, final ParallelDialog parallelDialog) {
        boolean isShow = SPUtils.getBoolean("show_parallel_dialog", false, activity);
        if (!isShow) {
            if (parallelDialog != null && !parallelDialog.isShowing()) {
                parallelDialog.show();
            }
            // The flag is set even if the dialog was null or already showing, so the dialog is not
            // offered again after the first call.
            SPUtils.putBoolean("show_parallel_dialog", true, activity);
        }else{
            //Toast提示
            ToastUtils.showSingleToast(R.string.parallel_remote_tip,activity);
        }
    }
}
