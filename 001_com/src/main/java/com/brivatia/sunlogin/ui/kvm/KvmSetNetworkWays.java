/*
 * Lets the user pick how a remote device connects to the network, from the mode ids passed in the
 * arguments, and sends the choice to the server. onCreate reads the offered ids, the current mode
 * and the device. initData turns each id into a named row and marks the row that matches the
 * current mode. A tap on a different row stores its position in clickPosition and calls
 * updateAdapter, which sends the request with the stored password; the row mark moves only when
 * the server returns err_no 0. An err_no of 1 opens showDialog, which resends for the same
 * clickPosition with the typed password, and on back a changed mode is handed back under
 * SWITCH_WAYS.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.NetworkWay;
import com.brivatia.sunlogin.dialog.InputPasswordDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class KvmSetNetworkWays extends FragmentUI implements AdapterView.OnItemClickListener, LoadingDialog.OnTimeoutListener {
    private View mView;
    private ListView mListView;
    private CommonAdapter<NetworkWay> mAdapter;
    private RemoteDevice mHost;
    private String mPassword;
    /**
     * Mode ids offered by the caller under NETWORK_WAYS; initData builds one row per id, in the
     * same order.
     */
    private ArrayList<Integer> lists;
    /**
     * Rows built from lists index for index, so an adapter position indexes both lists.
     */
    private ArrayList<NetworkWay> datas;
    /**
     * Mode the screen was opened with; onBackPressed compares the confirmed row against it to
     * decide whether to return a result.
     */
    private int currentWays;
    private ImageView itemSelector;
    public static final String NETWORK_WAYS = "network_ways";
    public static final String CURRENT_WAYS = "current_ways";
    /**
     * Position of the last tapped row, kept so that a retry after the password prompt resends the
     * same choice.
     */
    private int clickPosition;
    private LoadingDialog loadingDialog;
    /**
     * True between submitting a password in the dialog and the next server reply, so that an
     * err_no of 1 can be recognised as a rejected typed password.
     */
    private boolean isInputPwd;
    /**
     * 定义网口获取方式: 0 自动分配 1 仅有线联网 2 仅无线联网 3 移动网络
     */
    public static final int NET_WORK_AUTO = 0;
    public static final int NET_WORK_ETHER = 1;
    public static final int NET_WORK_WIRELESS = 2;
    public static final int NET_WORK_MOBILE = 3;
    public static final String SWITCH_WAYS = "switch_ways";
    private InputPasswordDialog inputPasswordDialog;


    /**
     * Maps a mode id to its display text; any id outside 0..3 falls back to the automatic label,
     * so 7 gives the same text as 0.
     */
    public static String getNetWorkName(int way, Context context) {
        String resStrId;
        switch (way) {
            case NET_WORK_AUTO:
                resStrId = context.getString(R.string.auto_setting);
                break;
            case NET_WORK_ETHER:
                resStrId = context.getString(R.string.use_ether);
                break;
            case NET_WORK_WIRELESS:
                resStrId = context.getString(R.string.use_wireless);
                break;
            case NET_WORK_MOBILE:
                resStrId = context.getString(R.string.use_mobile_network);
                break;
            default:
                resStrId = context.getString(R.string.auto_setting);
                break;
        }
        return resStrId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // lists must be present, because initData iterates it with no null check.
        lists = bundle.getIntegerArrayList(NETWORK_WAYS);
        currentWays = bundle.getInt(CURRENT_WAYS);
        // The device is looked up by the id passed in the arguments, and its KVM password key is
        // later derived from it.
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and then kept, so returning to this fragment reuses the
        // list and its selection instead of rebuilding them.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tabmore_host_avatar_list, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.network_ways_setting);
        mListView = mView.findViewById(R.id.host_avatar_list);
    }

    private void initData() {

        datas = new ArrayList<>();
        for (Integer integer : lists) {
            NetworkWay networkWay = new NetworkWay();
            networkWay.setNetWorkId(integer);
            networkWay.setNetworkName(getNetWorkName(integer, getActivity()));
            datas.add(networkWay);
        }
        // convert shows the check mark only on the row equal to the adapter's selected item; a
        // selection of -1 hides the mark on every row.
        mAdapter = new CommonAdapter<NetworkWay>(getActivity(), datas, R.layout.network_ways_item) {
            @Override
            public void convert(ViewHolder holder, NetworkWay item) {
                holder.setText(R.id.model_name, item.getNetworkName());
                itemSelector = (ImageView) holder.getView(R.id.item_selector);
                int selectItem = getSelectItem();
                if (selectItem != -1 && getItem(selectItem).equals(item)) {
                    itemSelector.setVisibility(View.VISIBLE);
                } else {
                    itemSelector.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Selects the first row whose id equals currentWays; if no row matches, the adapter's
        // selection is left unchanged.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getNetWorkId() == currentWays) {
                mAdapter.setSelectItem(i);
                break;
            }
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Loads the password last accepted for this device, or an empty string when none was
        // saved; the first request is sent with it.
        mPassword = SPUtils.getString(getKvmPasswordKey(), "", getActivity());
    }

    private String getKvmPasswordKey() {
        return RemoteDeviceUtils.getKvmPasswordKey(mHost);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Tapping the row that is already selected sends no request.
        if (mAdapter.getSelectItem() != position) {
            updateAdapter(position);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * Sends the mode of the row at position to the server. The selection is not moved here; the
     * reply handler moves it to clickPosition on success, so a failed or rejected request leaves
     * the old mark in place.
     */
    private void updateAdapter(final int position) {
        StatisticUtil.onEvent(getActivity(), "_kk_switch_network_ways");
        clickPosition = position;
        NetworkWay item = datas.get(position);
        int networkWay = item.getNetWorkId();
        // Picks the analytics label from the id: 0 and 1 each have their own label, and every
        // other id uses the third.
        if (networkWay == 0) {
            StatisticUtil.sendSensorEvent("\u8bbe\u5907\u5217\u8868_\u63a7\u63a7",
                    "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e_\u5207\u6362",
                    "\u81ea\u52a8\u9002\u914d");
        } else if (networkWay == 1) {
            StatisticUtil.sendSensorEvent("\u8bbe\u5907\u5217\u8868_\u63a7\u63a7",
                    "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e_\u5207\u6362",
                    "\u4ec5\u7528\u6709\u7ebf\u4e0a\u7f51");
        } else {
            StatisticUtil.sendSensorEvent("\u8bbe\u5907\u5217\u8868_\u63a7\u63a7",
                    "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e_\u5207\u6362",
                    "\u4ec5\u7528\u65e0\u7ebf\u4e0a\u7f51");
        }
        // A second, general event follows the per-mode event on every switch attempt.
        StatisticUtil.sendSensorEvent("\u8bbe\u5907\u5217\u8868_\u63a7\u63a7",
                "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e_\u5207\u6362_\u786e\u8ba4");
        showLoading();
        RequestServerUtils.setKvmNetWorkWays(mHost, mPassword, networkWay)
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    dismissLoadingDialog();
                    // The reply is JSON carrying an integer err_no; a body without that field
                    // makes getInt throw.
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.getInt("err_no");
                    LogUtil.i("errorCode", "errorCode:" + errorCode);
                    // err_no 0 means the password worked, so it is saved for this device and the
                    // mark moves to clickPosition. Codes other than 0 and 1 only close the loading
                    // dialog.
                    if (errorCode == 0) {
                        isInputPwd = false;
                        SPUtils.putString(getKvmPasswordKey(), mPassword, getActivity());
                        mAdapter.setSelectItem(clickPosition);
                        mAdapter.notifyDataSetChanged();
                    } else if (errorCode == 1) {
                        if (isInputPwd) {
                            showToast(R.string.kvm_current_password);
                        }
                        isInputPwd = false;
                        if (inputPasswordDialog == null || !(inputPasswordDialog.isShowing())) {
                            showDialog();
                        }
                    }
                }, throwable -> {
                    // On any request error, a failure toast is shown and the selection and saved
                    // password stay as they were.
                    showToast(R.string.kvm_set_network_fail);
                    dismissLoadingDialog();
                });
    }

    @Override
    public boolean onBackPressed() {
        // Compares the confirmed selection, not the last tap, with the mode the screen was opened
        // with. With no row selected, nothing is handed back.
        if (mAdapter != null && mAdapter.getSelectItem() != -1) {
            int selectWays = mAdapter.getSelectItem();
            NetworkWay item = datas.get(selectWays);
            int networkWays = item.getNetWorkId();
            if (networkWays != currentWays) {
                Bundle bundle = new Bundle();
                bundle.putInt(SWITCH_WAYS, networkWays);
                backFragment(bundle);
            } else {
                backFragment();
            }
        } else {
            backFragment();
        }
        return true;
    }

    /**
     * Each call builds a new dialog and replaces the stored reference. Confirming with text sets
     * isInputPwd, replaces mPassword and resends the last tapped mode. Empty text shows a prompt
     * toast and does not dismiss the dialog.
     */
    public void showDialog() {
        inputPasswordDialog = new InputPasswordDialog(getActivity());
        inputPasswordDialog.setPositiveButton((dialog, which) -> {
            String inputText = inputPasswordDialog.getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                isInputPwd = true;
                inputPasswordDialog.dismiss();
                showLoading();
                mPassword = inputText;
                updateAdapter(clickPosition);
            } else {
                showToast(R.string.hostlogin_fastpwd_text);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        inputPasswordDialog.setNegativeButton((dialog, which) -> {
            inputPasswordDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        inputPasswordDialog.show();
    }

    /**
     * One loading dialog is reused; each show resets its tips, a 30 s timeout (30 * 1000 ms) and
     * the timeout listener.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setTips(getString(R.string.checking));
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * Called by the loading dialog when the timeout runs out; it only shows a toast and does not
     * cancel the request itself.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.ERROR_REQUEST_TIMEOUT);
    }

    /**
     * Closes the loading dialog if it is still showing when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }
}
