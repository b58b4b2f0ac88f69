package app.blackborder;

import android.app.Activity;

import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.R;

import app.dialog.ActionDialog;
import app.util.AppContext;
import app.util.MmkvPreferences;

/**
 * Black-border calibration of a KVM desktop: whether borders are detected automatically is kept
 * per remote id; manual calibration is announced in a dialog.
 */
public class BlackBorderDetectManager {

    private static final BlackBorderDetectManager INSTANCE = new BlackBorderDetectManager();

    public static BlackBorderDetectManager getInstance() {
        return INSTANCE;
    }

    public void applyAutoDetect(boolean enabled, String remoteId) {
        MmkvPreferences.putBoolean(SPKeyCode.AUTO_DETECT_BLACK_BORDER + remoteId, enabled, AppContext.getContext());
    }

    public void showHandCalibrationDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MmkvPreferences.putBoolean(SPKeyCode.SHOW_BLACK_BORDER_GUIDE, false, activity);
        ActionDialog dialog = new ActionDialog(activity);
        dialog.setTitleText(activity.getString(R.string.hand_calibration_screen));
        dialog.setPositiveButton(R.string.Confirm);
        dialog.hideCancelButton();
        dialog.show();
    }
}
