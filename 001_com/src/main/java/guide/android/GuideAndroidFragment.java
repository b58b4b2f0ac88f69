/*
 * Guide screen that asks the user to finish logging in on an Android phone and then checks for the
 * device. A tap on the login row, when the network is available, puts the row in a disabled
 * loading state and starts the presenter. The presenter answers with onDevicesLoaded or showError,
 * and both restore the row first. The result leads to the remote guide, the host list, or a
 * no-device dialog. The presenter is stopped in onDestroy; light mode is set on resume and the
 * default mode is restored on pause.
 */
package guide.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.guide.RemoteGuideFragment;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AnalyticsHelper;
import app.util.ImageLoader;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;

import app.mvp.PresenterActivity;

import java.util.List;

import app.devicelist.HostListFragment2;
import app.device2.DeviceInfoUtils;

public class GuideAndroidFragment extends PresenterActivity<GuideAndroidContract.HostView, GuideAndroidPresenter>
        implements GuideAndroidContract.HostView, View.OnClickListener {

    /**
     * Set in onCreate; the view methods below read it, so they need onCreate to have run.
     */
    public Activity mActivity;
    public LinearLayout mLayoutLogin;
    public TextView mTextHintLayout;
    public View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initView and its click wiring
        // run only once per instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.guide_android_login_tips, container, false);
            initView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onDevicesLoaded(List<RemoteDevice> devices) {
        // The stored flag, false when absent, decides between the single-device guide and the full
        // host list.
        boolean isFirstRemoteAndroidClick = MmkvPreferences.getBoolean2("is_android_first_remote", false, mActivity);
        hideLoadingView();
        if (isFirstRemoteAndroidClick) {
            // Takes the first entry of the list, which the presenter sorts newest first, so the
            // guide opens for the most recently created device.
            if (devices != null && devices.size() >= 1) {
                Bundle data = new Bundle();
                data.putBoolean("is_android_model", true);
                data.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(devices.get(0)));
                startFragment(RemoteGuideFragment.class, data);
            } else {
                showNoDeviceDialog();
            }
        } else {
            // A null or empty list leads to the no-device dialog on both branches.
            if (devices == null || devices.size() < 1) {
                showNoDeviceDialog();
            } else {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                startFragment(
                        HostListFragment2.class,
                        bundle,
                        4,
                        true
                );
            }
        }

    }

    @Override
    public void showError(int resError) {
        hideLoadingView();
        // The presenter reports every load failure with this resource, so failures end in the
        // no-device dialog rather than a generic confirm dialog.
        if (resError == R.string.guide_android_not_found) {
            showNoDeviceDialog();
        } else {
            showDialogConfirm(resError);
        }
    }

    @Override
    public void showLoadingView() {
        mTextHintLayout.setText(R.string.guide_remote_android_btn);
        mTextHintLayout.setTextColor(Color.parseColor("#999999"));
        // Disabling the row keeps further taps from starting another load until hideLoadingView
        // enables it again.
        mLayoutLogin.setEnabled(false);
    }

    @Override
    public void hideLoadingView() {
        mTextHintLayout.setText(R.string.guide_login_done);
        mTextHintLayout.setTextColor(mActivity.getResources().getColor(R.color.text_orayred_tab_select));
        mLayoutLogin.setEnabled(true);
    }

    @Override
    public void showToastMessage(int message) {
        showToast(message);
    }

    @Override
    public void showToastMessage(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public GuideAndroidPresenter createPresenter() {
        return new GuideAndroidPresenter();
    }

    @Override
    public boolean onLeftClick() {
        AnalyticsHelper.recordEvent(getActivity(),"_add_android_complete_login_back");
        return super.onLeftClick();
    }

    public final void showNoDeviceDialog() {
        AnalyticsHelper.recordEvent(getActivity(),"_add_android_complete_no_device");
        // Dialog 1002 receives its title, content and confirm-button texts through this bundle.
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.guide_android_not_found));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.guide_android_not_found_tips));
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.i_know));
        showDialog(1002, bundle);
    }

    private void initView(View view) {
        final ImageView ivGifView = (ImageView) view.findViewById(R.id.img_android_gif);
        mTextHintLayout = (TextView) view.findViewById(R.id.text_android_login_done);
        mLayoutLogin = (LinearLayout) view.findViewById(R.id.layout_android_login);
        mLayoutLogin.setOnClickListener(this);
        ImageLoader.loadResource(ivGifView, R.drawable.gif_guide_phone);
    }

    @Override
    public void onClick(View v) {
        // Without a network the loading state is never entered, and only a confirm dialog is
        // shown.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            showLoadingView();
            AnalyticsHelper.recordEvent(getActivity(),"_add_android_complete_login");
            // Results come back through the presenter to onDevicesLoaded or showError.
            presenter.start();
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }
}
