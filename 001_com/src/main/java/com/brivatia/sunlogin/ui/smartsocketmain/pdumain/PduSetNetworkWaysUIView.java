/*
 * Shows a PDU's network access options in a list and lets the user switch between them. The
 * options come from getFunctionList, whose request result is parsed and passed to updateView,
 * which fills datas and marks the row matching currentWays. Tapping a different row sends the
 * choice to the device through updateAdapter, and the selection moves only when the device answers
 * with result 0. Back navigation compares the selected id with the id the screen opened with and,
 * if they differ, hands the new id back to the previous fragment.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.FuncBean;
import com.brivatia.sunlogin.bean.NetworkWay;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：PDU 设置上网方式
 */
public class PduSetNetworkWaysUIView extends FragmentUI implements AdapterView.OnItemClickListener, LoadingDialog.OnTimeoutListener {
    private ArrayList<NetworkWay> datas;
    private CommonAdapter<NetworkWay> mAdapter;
    private ListView mListView;

    private String sn;
    private int clickPosition;
    private String modelType;
    private LoadingDialog loadingDialog;
    private View mView;
    private ImageView itemSelector;
    private int currentWays;

    public static final String CURRENT_WAYS = "current_ways";

    /**
     * Maps a network id to its label: 0 is wired, 1 is wireless, and every other id, including the
     * 3 that updateView always adds, gets the automatic label.
     */
    public static String getNetWorkName(int netWorkId, Context context) {
        switch (netWorkId) {
            case 0:
                return context.getString(R.string.use_ether);
            case 1:
                return context.getString(R.string.use_wireless);
            default:
                return context.getString(R.string.auto_setting);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The serial number and starting id both come from the caller's arguments; modelType stays
        // null when no plug is stored for that serial number.
        sn = bundle.getString("KEY_SN");
        currentWays = bundle.getInt(CURRENT_WAYS);
        SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        if (smartPlug != null) {
            modelType = smartPlug.getModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so initView and initData run once per fragment
        // instance even if the view is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pdu_set_net_ways, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.network_ways_setting);
        mListView = (ListView) mView.findViewById(R.id.host_avatar_list);
    }

    private void initData() {
        datas = new ArrayList<>();
        mAdapter = new CommonAdapter<NetworkWay>(getActivity(), datas, R.layout.network_ways_item) {
            @Override
            public void convert(ViewHolder holder, NetworkWay item) {
                holder.setText(R.id.model_name, item.getNetworkName());
                itemSelector = (ImageView) holder.getView(R.id.item_selector);
                // A row shows its check mark only when it equals the adapter's selected item; a
                // selection of -1 hides the mark on every row.
                int selectItem = getSelectItem();
                if (selectItem != -1 && this.getItem(selectItem).equals(item)) {
                    itemSelector.setVisibility(View.VISIBLE);
                } else {
                    itemSelector.setVisibility(View.INVISIBLE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getFunctionList();
    }

    private void getFunctionList() {
        LoadingAnimUtil.startAnim(mView);
        // The raw reply is turned into a FuncBean and delivered to updateView on the scheduler set
        // by switchSchedulers. The error path only stops the animation and logs, so the list stays
        // empty.
        Disposable disposable = SocketRequestUtils.getPduNetInter(sn)
                .flatMap(SocketMainUIParse::parsePduFuncs)
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::updateView, throwable -> {
                    LoadingAnimUtil.stopAnim(mView);
                    if (throwable != null) {
                        LogUtil.e(LogUtil.TAG, ">>>>>>>>>>>>>getNetWay error" + throwable.getLocalizedMessage());
                    }
                });
        getDisposableList().add(disposable);
    }

    private void updateView(FuncBean item) {
        LoadingAnimUtil.stopAnim(mView);
        // Automatic (id 3) is always the first option, then wired and wireless if the device
        // reports them. With both supported the list is [3, 0, 1], and a currentWays of 1 selects
        // index 2.
        List<Integer> netWorkIds = new ArrayList<>();
        netWorkIds.add(3);
        if (item.isEthernet()) {
            netWorkIds.add(0);
        }
        if (item.isWifi()) {
            netWorkIds.add(1);
        }
        datas.clear();
        for (int i = 0; i < netWorkIds.size(); i++) {
            NetworkWay networkWay = new NetworkWay();
            Integer integer = netWorkIds.get(i);
            networkWay.setNetworkName(getNetWorkName(integer, getActivity()));
            networkWay.setNetWorkId(integer);
            datas.add(networkWay);
        }
        // datas is the same list the adapter was built with, so it is cleared and refilled in
        // place before updateData is called.
        mAdapter.updateData(datas);
        // Selects the first row whose id equals currentWays; if none matches, no selection is set
        // here.
        for (int i = 0; i < datas.size(); i++) {
            NetworkWay networkWay = datas.get(i);
            if (networkWay.getNetWorkId() == currentWays) {
                mAdapter.setSelectItem(i);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected sends nothing to the device.
        if (mAdapter.getSelectItem() != position) {
            updateAdapter(position);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    private void updateAdapter(int position) {
        // The position is kept in a field so the asynchronous success callback knows which row to
        // select.
        clickPosition = position;
        int netWorkId = datas.get(position).getNetWorkId();
        String netWay;
        if (netWorkId == 0) {
            netWay = "仅用有线上网";
        } else if (netWorkId == 1) {
            netWay = "仅用无线上网";
        } else {
            netWay = "自动适配";
        }
        String name = "开机设备_PDU" + modelType;
        StatisticUtil.sendSensorEvent(name, "PDU_设置_上网方式设置", netWay);
        showLoading();
        Disposable disposable = SocketRequestUtils.setPduNetworkWays(sn, netWorkId)
                .compose(Subscribe.switchSchedulers())
                .subscribe(response -> {
                    // A reply without a "result" field counts as -1, i.e. failure, and the old
                    // selection stays in place.
                    int code = JSONUtils.parseJsonInt(response, "result", -1);
                    if (code == 0) {
                        showToast(R.string.power_strip_remark_save_success);
                        mAdapter.setSelectItem(clickPosition);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(R.string.power_strip_remark_save_failed);
                    }
                    dismissLoadingDialog();
                }, throwable -> {
                    showToast(R.string.power_strip_remark_save_failed);
                    dismissLoadingDialog();
                });
        getDisposableList().add(disposable);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case. The new way is passed back only when the selected id differs
        // from the id the screen opened with; otherwise the screen closes without a result bundle.
        if (mAdapter != null) {
            int selectItem = mAdapter.getSelectItem();
            int size = datas.size();
            // -1 means no way is selected yet
            if (size > 0 && selectItem >= 0 && size > selectItem) {
                NetworkWay networkWay = datas.get(selectItem);
                int wayId = networkWay.getNetWorkId();
                if (wayId != currentWays) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_NET_WAY_UPDATE", true);
                    bundle.putInt("KEY_NET_CURRENT_WAY", wayId);
                    backFragment(bundle);
                    return true;
                }
            }
        }
        backFragment();
        return true;
    }

    private void showLoading() {
        // One dialog is created lazily and reused for every later save request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setTips(getString(R.string.checking));
        // The timeout is 30 * 1000 ms, i.e. 30 seconds, after which onTimeOut shows a timeout
        // toast.
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.ERROR_REQUEST_TIMEOUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if it is still showing, so it does not outlive the fragment.
        dismissLoadingDialog();
    }

}
