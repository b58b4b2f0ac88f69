/*
 * Second step of the Android connection guide: a login panel that, when tapped with a network
 * available, enters a loading state and asks GuideAndroidLoginPresenter for online mobile devices.
 * The presenter answers through updateHost or showConfirmDialog, and both first restore the button
 * via hideLoadingView. If a device is found, a stored preference decides whether the screen moves
 * to the KVM to-desktop guide for the newest device or to the host list. If none is found, a
 * no-device dialog appears. The pending query is cancelled in onDestroy.
 */
package com.brivatia.sunlogin.ui.guide.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.ui.guide.kvm.todesktop.KvmGuideToDesktopUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Android 连接引导—登录面板
 */
public class GuideAndroidLoginUI extends BaseMVPFragmentUI<GuideAndroidLoginUIContract.IGuideAndroidLoginView,
        GuideAndroidLoginPresenter>
        implements GuideAndroidLoginUIContract.IGuideAndroidLoginView, View.OnClickListener {
    //fragment的根布局
    private View rootView;
    /**
     * Captured in onCreate and used for the network check, the preference read and the colour
     * lookup, so those calls assume onCreate has already run.
     */
    private Activity mActivity;
    private LinearLayout layout_login;
    /**
     * Label inside layout_login that shows either the loading text or the done text.
     */
    private TextView text_loading;

    public GuideAndroidLoginUI() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; later onCreateView calls return the same view and skip initView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_android_login_tips, container, false);
            this.initView(rootView);
        }

        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        ImageView imgGif = (ImageView) rootView.findViewById(R.id.img_android_gif);
        text_loading = (TextView) rootView.findViewById(R.id.text_android_login_done);
        layout_login = (LinearLayout) rootView.findViewById(R.id.layout_android_login);
        layout_login.setOnClickListener(this);
        ImageLoadUtils.loadGifImage(imgGif, R.drawable.gif_guide_phone);
    }

    @Override
    public void onClick(View v) {
        // Without an active network no query starts and only a message dialog appears. The loading
        // state is entered before the query so the panel is disabled while it runs.
        if ((NetWorkUtil.hasActiveNet(mActivity))) {
            showLoadingView();
            StatisticUtil.onEvent(getActivity(), "_add_android_complete_login");
            presenter.queryRemoteAndroidHost();
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean onLeftClick() {
        StatisticUtil.onEvent(getActivity(), "_add_android_complete_login_back");
        return super.onLeftClick();
    }

    @Override
    public void showConfirmDialog(int resId) {
        hideLoadingView();
        // The not-found string is mapped to the dedicated no-device dialog, which also records its
        // own event; any other resource goes to a plain confirm dialog.
        if (resId == R.string.guide_android_not_found) {
            showNoAndroidDeviceDialog();
        } else {
            showDialogConfirm(resId);
        }
    }

    @Override
    public void updateHost(List<RemoteDevice> remoteDevices) {
        // The flag defaults to false when it was never stored, which selects the host-list branch.
        boolean isFirstRemote = SPUtils.getBoolean("is_android_first_remote", false, mActivity);
        hideLoadingView();
        if (isFirstRemote) {
            if (remoteDevices == null || remoteDevices.size() < 1) {
                showNoAndroidDeviceDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_android_model", true);
                // Index 0 is the most recently created device because the presenter sorts newest
                // first; its remote id and the Android flag are passed to the to-desktop guide.
                String remoteId = RemoteDeviceUtils.getRemoteId(remoteDevices.get(0));
                bundle.putString("KEY_REMOTE_ID", remoteId);
                startFragment(KvmGuideToDesktopUIView.class, bundle);
            }
        } else {
            if (remoteDevices == null || remoteDevices.size() < 1) {
                showNoAndroidDeviceDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                // Unlike the other branch, no device id is passed; the host list receives only the
                // release_all_fragment flag.
                startFragment(HostListUI.class, bundle, 4, true);
            }
        }
    }

    private void showNoAndroidDeviceDialog() {
        StatisticUtil.onEvent(getActivity(), "_add_android_complete_no_device");
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.guide_android_not_found));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.guide_android_not_found_tips));
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.i_know));
        showDialog(1002, bundle);
    }

    @Override
    public void showLoadingView() {
        text_loading.setText(R.string.guide_remote_android_btn);
        text_loading.setTextColor(Color.parseColor("#999999"));
        // Disabling layout_login stops further taps from starting another query until
        // hideLoadingView re-enables it.
        layout_login.setEnabled(false);
    }

    @Override
    public void hideLoadingView() {
        text_loading.setText(R.string.guide_login_done);
        // Both updateHost and showConfirmDialog call this, so the panel does not stay disabled
        // once a result or an error reaches the view.
        text_loading.setTextColor(mActivity.getResources().getColor(R.color.text_orayred_tab_select));
        layout_login.setEnabled(true);
    }

    @Override
    public void showToastMessage(int id) {
        showToast(id);
    }

    @Override
    public void showToastMessage(String msg) {
        showToast(msg);
    }

    @Override
    public GuideAndroidLoginPresenter createPresenter() {
        return new GuideAndroidLoginPresenter();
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
    public void onDestroy() {
        super.onDestroy();
        // Ties the query's lifetime to the fragment's.
        presenter.cancelDisposable();
    }
}
