/*
 * Lists the ways a PDU can reach the network and lets the user pick one. loadNetWayInfo requests
 * the device's supported interfaces and parses them into a FuncBean. updateWayList then builds a
 * list of automatic, plus wired and wireless when supported, and marks the row whose id matches
 * the one passed in. A tap on an unmarked row sends SmartPlugApi.setNetInterface under a loading
 * dialog and moves the mark only when the device answers result 0. Leaving the screen passes the
 * chosen id back only when it differs from the starting one.
 */
package pdu;

import app.adapter.BaseHolderAdapter;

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
import com.brivatia.sunlogin.bean.FuncBean;
import com.brivatia.sunlogin.bean.NetworkWay;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.ViewHolder2;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;

import app.parser.JsonRequests;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.socket.SmartPlugJsonParser;

/**
 * PDU 网络接入方式选择
 */
public class NetworkWaysFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadingDialog.OnTimeoutListener {
    /**
     * Arguments key for the id of the way in use on entry: 0 wired, 1 wireless, any other value
     * automatic.
     */
    public static final String CURRENT_WAYS_KEY = "current_ways";
    public View rootView;
    public ListView listView;
    public BaseHolderAdapter<NetworkWay> adapter;
    public ArrayList<NetworkWay> wayList;
    public String sn;
    /**
     * Id of the way in use when the screen opened; onBackPressed compares the final selection
     * against it.
     */
    public int currentWayId;
    /**
     * Row whose change is pending; it is copied into the adapter only after a successful save.
     */
    public int selectedPosition;
    /**
     * Holds the selector of the row bound last, since each bind overwrites it.
     */
    public ImageView selectorView;
    public String model;
    public LoadingDialog loadingDialog;  //加载中弹窗

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are read without a null check, so this fragment must be started with arguments
        // that hold KEY_SN.
        sn = bundle.getString("KEY_SN");
        currentWayId = bundle.getInt(CURRENT_WAYS_KEY);
        // The model stays null when the serial number is not in the device cache; it only feeds
        // analytics event names.
        SmartPlug smartPlug = DeviceCache.getSmartPlugById(sn);
        if (smartPlug != null) {
            model = smartPlug.getModel();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pdu_set_net_ways, null);
            initViews();
            initData();
        }
        return rootView;
    }

    private void initData() {
        wayList = new ArrayList<>();
        adapter = new BaseHolderAdapter<NetworkWay>(getActivity(), wayList, R.layout.network_ways_item) {
            @Override
            public void bindItem(ViewHolder2 holder, NetworkWay item) {
                holder.setText3(R.id.model_name, item.getNetworkName());
                selectorView = (ImageView) holder.findView(R.id.item_selector);
                // The selector shows only when the adapter has a selection and the item at that
                // position equals the row being bound.
                int position = getSelectedPosition();
                if (position != -1 && getItem(position).equals(item)) {
                    selectorView.setVisibility(View.VISIBLE);
                } else {
                    selectorView.setVisibility(View.INVISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadNetWayInfo();
    }

    /**
     * 展示加载中弹窗
     */
    private void showLoading() {
        //蒙层加载框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // The dialog is created once and reused, while its text, timeout and listener are set
        // again on every show.
        loadingDialog.setTipText(getString(R.string.checking));
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.show();
    }

    /**
     * 从获取到的信息之中使用网络接口id获取到要显示的字符串
     */
    public static String getNetWayName(int netWayId, Context context) {
        String text;
        // Maps an interface id to its label: 0 is wired only, 1 is wireless only, and any other
        // id, such as the 3 used for automatic, is auto setting.
        switch (netWayId) {
            case 0:
                text = context.getString(R.string.use_ether);
                break;
            case 1:
                text = context.getString(R.string.use_wireless);
                break;
            default:
                text = context.getString(R.string.auto_setting);
                break;
        }
        return text;
    }

    private void initViews() {
        TextView titleView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleView.setText(R.string.network_ways_setting);
        listView = rootView.findViewById(R.id.host_avatar_list);
    }

    /**
     * 尝试切换网络方式
     */
    private void switchNetWay(int position) {
        // Kept so onSaveResult knows which row to mark once the device confirms.
        selectedPosition = position;
        int netWorkId = wayList.get(position).getNetWorkId();
        String networkName;
        // Analytics labels follow the same id mapping as getNetWayName.
        switch (netWorkId) {
            case 0:
                networkName = "仅用有线上网";
                break;
            case 1:
                networkName = "仅用无线上网";
                break;
            default:
                networkName = "自动适配";
        }
        AnalyticsHelper.recordEventWithParams("开机设备_PDU" + model, "PDU_设置_上网方式设置", networkName);
        showLoading();
        Disposable disposable = SmartPlugApi.setNetInterface(sn, netWorkId)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSaveResult, this::onSaveError);
        // Added to the base fragment's disposable list.
        getDisposableList().add(disposable);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    public final void onSaveResult(String json) throws Exception {
        int result = JsonRequests.getIntFieldOrDefault(json, "result", -1);
        if (result == 0) {
            showToast(R.string.power_strip_remark_save_success);
            //修改保存,即为下次选中的item
            adapter.setSelectedPosition(selectedPosition);
            adapter.notifyDataSetChanged();
        } else {
            // On failure the earlier row stays marked.
            showToast(R.string.power_strip_remark_save_failed);
            //失败的话不改变
        }
        dismissLoadingDialog();
    }

    public final void onSaveError(Throwable e) throws Exception {
        showToast(R.string.power_strip_remark_save_failed);
        //失败的话不改变
        dismissLoadingDialog();
    }

    public final void loadNetWayInfo() {
        LoadingView.showLoadingView(rootView);
        // The raw response is parsed inside flatMap, so errors from parseFuncBean reach
        // onNetWayError in the same way as request errors.
        Disposable disposable = SmartPlugApi.requestNetInterface(sn)
                .flatMap(SmartPlugJsonParser::parseFuncBean)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::updateWayList, this::onNetWayError);
        getDisposableList().add(disposable);
    }

    /**
     * Only hides the loading view and logs, with no message to the user.
     */
    public final void onNetWayError(Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        if (e != null) {
            AppLog.error(AppLog.tag, ">>>>>>>>>>>>>" + "getNetWay error" + e.getLocalizedMessage());
        }
    }

    public final void updateWayList(FuncBean funcBean) {
        LoadingView.hideLoadingView(rootView);
        // Automatic (id 3) always comes first, then wired (0) and wireless (1) when the FuncBean
        // reports them; a device with only Wi-Fi gets ids 3 and 1.
        List<Integer> temp = new ArrayList<>();
        //加上自动适配
        temp.add(3);
        if (funcBean.isEthernet()) {
            temp.add(0);
        }
        if (funcBean.isWifi()) {
            temp.add(1);
        }
        wayList.clear();

        for (int i = 0; i < temp.size(); i++) {
            Integer netWorkWay = temp.get(i);
            NetworkWay networkWay = new NetworkWay();
            networkWay.setNetworkName(getNetWayName(netWorkWay, getActivity()));  //连接名称
            networkWay.setNetWorkId(netWorkWay);
            wayList.add(networkWay);
        }

        // If currentWayId matches no row, the loop leaves the adapter's selection as it was.
        adapter.setItems(wayList);
        for (int i = 0; i < wayList.size(); i++) {
            if (wayList.get(i).getNetWorkId() == currentWayId) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the new id under KEY_NET_CURRENT_WAY with KEY_NET_WAY_UPDATE only when the
        // selected position is valid and holds an id other than the starting one. Otherwise it
        // just goes back, and both paths report the event as handled.
        if (adapter != null) {
            int selectedPosition = adapter.getSelectedPosition();
            int size = wayList.size();
            if (size > 0 && selectedPosition >= 0 && size > selectedPosition) {
                int netWorkId = wayList.get(selectedPosition).getNetWorkId();
                if (netWorkId != currentWayId) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_NET_WAY_UPDATE", true);
                    bundle.putInt("KEY_NET_CURRENT_WAY", netWorkId);
                    backFragment(bundle);
                    return true;
                }
            }
        }
        backFragment();
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already marked only records the click.
        if (adapter.getSelectedPosition() != position) {
            switchNetWay(position);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onTimeOut() {
        // Called by the loading dialog when its timeout passes.
        showToast(R.string.ERROR_REQUEST_TIMEOUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing, so it cannot outlive the fragment.
        dismissLoadingDialog();
    }
}
