/*
 * Binds one outlet (mIndex) of a smart plug or power strip, found by serial number, to a remote
 * host. It loads cached remote devices, keeps those SocketMainUIParse.isSupportTurnOn accepts,
 * lists them and shows a tip popup at the bottom. Tapping a host closes the popup and asks for
 * confirmation in dialog 1000, and confirming calls bindSocketToHost. A response code of 0 updates
 * the local binding maps, sets the outlet delay to 120 and shows dialog 1002, whose click opens
 * SmartSocketBindTipsUI. mHost and mDialogType carry state between the tap, the dialog callbacks
 * and the bind result.
 */
package com.brivatia.sunlogin.ui.socket;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SmartSocketBindUI extends FragmentUI implements AdapterView.OnItemClickListener, LoadingDialog.OnTimeoutListener {
    private static final String TAG = "SmartSocketBindUI";
    private View mView;
    private ListView mListView;
    private ArrayList<RemoteDevice> mData;
    private PopupWindow smartSocketPopup;
    private String sn;
    private RemoteDevice mHost;
    private Disposable disposable;
    private Disposable disposableBind;
    private Disposable delayDisposable;
    /**
     * Outlet index from the arguments; it is used for the bind request, the delay request, the
     * power strip map and failure reports.
     */
    private int mIndex;
    private LoadingDialog mLoadingDialog;
    /**
     * Set to 1 only after a successful bind, so a click on dialog 1002 opens the tips screen only
     * in that case.
     */
    private int mDialogType;
    private SmartPlug smartPlug;
    private String modelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        // Decides whether the power strip or the single plug handling applies in the bind maps,
        // the failure text and the tips screen.
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
        // Defaults to 0 when the argument is missing.
        mIndex = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_socket_bind_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView titleStr = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        titleStr.setText(R.string.bind_remote_host);
        mListView = (ListView) mView.findViewById(R.id.mListView);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.adding);
        // When this timeout elapses, onTimeOut only shows a toast.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setOnTimeoutListener(this);
        mListView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        LoadingAnimUtil.startAnim(mView);
        // Flowable.just takes the cache list at once on the calling thread; the map step then
        // drops null hosts and hosts that cannot be turned on.
        disposable = Flowable.just(RemoteDeviceStore.getCacheRemoteDevices())
                .map(remoteDevices -> {
                    ArrayList<RemoteDevice> devices = new ArrayList<RemoteDevice>();
                    for (RemoteDevice socketHost : remoteDevices) {
                        if (socketHost != null && SocketMainUIParse.isSupportTurnOn(socketHost)) {
                            devices.add(socketHost);
                        }
                    }
                    return devices;
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(remoteDevices -> {
                    parseData(remoteDevices);
                    LoadingAnimUtil.stopAnim(mView);
                }, onError -> {
                    LoadingAnimUtil.stopAnim(mView);
                });
    }

    private void parseData(ArrayList<RemoteDevice> remoteDevices) {
        // onItemClick reads positions from mData, so it must be the same list the adapter shows.
        mData = remoteDevices;
        CommonAdapter adapter = new CommonAdapter<RemoteDevice>(getActivity(), mData, R.layout.smart_socket_bind_item) {
            @Override
            public void convert(ViewHolder holder, RemoteDevice remoteDevice) {
                ImageView mImage = (ImageView) holder.getView(R.id.computer_image);
                if (RemoteDeviceUtils.isOnline(remoteDevice)) {
                    ImageLoadUtils.loadImage(mImage, RemoteDeviceUtils.getAvatarImageUrl(remoteDevice), R.drawable.icon_host_online);
                } else {
                    ImageLoadUtils.loadOfflineImage(mImage, RemoteDeviceUtils.getAvatarImageUrl(remoteDevice), R.drawable.icon_host_offline);
                }
                holder.setText(R.id.hostName, RemoteDeviceUtils.getName(remoteDevice));
                holder.setImageResource(R.id.platform_icon, HostAdapterUtils.getListPlatformResource(remoteDevice));
                // The platform icon is hidden for hosts RemoteDeviceUtils.isOrayKvm accepts.
                holder.setVisible(R.id.platform_icon, !RemoteDeviceUtils.isOrayKvm(remoteDevice));
            }
        };
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
        // The tip popup appears only after a successful load.
        showTips();
    }

    private void showTips() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.smart_socket_tip_ui, null);
        smartSocketPopup = new PopupWindow(view);
        smartSocketPopup.setWidth(DeviceHelper.getDisplayWidth(getActivity().getResources().getConfiguration(), getActivity(), true));
        smartSocketPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and touchable outside, so the list still takes taps while it shows;
        // tapping a host dismisses it.
        smartSocketPopup.setFocusable(false);
        smartSocketPopup.setOutsideTouchable(true);
        smartSocketPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
        smartSocketPopup.showAtLocation(mView, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (smartSocketPopup != null && smartSocketPopup.isShowing()) {
            // Keeps the popup as wide as the display after rotation; the height is kept.
            smartSocketPopup.update(DeviceHelper.getDisplayWidth(newConfig, getActivity(), true), smartSocketPopup.getHeight());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        // Stored for onDialogClick, which runs after the user answers the confirmation.
        mHost = mData.get(position);
        String localizeContent = getString(R.string.bind_socket_tips);
        // Replaces the literal "%s" with the host name instead of formatting the string.
        String hostTips = localizeContent.replace("%s", RemoteDeviceUtils.getName(mHost));
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.bind_confirm));
        bundle.putString("DIALOG_EXIT_CONTENT", hostTips);
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected boolean onDialogClick(int dialogType, int resultCode, Bundle bundle) {
        // Confirming dialog 1000 binds only if the host has a non-empty remote id; the event is
        // consumed either way.
        if (dialogType == 1000 && Activity.RESULT_OK == resultCode) {
            String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
            if (!TextUtils.isEmpty(remoteId)) {
                startBind(remoteId);
            }
            return true;
        } else if (dialogType == 1002 && mDialogType == 1) {
            if (mHost != null) {
                showBindPopup(mHost);
            }
            return true;
        }
        return super.onDialogClick(dialogType, resultCode, bundle);
    }

    private void startBind(String remoteId) {
        // With no active network, only a message is shown and no request is sent.
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            mLoadingDialog.show();
            // The response is parsed as JSON for its integer "code"; a parse failure reaches the
            // error branch below.
            disposableBind = SocketRequestUtils.bindSocketToHost(getUserName(), getPassword(), sn, remoteId, mIndex)
                    .map(s -> new JSONObject(s).getInt("code"))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(code -> {
                        // Code 0 means success; any other code is reported together with the
                        // outlet index and the host.
                        if (code.intValue() == 0) {
                            handleBindSuccess(remoteId);
                        } else {
                            String result = String.valueOf(mIndex);
                            SocketStatusUtils.uploadBindHostFail(modelType, result, mHost, sn, getUserName(), code.intValue());
                            handleBindFail();
                        }
                    }, e -> {
                        String result = String.valueOf(mIndex);
                        // Request or parse errors are reported with a fixed message in place of a
                        // code.
                        SocketStatusUtils.uploadBindHostFail(modelType, result, mHost, sn, getUserName(), "网络请求出错");
                        handleBindFail();
                    });
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    /**
     * 绑定成功后的回调处理
     */
    private void handleBindSuccess(String remoteId) {
        // Set before the success dialog shows, so that dialog's click goes to the tips screen.
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.smart_socket_bind_success));
        showDialog(1002, bundle);
        StoreManager.IS_BIND_SUCCESS = true;
        // Both maps lose any earlier binding of this host, but only one gains the new one: the
        // power strip map if the model has several outlets, the plug map otherwise.
        updateBriviTixMap(remoteId, SocketRequestUtils.isSupportMorePluginHole(modelType));
        updateSmartPlugMap(remoteId, !SocketRequestUtils.isSupportMorePluginHole(modelType));
        // Records which serial number is now bound to this remote id.
        RemoteDeviceStore.getBindSmartPluginMap().put(remoteId, sn);
        setInitDelayTime();
        dismissLoadingDialog();
    }

    private void updateSmartPlugMap(String remoteId, boolean update) {
        ArrayMap<String, String> smartPlugMap = RemoteDeviceStore.getSmartPlugMap();
        // Any plug already bound to this host is reset to "0", so this map binds a host to at most
        // one plug.
        for (Map.Entry<String, String> entry : smartPlugMap.entrySet()) {
            if (remoteId.equals(entry.getValue())) {
                smartPlugMap.put(entry.getKey(), "0");
            }
        }
        if (update) {
            // For example, binding plug S to host H first sets every entry valued H to "0", then
            // sets S to H.
            smartPlugMap.put(sn, remoteId);
        }
    }

    private void updateBriviTixMap(String remoteId, boolean update) {
        // Entries with null or empty lists are skipped, so a serial number with no outlet info
        // gets no new binding.
        for (Map.Entry<String, List<BriviTixBindInfo>> entry : RemoteDeviceStore.getBriviTixMap().entrySet()) {
            List<BriviTixBindInfo> bindInfos = entry.getValue();
            if (bindInfos != null && bindInfos.size() > 0) {
                for (BriviTixBindInfo bindInfo : bindInfos) {
                    // Clears this host from every outlet of every strip; for example, H on strip A
                    // outlet 1 becomes "0" before H is set on strip B outlet 2.
                    if (remoteId.equals(bindInfo.getmRemoteId())) {
                        bindInfo.setmRemoteId("0");
                    }
                }
                if (update && sn.equals(entry.getKey())) {
                    for (BriviTixBindInfo bindInfo : bindInfos) {
                        // Only the outlet whose index equals mIndex on the strip keyed by sn gets
                        // the host.
                        if (mIndex == bindInfo.getmIndex()) {
                            bindInfo.setmRemoteId(remoteId);
                        }
                    }
                }
                RemoteDeviceStore.getBriviTixMap().put(entry.getKey(), bindInfos);
            }
        }
    }

    private void handleBindFail() {
        dismissLoadingDialog();
        // Power strips and single plugs get different failure texts.
        int toastContent = SocketRequestUtils.isBriviTix(modelType) ? R.string.bind_power_strip_fail : R.string.bind_socket_fail;
        showDialogConfirm(toastContent);
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }


    private void setInitDelayTime() {
        if (smartPlug != null) {
            // Sets the 120 value on the local SmartPlug before sending the same value to the
            // server; the server result goes only to the default consumers.
            smartPlug.setSecond(mIndex, 120);
        }
        delayDisposable = SocketRequestUtils.setSocketDelay(getUserName(), getPassword(), sn, mIndex, 120)
                .compose(Subscribe.switchSchedulers())
                .subscribe(new DefaultSuccessConsumer(), new DefaultErrorConsumer());
    }


    /**
     * 展示绑定主机成功之后的提示页
     */
    private void showBindPopup(RemoteDevice mHost) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        if (SocketRequestUtils.isBriviTix(modelType)) {
            // The tips screen shows power strip tips only when MODEL_TYPE is present.
            bundle.putString("MODEL_TYPE", modelType);
        }
        startFragment(SmartSocketBindTipsUI.class, bundle);
    }


    private void dismissPopup() {
        if (smartSocketPopup != null) {
            smartSocketPopup.dismiss();
        }
    }

    @Override
    public void onTimeOut() {
        // Only shows a toast.
        showToast(R.string.request_time_out);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the load, bind and delay subscriptions, then closes the dialog and the popup.
        Subscribe.disposable(disposable, disposableBind, delayDisposable);
        dismissLoadingDialog();
        dismissPopup();
    }
}
