/*
 * Shows or hides an upgrade tip banner in remote-file screens according to the upgrade-notice flag
 * held by the parent RemoteFileFragment. initUpgradeTip binds the view and its click handlers and
 * sets the first visibility, and refreshUpgradeTip later re-reads the flag. The close handler
 * clears the parent's flag, and the upgrade handler opens a pay page.
 */
package remotefile;

import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.widget.UpgradeTipView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.devicelist.HostDeviceFragment;

import app.util.PayInfoUtils;

public abstract class BaseRemoteFileFragment extends HostDeviceFragment implements UpgradeRefreshable {

    public UpgradeTipView upgradeTipView;

    @Override
    public void refreshUpgradeTip() {
        // Leaves visibility unchanged when there is no RemoteFileFragment parent; initUpgradeTip
        // must have run first, because setUpgradeTipVisible uses upgradeTipView.
        RemoteFileFragment remoteFileFragment = getRemoteFileActivity();
        if (remoteFileFragment != null) {
            setUpgradeTipVisible(remoteFileFragment.getUpgradeNotice());
        }
    }

    public final RemoteFileFragment getRemoteFileActivity() {
        if (getParent() instanceof RemoteFileFragment) {
            return (RemoteFileFragment) getParent();
        }
        return null;
    }

    public void initUpgradeTip(View container) {
        upgradeTipView = (UpgradeTipView) container.findViewById(R.id.remote_file_upgrade_layout);
        final RemoteFileFragment remoteFileFragment = getRemoteFileActivity();
        // The parent is captured now, so the close handler does not see a later change of parent;
        // with a null parent, closing only records the click.
        upgradeTipView.setOnCloseClickListener(view -> onCloseClick(remoteFileFragment,view));
        upgradeTipView.setOnUpgradeClickListener(view -> onUpgradeClick(view));
        final boolean upgradeNotice = remoteFileFragment != null && remoteFileFragment.getUpgradeNotice();
        setUpgradeTipVisible(upgradeNotice);
    }

    @SensorsDataInstrumented
    public final void onUpgradeClick(View v) {
        PayInfoUtils.getInstance().startPayPageWithUrl(this, SLCC.REMOTE_FILE_UPGRADE_TIPS);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCloseClick(RemoteFileFragment activity, View v) {
        if (activity != null) {
            activity.setUpgradeNotice(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void setUpgradeTipVisible(boolean upgradeNotice) {
        upgradeTipView.setVisibility(upgradeNotice ? View.VISIBLE : View.GONE);
    }
}
