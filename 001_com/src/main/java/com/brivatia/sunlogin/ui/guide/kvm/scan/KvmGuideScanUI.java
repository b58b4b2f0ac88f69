/*
 * A fragment that scans the local network for KVM devices and sends the user to the next setup
 * step. On resume, if the network is active, it shows the radar layout and asks the presenter to
 * discover devices, and the presenter reports back through updateKvmHost. With one host it tests
 * that host's network at once, with several it lists them and waits for a tap, and with a null or
 * empty list it shows the scan-less layout. onKvmTestNetwork then opens the login screen when
 * netstatus is 1, or the set-IP screen otherwise. It acts only when the result's index matches the
 * index last requested, which index, isItem, item_text and item_snCode carry between the tap, the
 * request and the result.
 */
package com.brivatia.sunlogin.ui.guide.kvm.scan;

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
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.ui.guide.kvm.dologin.KvmGuideDoLoginUIView;
import com.brivatia.sunlogin.ui.guide.kvm.setip.KvmGuideSetIpUI;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.RadarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class KvmGuideScanUI
        extends BaseMVPFragmentUI<KvmGuideScanContract.IKvmGuideScanView, KvmGuideScanPresenter>
        implements KvmGuideScanContract.IKvmGuideScanView {

    private static final String TAG = KvmGuideScanUI.class.getSimpleName();
    /**
     * Layout modes understood by showLayoutWithType: scanning with the radar running, nothing
     * found, and the device list.
     */
    private static final int SHOW_LAYOUT_SCAN = 0;
    private static final int SHOW_LAYOUT_SCAN_LESS = 1;
    private static final int SHOW_LAYOUT_SCAN_RESULT = 2;

    private Activity mActivity;
    private ListView list_kvm;
    /**
     * KVM index of the device whose network test was last requested; onKvmTestNetwork navigates
     * only for results carrying this index.
     */
    private String index;
    /**
     * True once a list row was tapped and marked as pending, so onKvmTestNetwork knows to restore
     * that row; the single-host path sets it to false because no row is involved.
     */
    private boolean isItem = false;
    /**
     * Row text captured before "..." is appended, used to restore the label when the test result
     * comes back.
     */
    private String item_snCode;
    private TextView item_text;
    private ArrayList<RemoteDevice> kvmHosts;
    private CommonAdapter<RemoteDevice> kvmListAdapter;
    private RadarView radarView;
    private LinearLayout layout_kvm_scan;
    private LinearLayout layout_kvm_scan_result;
    private LinearLayout layout_kvm_scan_less;

    private View rootView;

    /**
     * One listener instance serves both the rescan button and taps on the device list.
     */
    private final EventListener mEventListener = new EventListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so initView and its view lookups run only once even when the
        // fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_scan, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        layout_kvm_scan = (LinearLayout) view.findViewById(R.id.layout_kvm_scan);
        layout_kvm_scan_result = (LinearLayout) view.findViewById(R.id.layout_kvm_scan_result);
        layout_kvm_scan_less = (LinearLayout) view.findViewById(R.id.layout_kvm_scan_less);
        view.findViewById(R.id.btn_reset_scan).setOnClickListener(mEventListener);
        list_kvm = (ListView) view.findViewById(R.id.list_kvm);
        radarView = (RadarView) view.findViewById(R.id.radarView);
        list_kvm.setOnItemClickListener(mEventListener);
    }

    /**
     * 更新kvm主机信息
     *
     * @param kvmHosts 主机信息数据
     */
    @Override
    public void updateKvmHost(ArrayList<RemoteDevice> kvmHosts) {
        // Kept as the backing list for the adapter and for the position lookups in doTestNetwork
        // and onItemClick, so positions index into the same list that is displayed.
        this.kvmHosts = kvmHosts;
        if (null != kvmHosts && kvmHosts.size() > 0) {
            // A single device skips the list and is tested directly at position 0, provided the
            // network is active.
            if (this.kvmHosts.size() == 1) {
                isItem = false;
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    int position = 0;
                    doTestNetwork(position);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    showLayoutWithType(SHOW_LAYOUT_SCAN_LESS);
                }
            } else {
                // Several devices: show the result layout and let the user pick one, which leads
                // to onItemClick.
                showLayoutWithType(SHOW_LAYOUT_SCAN_RESULT);
                initKvmAdapter();
            }
        } else {
            showLayoutWithType(SHOW_LAYOUT_SCAN_LESS);
        }
    }

    /**
     * Shows exactly one of the three layouts and runs the radar animation only in scan mode; an
     * unknown type changes nothing.
     */
    private void showLayoutWithType(int type) {
        switch (type) {
            case SHOW_LAYOUT_SCAN:
                layout_kvm_scan.setVisibility(View.VISIBLE);
                layout_kvm_scan_less.setVisibility(View.GONE);
                layout_kvm_scan_result.setVisibility(View.GONE);
                radarView.startScan();
                break;
            case SHOW_LAYOUT_SCAN_LESS:
                layout_kvm_scan.setVisibility(View.GONE);
                layout_kvm_scan_less.setVisibility(View.VISIBLE);
                layout_kvm_scan_result.setVisibility(View.GONE);
                radarView.stopScan();
                break;
            case SHOW_LAYOUT_SCAN_RESULT:
                layout_kvm_scan.setVisibility(View.GONE);
                layout_kvm_scan_less.setVisibility(View.GONE);
                layout_kvm_scan_result.setVisibility(View.VISIBLE);
                radarView.stopScan();
                break;
            default:
        }
    }

    private void initKvmAdapter() {
        // The adapter is built and attached on the first multi-device result; later results only
        // swap its data through updateData.
        if (kvmListAdapter == null) {
            kvmListAdapter = new CommonAdapter<RemoteDevice>(mActivity,
                    kvmHosts, R.layout.guide_kvm_discovery_item) {
                @Override
                public void convert(ViewHolder helper, RemoteDevice item) {
                    // Each row shows the formatted serial number, or the MAC address when the
                    // serial number is empty.
                    String kvmSN = RemoteDeviceUtils.getKvmSN(item);
                    if (TextUtils.isEmpty(kvmSN)) {
                        kvmSN = RemoteDeviceUtils.getKvmMac(item);
                    } else {
                        kvmSN = KvmOperationUtils.formatSnCode(kvmSN);
                    }
                    helper.setText(R.id.guide_kvm_item, kvmSN);
                }
            };
            list_kvm.setAdapter(kvmListAdapter);
            kvmListAdapter.notifyDataSetChanged();
        } else {
            kvmListAdapter.updateData(kvmHosts);
        }
    }

    @Override
    public void onKvmTestNetwork(TestKvmNetworkBean testKvmNetworkBean) {
        // Undo the pending styling set in onItemClick: restore the original background and text
        // and re-enable the list.
        if (isItem) {
            item_text.setBackgroundResource(R.drawable.guide_kvm_selector);
            item_text.setText(item_snCode);
            list_kvm.setEnabled(true);
        }
        if (null != radarView) {
            radarView.stopScan();
        }
        // The next screen receives the index under the key "kvm_index".
        Bundle bundle = new Bundle();
        bundle.putString("kvm_index", index);
        // netstatus 1 with a matching index opens the login step; a matching index with any other
        // netstatus opens the set-IP step. A result for another index only resets the row and
        // stops the radar.
        if (1 == testKvmNetworkBean.getNetstatus()
                && testKvmNetworkBean.getKvmIndex().equals(index)) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_password");
            StatisticUtil.sendSensorEvent("控控添加", "已有控控_有线绑定_设置访问密码");
            //可联网执行登录
            startFragment(KvmGuideDoLoginUIView.class, bundle, true);
        } else if (testKvmNetworkBean.getKvmIndex().equals(index)) {
            //未联网执行设置IP
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip");
            startFragment(KvmGuideSetIpUI.class, bundle, true);
        }
    }

    /**
     * 测试网络
     */
    private void doTestNetwork(int i) {
        // A device with an empty index triggers no request, and index keeps its previous value.
        String kvmIndex = RemoteDeviceUtils.getKvmIndex(kvmHosts.get(i));
        if (!TextUtils.isEmpty(kvmIndex)) {
            index = kvmIndex;
            presenter.testKvmNetWork(index);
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

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here and pops this fragment.
        backFragment();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setLightMode here is paired with setDefaultMode in onPause.
        setLightMode();

        // Each resume restarts discovery, so coming back from a later step scans again. Without a
        // network it shows the no-connection dialog and the scan-less layout instead.
        if (NetWorkUtil.hasActiveNet(mActivity)) {
            showLayoutWithType(SHOW_LAYOUT_SCAN);
            autoRefresh();
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            showLayoutWithType(SHOW_LAYOUT_SCAN_LESS);
        }
    }

    /**
     * 自动刷新局域网搜索
     */
    private void autoRefresh() {
        presenter.kvmDiscovery();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public KvmGuideScanPresenter createPresenter() {
        return new KvmGuideScanPresenter();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter's subscriptions before the fragment is torn down, so late results
        // are not delivered to a destroyed view.
        if (null != presenter) {
            presenter.subscribeDispose();
        }
        super.onDestroy();
    }

    /**
     * Left empty; progress is shown by the radar layout instead.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    private class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View view) {
            // A rescan happens only with an active network; otherwise only the dialog appears and
            // the current layout stays.
            if (NetWorkUtil.hasActiveNet(mActivity)) {
                //重新扫描
                showLayoutWithType(SHOW_LAYOUT_SCAN);
                StatisticUtil.sendSensorEvent("控控添加", "已有控控_有线绑定_重新扫描");
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_rescan");
                autoRefresh();
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_switch_kk");
            //条目
            item_text = (TextView) view.findViewById(R.id.guide_kvm_item);
            item_snCode = item_text.getText().toString();
            // Only rows with a non-empty index get the pending look and lock the list, because
            // doTestNetwork sends no request for the others and no result would unlock them.
            if (!TextUtils.isEmpty(RemoteDeviceUtils.getKvmIndex(kvmHosts.get(position)))) {
                item_text.setBackgroundResource(R.drawable.shape_guide_kvm_pressed);
                item_text.setText(item_snCode + "...");
                isItem = true;
                list_kvm.setEnabled(false);
            }
            doTestNetwork(position);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

}
