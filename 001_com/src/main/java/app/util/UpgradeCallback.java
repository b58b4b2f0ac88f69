/*
 * Receives the result of an app upgrade check and shows a dialog on the stored activity for either
 * outcome.
 */
package app.util;

import android.app.Activity;

import com.brivatia.sunlogin.bean.AppUpgradeInfo;

import app.ixrolin.SessionState;

public class UpgradeCallback implements AppUpgradeHelper.UpgradeListener {

    /**
     * Passed on to AppUpgradeHelper.showUpgradeDialog when an upgrade exists.
     */
    private final boolean showDialog;

    private final Activity activity;

    public UpgradeCallback(Activity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    @Override
    public void onUpgradeAvailable(AppUpgradeInfo appUpgradeInfo) {
        AppUpgradeHelper.showUpgradeDialog(activity, appUpgradeInfo, showDialog);
    }

    @Override
    public void onNoUpgrade() {
        // Clears the stored upgrade info before showing the "no newer version" dialog.
        SessionState.setUpgradeInfo(null);//清除旧数据
        VersionProhibitionUtils.showNoUpdatedDialog(activity);
    }
}
