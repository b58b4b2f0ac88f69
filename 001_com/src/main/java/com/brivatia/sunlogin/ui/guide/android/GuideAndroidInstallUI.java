/*
 * Shows the install-tips screen of the Android connection guide; tapping its install area logs an
 * event and opens GuideAndroidLoginUI, the next step. The view is inflated once into rootView and
 * reused, and initView wires the click and adjusts the content for customised packages. onResume
 * and onPause switch between light and default mode for as long as the screen is visible.
 */
package com.brivatia.sunlogin.ui.guide.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.guide.android.login.GuideAndroidLoginUI;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GuideAndroidInstallUI extends FragmentUI implements View.OnClickListener {
    /**
     * fragment的根布局
     */
    private View rootView;

    public GuideAndroidInstallUI() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while rootView is null keeps one view across view re-creation, so
        // initView and its listener wiring run once per fragment instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.guide_android_install_tips, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        rootView.findViewById(R.id.layout_install).setOnClickListener(this);
        // When getPackageConfig().isCustomed() is true, the QR code is removed from the layout
        // (GONE) while the download address keeps its space (INVISIBLE), and the download text is
        // replaced by the custom string in black.
        if (getPackageConfig().isCustomed())  {
            rootView.findViewById(R.id.iv_qrcode).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_download_address).setVisibility(View.INVISIBLE);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_down_app);
            textView.setText(getString(R.string.guide_androidinstall_tips3_custom));
            textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    protected boolean onLeftClick() {
        StatisticUtil.onEvent(getActivity(), "_add_android_complete_back");
        return super.onLeftClick();
    }

    @Override
    public void onClick(View v) {
        StatisticUtil.onEvent(getActivity(), "_add_android_complete_install");
        startFragment(GuideAndroidLoginUI.class, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
