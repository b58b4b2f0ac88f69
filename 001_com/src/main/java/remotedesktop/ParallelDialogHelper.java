/*
 * Shows the parallel-remote dialog once, as recorded in a stored preference, and a tip toast on
 * later calls. It also checks the screen conditions for parallel use.
 */
package remotedesktop;

import android.app.Activity;

import com.brivatia.sunlogin.R;

import app.dialog.ParallelDialog;
import app.util.DeviceInfo2;
import app.util.MmkvPreferences;
import app.util.ToastUtils;

/**
 * 功能描述：平行远程
 */
public class ParallelDialogHelper {
    public static void showParallelDialog(Activity activity, ParallelDialog parallelDialog) {
        boolean isShowPara = MmkvPreferences.getBoolean2("show_parallel_dialog", false, activity);
        if (!isShowPara) {
            if (parallelDialog != null && !parallelDialog.isShowing()) {
                parallelDialog.show();
            }
            // The flag is stored even when the dialog is null or already showing, so later calls
            // only show the toast.
            MmkvPreferences.putBoolean2("show_parallel_dialog", true, activity);
        } else {
            ToastUtils.showShortToastResource(R.string.parallel_remote_tip, activity);
        }
    }

    public static boolean hasRequiredPermissions(Activity activity) {
        // Requires both a large screen and multi-window mode.
        return DeviceInfo2.isLargeScreen(activity) && DeviceInfo2.isMultiWindowMode(activity);
    }
}
