/*
 * Drives one step of a KVM setup guide: it searches for KVM devices that are not yet bound, tests
 * the network of the one found, and opens the next screen from the result. On each resume or retry
 * tap with an active network, it shows the searching layout, starts the animation and asks the
 * presenter to run discovery. The presenter hands the host list to updateKvmHost, which starts the
 * network test. onKvmTestNetwork then picks the next fragment and ends both presenter
 * subscriptions. With no network, or with no host found, the failure layout is shown instead.
 */
package com.brivatia.sunlogin.ui.guide.kvm.scan;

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
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.ui.guide.kvm.KvmGuide2ConnectWifiUI;
import com.brivatia.sunlogin.ui.guide.kvm.dologin.KvmGuideDoLoginUIView;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.AnimationDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class KvmGuide2GetSnUI extends BaseMVPFragmentUI<KvmGuideScanContract.IKvmGuideScanView, KvmGuideScanPresenter> implements KvmGuideScanContract.IKvmGuideScanView {
    private static final String TAG = KvmGuide2GetSnUI.class.getSimpleName();

    /**
     * One listener instance serves the retry button, and the same object is reused whenever the
     * view is rebuilt.
     */
    private final EventListener mEventListener = new EventListener();
    private View rootView;
    private AnimationDrawable kvm_connect_animation;
    private LinearLayout layout_get_sn;
    private RelativeLayout layout_get_sn_fail;
    private Activity mActivity;
    /**
     * Last list delivered by discovery; doTestNetwork reads the device to test from it by
     * position.
     */
    private ArrayList<RemoteDevice> kvmHosts;
    /**
     * Index of the KVM under test, set in doTestNetwork and compared with the index carried by
     * each network-test result.
     */
    private String index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the fragment's view is
        // recreated, so initView, the button listener and the animation binding run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_get_sn, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        layout_get_sn = rootView.findViewById(R.id.layout_get_sn);
        layout_get_sn_fail = rootView.findViewById(R.id.layout_get_sn_fail);
        ImageView img_connecting_kvm2 = rootView.findViewById(R.id.img_connecting_kvm2);
        rootView.findViewById(R.id.btn_reset_get_sn).setOnClickListener(mEventListener);

        //kvm连接动画
        kvm_connect_animation = new AnimationDrawable();
        kvm_connect_animation.setAnimation(getActivity(), R.drawable.connecting_kvm2_animation, img_connecting_kvm2);
    }

    /**
     * true shows the searching layout and hides the failure layout, false does the reverse, so
     * exactly one of the two is visible after each call.
     */
    private void showSearchingLayout(boolean visibility) {
        if (visibility) {
            layout_get_sn.setVisibility(View.VISIBLE);
            layout_get_sn_fail.setVisibility(View.GONE);
        } else {
            layout_get_sn.setVisibility(View.GONE);
            layout_get_sn_fail.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void updateKvmHost(ArrayList<RemoteDevice> kvmHosts) {
        this.kvmHosts = kvmHosts;
        if(this.kvmHosts != null && this.kvmHosts.size() > 0) {
            // Only a single-host result starts the network test; with two or more hosts no branch
            // runs, so the searching layout and animation stay as they are.
            if(this.kvmHosts.size() == 1) {
                //是否连接网络
                if(NetWorkUtil.hasActiveNet(mActivity)) {
                    doTestNetwork(0);
                } else {
                    stopAnimation();
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    showSearchingLayout(false);
                }
            }
        } else{
            // A null or empty list means no unbound KVM was found, so the search ends on the
            // failure layout.
            stopAnimation();
            showSearchingLayout(false);
        }
    }

    @Override
    public void onKvmTestNetwork(TestKvmNetworkBean testKvmNetworkBean) {
        stopAnimation();
        LogUtil.i(TAG, "errorCode= " + testKvmNetworkBean.getErrcode() + ";\n Netstatus= " + testKvmNetworkBean.getNetstatus() + ";\n netBeanIndex= "+testKvmNetworkBean.getKvmIndex()+";\n kvmindex= "+ index);
        Bundle bundle = new Bundle();
        bundle.putString("kvm_index", index);
        // Both branches require the result's index to match the tested one. Net status 1 opens the
        // login step with the kvm_index bundle, and any other status opens Wi-Fi selection. A
        // result for a different index navigates nowhere.
        if (1 == testKvmNetworkBean.getNetstatus() && testKvmNetworkBean.getKvmIndex().equals(index)) {
            startFragment(KvmGuideDoLoginUIView.class, bundle, true);
            StatisticUtil.sendSensorEvent("控控添加","已有控控_wifi绑定_设置访问密码");
        } else if(testKvmNetworkBean.getKvmIndex().equals(index)) {
            startFragment(KvmGuide2ConnectWifiUI.class, bundle, true);
            StatisticUtil.sendSensorEvent("控控添加","已有控控_wifi绑定_选择网络");
        }
        // Disposing here ends the test stream, which never completes on its own, along with any
        // discovery stream, and removes the pending discovery timeout.
        presenter.subscribeDispose();
    }

    private void doTestNetwork(int position) {
        // Position 0 is the only value passed. If the device yields an empty index, no test starts
        // and the animation keeps running.
        String kvmIndex = RemoteDeviceUtils.getKvmIndex(kvmHosts.get(position));
        if(!TextUtils.isEmpty(kvmIndex)) {
            index = kvmIndex;
            presenter.testKvmNetWork(index);
        }
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showToastMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastMessage(String msg) {
        showToast(msg);
    }

    private void startAnimation() {
        // Guarded because the animation object only exists once initView has run.
        if (kvm_connect_animation != null) {
            kvm_connect_animation.start(true, 100, null);
        }
    }

    private void stopAnimation() {
        if (kvm_connect_animation != null) {
            kvm_connect_animation.stop();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // setLightMode here is paired with setDefaultMode in onPause.
        setLightMode();
        //是否连接网络
        if(NetWorkUtil.hasActiveNet(mActivity)) {
            showSearchingLayout(true);
            startAnimation();
            autoRefresh();
        } else {
            stopAnimation();
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            showSearchingLayout(false);
        }
    }

    private void autoRefresh() {
        presenter.kvmDiscovery();
    }


    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    @Override
    public KvmGuideScanPresenter createPresenter() {
        return new KvmGuideScanPresenter();
    }

    @Override
    public void onDestroy() {
        // Subscriptions and the discovery timeout are cleared before the base class teardown runs.
        presenter.subscribeDispose();
        super.onDestroy();
    }

    private class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener {
        @Override
        public void onClick(View v) {
            //是否连接网络
            if(NetWorkUtil.hasActiveNet(mActivity)) {
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_re_connected_kk");
                StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定_重试");
                showSearchingLayout(true);
                startAnimation();
                autoRefresh();
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item clicks are only reported to the analytics helper.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }
}
