/*
 * Looks for one unbound KVM device through KvmDiscoveryPresenter and, if exactly one is found,
 * tests its network and forwards to the next setup step. onResume checks connectivity, shows the
 * progress layout with its animation and starts discovery. The presenter then calls
 * onDevicesLoaded, and after a device is tested it calls onKvmNetworkTested. The kvmIndex field is
 * written when a device is picked and read back to match the test result, so a result for another
 * index opens nothing. The retry button repeats the onResume path, and both onKvmNetworkTested and
 * onDestroy stop discovery.
 */
package app.kvm3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.widget.AnimationDrawable;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.device2.DeviceInfoUtils;
import app.kvm.ui2.KvmConnectWifiFragment;
import app.kvm.bind.GuideKvmSetPasswordUI;
import app.mvp.PresenterActivity;

import java.util.ArrayList;

public class GetSnFragment extends PresenterActivity<KvmContract.KvmView, KvmDiscoveryPresenter> implements KvmContract.KvmView {

    public Activity activity;
    public static final String TAG = "b";

    public LinearLayout snLayout;
    public View rootView;
    public RelativeLayout snFailLayout;
    public final GetSnClickHandler clickListener = new GetSnClickHandler();
    public ArrayList<RemoteDevice> devices;
    /**
     * Index of the device last sent for testing; onKvmNetworkTested compares the result's index
     * against it before navigating.
     */
    public String kvmIndex;

    /**
     * Must run after rootView is inflated; it fills the layout fields and creates
     * connectingAnimation, which the start and stop helpers null-check.
     */
    private void initViews() {
        snLayout = rootView.findViewById(R.id.layout_get_sn);
        snFailLayout = rootView.findViewById(R.id.layout_get_sn_fail);
        ImageView connectingTips = rootView.findViewById(R.id.img_connecting_kvm2);
        rootView.findViewById(R.id.btn_reset_get_sn).setOnClickListener(clickListener);
        connectingAnimation = new AnimationDrawable();
        connectingAnimation.setAnimation(getActivity(), R.drawable.connecting_kvm2_animation, connectingTips);
    }

    public AnimationDrawable connectingAnimation;


    @Override
    public void onKvmNetworkTested(TestKvmNetworkBean netBean) {
        stopConnectingAnimation();
        AppLog.info(TAG, "errorCode= " + netBean.getErrcode() + ";\n Netstatus= " + netBean.getNetstatus() + ";\n netBeanIndex= " + netBean.getKvmIndex() + ";\n kvmindex= " + kvmIndex);
        Bundle bundle = new Bundle();
        bundle.putString("kvm_index", this.kvmIndex);
        // Net status 1 with a matching index goes to password setup, and any other status with a
        // matching index goes to Wi-Fi selection. A result for a different index opens nothing.
        // Both targets receive the index under the "kvm_index" key.
        if (1 == netBean.getNetstatus() && netBean.getKvmIndex().equals(kvmIndex)) {
            startFragment(GuideKvmSetPasswordUI.class, bundle, true);
            AnalyticsHelper.recordKeyValue("控控添加", "已有控控_wifi绑定_设置访问密码");
        } else if (netBean.getKvmIndex().equals(kvmIndex)) {
            startFragment(KvmConnectWifiFragment.class, bundle, true);
            AnalyticsHelper.recordKeyValue("控控添加", "已有控控_wifi绑定_选择网络");
        }
        // Stopping removes the pending refresh-end message and disposes both the discovery and the
        // test subscriptions, so later test results are not delivered here.
        presenter.stopDiscovery();
    }


    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a second onCreateView returns the same tree,
        // and initViews, with its listener and animation setup, runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_get_sn, container, false);
            initViews();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Ends any running discovery or network test when the screen is destroyed.
        presenter.stopDiscovery();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the setLightMode applied in onResume.
        setDefaultMode();
    }


    @Override
    public void onResume() {
        setLightMode();
        // Without a network, the failure layout and a dialog are shown and discovery is not
        // started.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            //连接成功，开始扫描设备
            setSnLayoutVisible(true);
            startConnectingAnimation();
            startDiscovery();
        } else {
            stopConnectingAnimation();
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            setSnLayoutVisible(false);
        }
    }

    public final void startDiscovery() {
        presenter.startDiscovery();
    }

    @Override
    public KvmDiscoveryPresenter createPresenter() {
        return new KvmDiscoveryPresenter();
    }


    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void onDevicesLoaded(ArrayList<RemoteDevice> devices) {
        this.devices = devices;
        // A null or empty list stops the animation and swaps the progress layout for the failure
        // layout.
        if (devices == null || devices.size() <= 0) {
            stopConnectingAnimation();
            setSnLayoutVisible(false);
        } else {
            // Only a list of exactly one device is acted on, and it is tested directly if the
            // network is still up; with two or more devices nothing changes here and the progress
            // layout stays shown.
            if (devices.size() == 1) {
                //直接开始配网
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    selectDevice(0);
                } else {
                    stopConnectingAnimation();
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    setSnLayoutVisible(false);
                }
            }
        }
    }

    /**
     * Reads the KVM index of devices[position]; an empty index starts no test, so the screen stays
     * as it is. Otherwise the index is stored first so that onKvmNetworkTested can match it.
     */
    public final void selectDevice(int position) {
        String kvmIndex = DeviceInfoUtils.getKvmIndex2(devices.get(position));
        if (!TextUtils.isEmpty(kvmIndex)) {
            this.kvmIndex = kvmIndex;
            presenter.testKvmNetwork(kvmIndex);
        }
    }

    /**
     * true shows the progress layout and hides the failure layout, false does the opposite, so
     * exactly one of the two is visible after any call.
     */
    public final void setSnLayoutVisible(boolean isSucceed) {
        if (isSucceed) {
            snLayout.setVisibility(View.VISIBLE);
            snFailLayout.setVisibility(View.GONE);
        } else {
            snLayout.setVisibility(View.GONE);
            snFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check covers calls made before initViews has created the animation.
     */
    public final void startConnectingAnimation() {
        if (connectingAnimation != null) {
            connectingAnimation.start(true, 100, null);
        }
    }

    public final void stopConnectingAnimation() {
        if (connectingAnimation != null) {
            connectingAnimation.stop();
        }
    }

    @Override
    public void showToastMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastMessage(String message) {
        showToast(message);
    }

    public class GetSnClickHandler implements View.OnClickListener, AdapterView.OnItemClickListener {
        @Override
        public void onClick(View v) {
            // Retry: with a network it records analytics, returns to the progress layout and
            // restarts discovery, which disposes any previous discovery chain. Without one only
            // the dialog is shown and the layouts stay as they are.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                //添加记录
                AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_re_connected_kk");
                AnalyticsHelper.recordKeyValue("控控添加", "已有控控_wifi绑定_重试");
                setSnLayoutVisible(true);
                startConnectingAnimation();
                startDiscovery();
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }


}
