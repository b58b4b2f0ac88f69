/*
 * Runs the KVM-device discovery step of a setup guide. On resume, if the phone has an active
 * network, it shows the scanning layout and asks the presenter to discover hosts. Results come
 * back through updateKvmHost: no host shows the empty layout, one host is tested at once, and two
 * or more fill a list where a tapped row starts the test. The presenter answers in
 * onKvmTestNetwork, which opens the password screen or the IP setup screen with the tested host.
 * The fields host, index and isItem carry state from the test request to its answer.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.adapter.LanScanListViewAdapter;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.presenter.GuideKvmScanPresenter;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.ViewHolder;
import com.brivatia.sunlogin.widget.RadarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * kvm扫描UI
 */
public class GuideKvmScanUI extends BaseMVPFragmentUI<IGuideKvmScanView, GuideKvmScanPresenter> implements IGuideKvmScanView {

    private static final String TAG = GuideKvmScanUI.class.getSimpleName();
    /**
     * A single listener serves both the rescan button and taps on list rows.
     */
    private GuideKvmScanUI.EventListener mEventListener = new GuideKvmScanUI.EventListener();
    private Activity mActivity;

    /**
     * Host whose network test was last requested; it is put in the bundle for the next screen.
     */
    private Host host;
    private CommonAdapter<Host> kvmListAdapter;
    //页面的子布局
    private LinearLayout layout_kvm_scan;//扫描过程
    private LinearLayout layout_kvm_scan_result;//扫描结果(两台及以上)
    private LinearLayout layout_kvm_scan_less;//未扫描到设备或无网络
    /**
     * Last sorted discovery result. Positions from the list and from doTestNetwork index into it,
     * so it must match what the adapter shows.
     */
    private ArrayList<Host> kvmHosts;
    private View rootView;
    private Button btn_reset_scan;
    private ListView list_kvm;
    /**
     * Index of the host under test. onKvmTestNetwork navigates only for a result carrying this
     * same index.
     */
    private String index;
    public static final String ONE_ITEM_BACK = "one_item_back";

    private static final int SHOW_LAYOUT_SCAN = 0;
    private static final int SHOW_LAYOUT_SCAN_LESS = 1;
    private static final int SHOW_LAYOUT_SCAN_RESULT = 2;

    /**
     * Label of the tapped row, saved so it can be restored after the "..." suffix is added while
     * waiting.
     */
    private String item_snCode = "";
    private TextView item_text;
    /**
     * True when the test came from tapping a row, false for the automatic single-host test; its
     * negation is sent as ONE_ITEM_BACK.
     */
    private boolean isItem = false;
    private RadarView radarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment view is recreated, but listeners
        // are bound again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_scan, container, false);
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public GuideKvmScanPresenter createPresenter() {
        return new GuideKvmScanPresenter();
    }

    private void initView(View rootView) {
        layout_kvm_scan = rootView.findViewById(R.id.layout_kvm_scan);
        layout_kvm_scan_result = rootView.findViewById(R.id.layout_kvm_scan_result);
        layout_kvm_scan_less = rootView.findViewById(R.id.layout_kvm_scan_less);
        btn_reset_scan = rootView.findViewById(R.id.btn_reset_scan);
        list_kvm = rootView.findViewById(R.id.list_kvm);
        radarView = rootView.findViewById(R.id.radarView);
        btn_reset_scan.setOnClickListener(mEventListener);
        list_kvm.setOnItemClickListener(mEventListener);
    }

    /**
     * 自动搜索附近的KK
     */
    private void autoRefresh() {
        presenter.kvmDiscovery();
    }

    /**
     * 显示不同布局
     *
     * @param type 显示扫描中布局、未扫描到设备的布局或两台及以上的布局
     */
    public void showLayoutWithType(int type) {
        switch (type) {
            case SHOW_LAYOUT_SCAN:
                layout_kvm_scan.setVisibility(View.VISIBLE);
                layout_kvm_scan_less.setVisibility(View.GONE);
                layout_kvm_scan_result.setVisibility(View.GONE);
                // The radar animation runs only while the scanning layout is shown; the other two
                // layouts stop it.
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
                break;
        }
    }

    @Override
    public void updateKvmHost(ArrayList<Host> discoveryHost) {
        // A null result keeps the previous list. For example, three hosts found earlier followed
        // by a null update still show those three.
        if (discoveryHost != null) {
            kvmHosts = (ArrayList<Host>) LanScanListViewAdapter.sortHostList(discoveryHost);
        }
        if (kvmHosts == null || kvmHosts.size() <= 0) {
            showLayoutWithType(SHOW_LAYOUT_SCAN_LESS);
        } else {
            // A lone host never appears in the list; its network test starts directly, and only
            // with an active network.
            if (kvmHosts.size() == 1) {
                //如果检测到一台KK则直接让其连接
                isItem = false;
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    doTestNetwork(0);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    showLayoutWithType(SHOW_LAYOUT_SCAN_LESS);
                }
            } else {
                showLayoutWithType(SHOW_LAYOUT_SCAN_RESULT);
                // The adapter is built on the first multi-host result and bound to the list; later
                // results only hand it the new list.
                if (kvmListAdapter == null) {
                    kvmListAdapter = new CommonAdapter<Host>(mActivity, kvmHosts, R.layout.guide_kvm_discovery_item) {
                        @Override
                        public void convert(ViewHolder helper, Host item) {
                            // A row shows the formatted serial number, or the MAC address when the
                            // serial is empty.
                            String snCode = item.getSN();
                            if (!TextUtils.isEmpty(snCode)) {
                                snCode = UIUtils.formatSnCode(snCode);
                            } else {
                                snCode = item.getKvmMac();
                            }
                            helper.setText(R.id.guide_kvm_item, snCode);
                        }
                    };
                    list_kvm.setAdapter(kvmListAdapter);
                    kvmListAdapter.notifyDataSetChanged();
                } else {
                    kvmListAdapter.updetaData(kvmHosts);
                }
            }
        }
    }

    /**
     * 点击条目或者自动连接当前KK
     *
     * @param position 点击条目
     */
    private void doTestNetwork(int position) {
        // A host with an empty index sends no test request, so no result and no navigation follow.
        host = kvmHosts.get(position);
        if (host != null && !TextUtils.isEmpty(host.getIndex())) {
            index = host.getIndex();
            presenter.testKvmNetWork(index);
        }
    }

    @Override
    public void onKvmTestNetwork(TestKvmNetworkBean netBean) {
        // Undoes what onItemClick did to the tapped row: restores its background and label and
        // enables the list again.
        if (isItem) {
            item_text.setBackgroundResource(R.drawable.guide_kvm_selector);
            item_text.setText(item_snCode);
            list_kvm.setEnabled(true);
        }
        Bundle bundle = new Bundle();
        // Tells the next screen that the host came from discovery and whether it was chosen from a
        // list.
        bundle.putBoolean("host_is_from_discovery",true);
        bundle.putSerializable("is_kvm_host", host);
        bundle.putBoolean(ONE_ITEM_BACK,!isItem);
        // Status 1 for the tested host opens the password screen; either branch passes the same
        // bundle.
        if (1 == netBean.getNetstatus() && netBean.getKvmIndex().equals(index)) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_password");
            if (!isItem) {
                startFragment(GuideKvmSetPasswordUI.class, bundle);
            } else {
                startFragment(GuideKvmSetPasswordUI.class, bundle);
            }
        } else {
            // Any other status for the tested host opens the IP setup screen. A result for a
            // different index opens nothing.
            if (netBean.getKvmIndex().equals(index)) {
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip");
                if (!isItem) {
                    startFragment(GuideKvmSetIpUI.class, bundle, true);
                } else {
                    startFragment(GuideKvmSetIpUI.class, bundle, true);
                }
            }
        }
    }


    @Override
    public void showToastMessage(int toastId) {

    }

    @Override
    public void showToastMessage(String toastString) {
        Toast.makeText(mActivity, toastString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    protected boolean onLeftClick() {
        LogUtil.d(TAG, "onLeftClick");
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning restarts on every resume, so coming back to this screen runs discovery again.
        if (NetWorkUtil.hasActiveNet(mActivity)) {
            showLayoutWithType(SHOW_LAYOUT_SCAN);
            autoRefresh();
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            showLayoutWithType(SHOW_LAYOUT_SCAN_LESS);
        }
        MobclickAgent.onPageStart("GuideKvmScanUI");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideKvmScanUI");
    }

    @Override
    public void onDestroy() {
        // Presenter subscriptions are disposed before the fragment is torn down, so later
        // discovery results are not delivered to it.
        presenter.subscribeDispose();
        super.onDestroy();
    }


    private class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            // A rescan needs an active network; without one only the dialog appears and the
            // current layout stays.
            if (NetWorkUtil.hasActiveNet(mActivity)) {
                showLayoutWithType(SHOW_LAYOUT_SCAN);
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_rescan");
                autoRefresh();
            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_switch_kk");
            // The label is read before it changes, so item_snCode keeps the plain text without
            // "...".
            item_text = view.findViewById(R.id.guide_kvm_item);
            item_snCode = item_text.getText().toString();
            // Only a host with an index is tested, so only then the row waits for a result.
            if (!TextUtils.isEmpty(kvmHosts.get(position).getIndex())) {
                item_text.setBackgroundResource(R.drawable.shape_guide_kvm_pressed);
                item_text.setText(item_snCode + "...");
                isItem = true;
                list_kvm.setEnabled(false);
            }
            // Called for every tap. A host with no index was not marked as waiting above, and
            // doTestNetwork skips it too.
            doTestNetwork(position);
        }
    }
}
