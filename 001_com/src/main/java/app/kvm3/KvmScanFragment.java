/*
 * Scans for unbound KVM devices with a radar animation and lets the user pick one for a network
 * test. onResume and the rescan button switch to the scanning state and start discovery.
 * onDevicesLoaded then shows the empty state, tests a single device directly, or lists several
 * devices for the user to tap. A tapped row is marked busy and the list disabled until
 * onKvmNetworkTested restores it and opens password setup or network settings for the matching
 * index.
 */
package app.kvm3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.widget.RadarView;

import app.adapter.BaseHolderAdapter;
import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.util.ViewHolder2;
import app.device2.DeviceInfoUtils;
import app.kvm.KvmNetworkFragment;
import app.kvm.bind.GuideKvmSetPasswordUI;
import app.mvp.PresenterActivity;

import java.util.ArrayList;

/**
 * 主动扫描可用的控控
 */

public class KvmScanFragment extends PresenterActivity<KvmContract.KvmView, KvmDiscoveryPresenter> implements KvmContract.KvmView {
    public static final String TAG = "o";

    public LinearLayout scanLayout;
    public LinearLayout resultLayout;
    public LinearLayout noDeviceLayout;
    public ListView listView;
    public ArrayList<RemoteDevice> devices;
    public BaseHolderAdapter<RemoteDevice> adapter;
    public View rootView;
    public Activity activity;
    public TextView selectedItemText;
    public final ScanClickHandler clickHandler = new ScanClickHandler();
    public RadarView mRadarView;
    /**
     * True only while a tapped row waits for its test result; a single-device test leaves it
     * false, so onKvmNetworkTested does not touch selectedItemText.
     */
    public boolean itemSelected = false;
    public String kvmIndex;
    public String selectedName;
    /**
     * States for applyScanState; each one shows a single layout, and the radar runs only while
     * scanning.
     */
    public static final int STATE_SCANNING = 0;
    public static final int STATE_NO_DEVICE = 1;
    public static final int STATE_RESULT_LIST = 2;

    private void initView(View rootView) {
        scanLayout = rootView.findViewById(R.id.layout_kvm_scan);
        resultLayout = rootView.findViewById(R.id.layout_kvm_scan_result);
        noDeviceLayout = rootView.findViewById(R.id.layout_kvm_scan_less);
        rootView.findViewById(R.id.btn_reset_scan).setOnClickListener(clickHandler);
        listView = rootView.findViewById(R.id.list_kvm);
        mRadarView = rootView.findViewById(R.id.radarView);
        // The same handler serves the rescan button and the list taps.
        listView.setOnItemClickListener(clickHandler);
    }

    private void startDiscovery() {
        presenter.startDiscovery();
    }

    @Override
    public KvmDiscoveryPresenter createPresenter() {
        return new KvmDiscoveryPresenter();
    }

    @Override
    public void onKvmNetworkTested(TestKvmNetworkBean netBean) {
        // Restores the row tapped in onItemClick to its normal background and text and re-enables
        // the list.
        if (itemSelected) {
            selectedItemText.setBackgroundResource(R.drawable.guide_kvm_selector);
            selectedItemText.setText(selectedName);
            listView.setEnabled(true);
        }
        // The radar is stopped here because a single-device scan is tested directly and never
        // leaves the scanning state.
        if (mRadarView != null) {
            mRadarView.stopScan();
        }
        Bundle bundle = new Bundle();
        bundle.putString("kvm_index", kvmIndex);
        // Net status 1 with a matching index opens password setup, and any other status with a
        // matching index opens network settings. A result for another index only restores the row
        // and stops the radar. Both targets get the index under "kvm_index".
        if (1 == netBean.getNetstatus() && netBean.getKvmIndex().equals(kvmIndex)) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_password");
            AnalyticsHelper.recordKeyValue("控控添加", "已有控控_有线绑定_设置访问密码");
            startFragment(GuideKvmSetPasswordUI.class, bundle, true);
        } else if (netBean.getKvmIndex().equals(kvmIndex)) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_ip");
            startFragment(KvmNetworkFragment.class, bundle, true);
        }

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showToastMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastMessage(String message) {
        showToast(message);
    }

    @Override
    public void onDevicesLoaded(ArrayList<RemoteDevice> list) {
        devices = list;
        if (devices == null || devices.size() <= 0) {
            //未扫到设备
            applyScanState(STATE_NO_DEVICE);
        } else {
            // Exactly one device is tested without showing a list, and the scanning state stays
            // until the result arrives; with no network the no-device state and a dialog are shown
            // instead. Two or more devices show the result list.
            if (list.size() == 1) {
                itemSelected = false;
                //直接开始配网
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    selectDevice(0);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    applyScanState(STATE_NO_DEVICE);
                }
            } else {
                //结果界面
                applyScanState(STATE_RESULT_LIST);
                showDeviceList();
            }
        }
    }

    public final void showDeviceList() {
        // The adapter is created once with the current list, and later loads pass the new list
        // through setItems. Each row shows the SN formatted by DeviceUtils.addSpacesEvery4, or the
        // MAC address when the SN is empty.
        if (adapter == null) {
            adapter = new BaseHolderAdapter<RemoteDevice>(activity, devices, R.layout.guide_kvm_discovery_item) {
                @Override
                public void bindItem(ViewHolder2 holder, RemoteDevice device) {
                    final String sn = DeviceInfoUtils.getKvmSn2(device);
                    String info;
                    if (TextUtils.isEmpty(sn)) {
                        info = DeviceInfoUtils.getKvmMac2(device);
                    } else {
                        info = DeviceUtils.addSpacesEvery4(sn);
                    }
                    holder.setText3(R.id.guide_kvm_item, info);
                }
            };
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(devices);
        }
    }

    /**
     * An empty KVM index starts no test; kvmIndex is stored before testing so that the result can
     * be matched.
     */
    private void selectDevice(int position) {
        String kvmIndex = DeviceInfoUtils.getKvmIndex2(devices.get(position));
        if (!TextUtils.isEmpty(kvmIndex)) {
            this.kvmIndex = kvmIndex;
            presenter.testKvmNetwork(kvmIndex);
        }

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
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_scan, container, false);
            initView(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Stops discovery and any running test on destroy, if the presenter exists.
        if (presenter != null) {
            presenter.stopDiscovery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public boolean onLeftClick() {
        // A left click is handled the same way as back.
        return onBackPressed();
    }


    @Override
    public void onResume() {
        setLightMode();
        // Without a network the no-device state is shown with a dialog, and no scan starts.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            //连接成功，开始扫描设备
            applyScanState(STATE_SCANNING);
            startDiscovery();
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            applyScanState(STATE_NO_DEVICE);
        }
    }

    /**
     * Unknown states change nothing. mRadarView must already be set by initView before any call.
     */
    public final void applyScanState(int state) {
        switch (state) {
            case STATE_SCANNING:
                scanLayout.setVisibility(View.VISIBLE);
                noDeviceLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                mRadarView.startScan();
                break;
            case STATE_NO_DEVICE:
                scanLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                mRadarView.stopScan();
                break;
            case STATE_RESULT_LIST:
                scanLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                mRadarView.stopScan();
                break;
            default:
                break;
        }
    }

    public class ScanClickHandler implements View.OnClickListener, AdapterView.OnItemClickListener {
        @Override
        public void onClick(View v) {
            // Rescan: with a network it returns to the scanning state, records analytics and
            // restarts discovery. Without one only the dialog appears and the current state stays.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                //连接成功，开始扫描设备
                applyScanState(STATE_SCANNING);
                //添加记录
                AnalyticsHelper.recordKeyValue("控控添加", "已有控控_有线绑定_重新扫描");
                AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_rescan");
                startDiscovery();
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //添加记录
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_switch_kk");
            // The tapped row's label; the restore in onKvmNetworkTested uses the same view.
            selectedItemText = view.findViewById(R.id.guide_kvm_item);
            selectedName = selectedItemText.getText().toString();
            // Only a device with a KVM index is tested, so only then the row waits for a result.
            if (!TextUtils.isEmpty(DeviceInfoUtils.getKvmIndex2(devices.get(position)))) {
                selectedItemText.setBackgroundResource(R.drawable.shape_guide_kvm_pressed);
                selectedItemText.setText(selectedName + "...");

                itemSelected = true;
                listView.setEnabled(false);
            }
            // selectDevice also runs for a device without an index; it then starts no test, and
            // the row, which was not marked, stays as it was.
            selectDevice(position);
        }

    }
}
