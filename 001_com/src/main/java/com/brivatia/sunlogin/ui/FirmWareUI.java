/*
 * Shows a host's firmware upgrade description and its progress. onCreateView binds the view
 * fields, then reads the host and upgrade map from the arguments and starts the upgrade through
 * KvmUpgradeManager unless one is already loading for the host's key code. Progress arrives as
 * messages on a static Handler, which writes arg1 into the bar held in a static field, so it
 * reaches whichever instance bound the bar last.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.util.KvmUpgradeManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.view.TextProgressBar;

import java.util.HashMap;

public class FirmWareUI extends FragmentUI {
    /**
     * Shared by all instances: each onCreateView points it at its own bar, and onDestroy clears it
     * only if it still holds this instance's bar.
     */
    private static TextProgressBar mTpb_firmware;
    private Bundle mBundle;
    private static Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages whose what is 40003 are handled; arg1 goes straight to
                // setProgress.
                case 40003:
                    int process = msg.arg1;
                    LogUtil.i("process:", "proc:" + process);
                    // The bar is null while no view is bound.
                    if (mTpb_firmware != null)
                        mTpb_firmware.setProgress(process);
                    break;
            }
        }
    };
    private TextView mTv_upgrade_content;
    private Host mHost;
    private HashMap<String, String> mUpMap;
    private TextView mTitle;
    private String mCheck_desc;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    @Override
    public void onDestroy() {
        if (mView != null && mTpb_firmware == mView.findViewById(R.id.tpb_firmware_update)) {
            mTpb_firmware = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.firmware_update_ui, null);
        }
        // Unlike the cached view, initView and initData run on every call, so each new view
        // rebinds the static bar and checks again whether to start an upgrade.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTpb_firmware = (TextProgressBar) mView.findViewById(R.id.tpb_firmware_update);
        mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        mTv_upgrade_content = (TextView) mView.findViewById(R.id.tv_upgrade_content);
    }

    private void initData() {
        mTitle.setText(R.string.firmware_upate_title);
        if (mBundle != null) {
            mHost = (Host) mBundle.getSerializable("host");
            mUpMap = (HashMap<String, String>) mBundle
                    .getSerializable("upgrade_message");

            if (mUpMap != null) {
                mCheck_desc = mUpMap.get("description");
                mTv_upgrade_content.setText(mCheck_desc);
            }

            if (!KvmUpgradeManager.isLoading(mHost.getKeyCode())) {
                //  初始化固件升级管理类
                KvmUpgradeManager upgradeManager = KvmUpgradeManager.getInstance(
                        getActivity(), mHander, mUpMap, mHost, this);
                // 请求升级
                upgradeManager.requestUpgrade();
            }
        }
    }

    @Override
    protected boolean onLeftClick() {
        // The header's left button and the back key both leave through backFragment.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

}
