/*
 * Shows an animated guide with a login button; when a network is available, a tap switches the
 * button to a loading state and asks the presenter for Android remote hosts. The presenter answers
 * through updateHost or showConfirmDialog, and both restore the button first. If hosts are found,
 * a stored first-run flag chooses between opening the remote desktop guide with the first host and
 * opening the host list. An empty list shows the not-found dialog. Page start and end are reported
 * to analytics in onResume and onPause.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.presenter.GuideAndroidLoginPresenter;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideAndroidLoginUI extends BaseMVPFragmentUI<IGuideAndroidLoginView, GuideAndroidLoginPresenter>
        implements IGuideAndroidLoginView, View.OnClickListener {


    /**
     * Bundle keys read by the remote desktop guide opened from updateHost.
     */
    public static String IS_ANDROID_MODEL = "is_android_model";
    public static String ANDROID_HOST_VALUE = "android_host_value";

    private View rootView;
    private ImageView img_android_gif;
    private TextView text_loading;
    private LinearLayout layout_login;
    private Activity mActivity;
    /**
     * Reloaded from preferences on each updateHost call, so a change to the stored value takes
     * effect on the next result.
     */
    private boolean isFirstAndroid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here, before onCreateView, because initView, onClick and
        // updateHost use it.
        mActivity = getActivity();
    }

    @Override
    public GuideAndroidLoginPresenter createPresenter() {
        return new GuideAndroidLoginPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is reused across view recreations, but initView still runs each time
        // to rebind the fields and reload the animation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_android_login_tips, container, false);
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        img_android_gif = rootView.findViewById(R.id.img_android_gif);
        text_loading = rootView.findViewById(R.id.text_android_login_done);
        layout_login = rootView.findViewById(R.id.layout_android_login);
        layout_login.setOnClickListener(this);
        // DiskCacheStrategy.DATA caches the original animation data rather than resized results.
        Glide.with(mActivity).load(R.drawable.guide_phone_gif)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(img_android_gif);
    }


    @Override
    public void onClick(View v) {
        // Without a network no request is sent, and the button stays enabled.
        if (NetWorkUtil.hasActiveNet(mActivity)) {
            // Disables the button before the request, so repeated taps cannot start parallel
            // lookups until hideLoadingView re-enables it.
            showLoadingView();
            StatisticUtil.onEvent(getActivity(), "_add_android_complete_login");
            presenter.getAndroidRemoteHost();
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    // 未找到安卓设备时弹出提示框，否则显示对应的提示信息
    @Override
    public void showConfirmDialog(int message) {
        hideLoadingView();
        // The not-found id goes to the dedicated dialog, which also logs an event; any other id
        // shows a generic confirm dialog.
        if (message == R.string.guide_android_not_found) {
            showNoAndroidDeviceDialog();
        } else {
            showDialogConfirm(message);
        }
    }

    @Override
    public void updateHost(ArrayList<Host> host) {
        // Defaults to false when the key is missing, so a stored value of true is needed to take
        // the guide path.
        isFirstAndroid = SPUtils.getBoolean("is_android_first_remote", false, mActivity);
        hideLoadingView();
        if (isFirstAndroid) {
            // Example: with the flag true and two hosts, the guide opens with host.get(0). With
            // the flag false, the host list opens instead. A null list only restores the button.
            if (host != null && host.size() >= 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_ANDROID_MODEL, true);
                bundle.putSerializable(ANDROID_HOST_VALUE, host.get(0));
                startFragment(GuideRemoteDesktopUI.class, bundle);
            } else if (host != null && host.size() == 0) {
                showNoAndroidDeviceDialog();
            }
        } else {
            if (host != null && host.size() >= 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListUI.class, bundle, true);
            } else if (host != null && host.size() == 0) {
                showNoAndroidDeviceDialog();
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
        // Loading state shows grey text and disables the button; hideLoadingView restores the
        // other text, the orange color and the click.
        text_loading.setText(R.string.guide_remote_android_btn);
        text_loading.setTextColor(Color.parseColor("#999999"));
        layout_login.setEnabled(false);
    }

    @Override
    public void hideLoadingView() {
        text_loading.setText(R.string.guide_login_done);
        text_loading.setTextColor(Color.parseColor("#FF8A56"));
        layout_login.setEnabled(true);
    }

    @Override
    public void showToastMessage(int toastId) {

    }

    @Override
    public void showToastMessage(String toastString) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name in onPause, so the analytics library can
        // match the page's start and end.
        MobclickAgent.onPageStart("GuideAndroidLoginUI");
    }

    @Override
    protected boolean onLeftClick() {
        // Logs the back-tap event, then returns the base class's handling result.
        StatisticUtil.onEvent(getActivity(), "_add_android_complete_login_back");
        return super.onLeftClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideAndroidLoginUI");
    }
}
