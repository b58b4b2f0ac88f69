/*
 * Shows a firmware upgrade screen for the device named by "KEY_REMOTE_ID": a device-specific icon,
 * a tip naming the device type, the release notes from the "upgrade_message" map, and a progress
 * bar. initData starts the upgrade through KvmUpgradeManager unless one is already running for the
 * device key, and hands it a static Handler. For messages with what 40003, the Handler copies arg1
 * as a percent into the static progress bar reference. Both the finish callback and back
 * navigation return to the previous fragment.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.KvmUpgradeManager;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.NumberProgressBar;

import java.util.HashMap;

public class FirmWareUI extends FragmentUI {
    /**
     * Static so that the static Handler can reach it; it points at the bar found by the latest
     * initView call.
     */
    private static NumberProgressBar mTpb_firmware;
    private Bundle mBundle;
    private View mView;
    private TextView mTitle;
    private TextView mTv_upgrade_content;
    private ImageView ivUpdate;
    private TextView tvUpgradeTip;


    /**
     * Messages with any other what value are ignored, and a percent is dropped when no progress
     * bar is attached.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 40003:
                    final int percent = msg.arg1;
                    if (mTpb_firmware != null) {
                        mTpb_firmware.setProgress(percent);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this instance's bar, so a bar
        // from a newer instance stays attached.
        if (mView != null && mTpb_firmware == mView.findViewById(R.id.tpb_firmware_update)) {
            mTpb_firmware = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance and reused by later onCreateView calls.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.firmware_update_ui, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        mTpb_firmware = mView.findViewById(R.id.tpb_firmware_update);
        mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mTv_upgrade_content = mView.findViewById(R.id.tv_upgrade_content);
        ivUpdate = mView.findViewById(R.id.iv_upgrade);
        tvUpgradeTip = mView.findViewById(R.id.tv_upgrade_tip);
    }

    private void initData() {
        mTitle.setText(R.string.firmware_update_title);
        String keyCode = getArguments().getString("KEY_REMOTE_ID");
        RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(keyCode);
        ivUpdate.setImageResource(getIconRes(remoteDevice));
        tvUpgradeTip.setText(getString(R.string.firmware_update_tips,getString(KvmOperationUtils.getKvmDeviceNameResId(remoteDevice))));
        if (null != mBundle) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> maps = (HashMap<String, Object>) mBundle.getSerializable("upgrade_message");
            if (null != maps) {
                // If the map has no "description", the content text is set to null and shows
                // nothing.
                String desc = (String) maps.get("description");
                if (!TextUtils.isEmpty(desc)) {
                    desc = WebOperationUtils.getEscapeHtmlSequenceMessage(desc);
                }
                // HTML escapes are resolved first for every device, and only devices that pass the
                // Q5 check get the extra htmlFormat step.
                if (!TextUtils.isEmpty(desc) && RemoteDeviceUtils.isOrayQ5(remoteDevice)) {
                    desc = UIUtils.htmlFormat(desc);
                }
                mTv_upgrade_content.setText(desc);
            }
            // An upgrade is requested only when none is running for this device key. Reopening the
            // screen during an upgrade rebinds the progress bar and the finish callback.
            if (!KvmUpgradeManager.isLoading(RemoteDeviceUtils.getKeyCode(remoteDevice))) {
                // maps is null here when the bundle lacks "upgrade_message", and it is passed on
                // as is.
                KvmUpgradeManager.getInstance(getActivity(), mHandler, maps, remoteDevice).requestUpgrade();
            }
            KvmUpgradeManager.setOnUpgradeFinish(() -> backFragment());
        }
    }

    /**
     * The Q5 check is made first, then the Q2 Pro series check, and any other device gets the
     * default icon.
     */
    private int getIconRes(RemoteDevice remoteDevice) {
        if (RemoteDeviceUtils.isOrayQ5(remoteDevice)) {
            return R.drawable.icon_q5pro_about;
        } else if (RemoteDeviceUtils.isKvmQ2ProSeries(remoteDevice)) {
            return R.drawable.icon_q2pro_about;
        } else {
            return R.drawable.icon_kongkong_about;
        }
    }

    @Override
    protected boolean onLeftClick() {
        // The header's left button takes the same path as the back key.
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here and pops this fragment, whether or not an upgrade is still
        // running.
        backFragment();
        return true;
    }
}
