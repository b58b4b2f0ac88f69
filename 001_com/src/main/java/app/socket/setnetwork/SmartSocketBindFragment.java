/*
 * Lets the user pick a remote device and bind it to one outlet of a smart plug. Cached devices are
 * filtered and listed; a tap opens confirm dialog 1000, whose positive button calls bindDevice.
 * The server result code is parsed from JSON. A code of 0 updates the DeviceCache bind maps and
 * alias map, starts a 120 countdown on the outlet and shows dialog 1002, whose click opens
 * SmartSocketBindTipsFragment. Other codes and request errors go to ReportLogger and show a
 * failure dialog. The three disposables hold the running requests and are disposed in onDestroy.
 */
package app.socket.setnetwork;

import app.adapter.BaseHolderAdapter;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.HostListHelper;
import app.util.ViewHolder2;
import app.util.SmartPlugApi;
import app.util.ImageLoader;
import app.util.DeviceInfo2;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.LoadingView;

import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import io.reactivex.Flowable;

import app.ixrolin.SessionState;

import org.json.JSONObject;

import app.dialog.LoadingDialog;

import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

import app.socket.SmartPlugJsonParser;

import io.reactivex.disposables.Disposable;

public class SmartSocketBindFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, LoadingDialog.OnTimeoutListener {

    public static final String TAG = "w";

    public ListView listView;
    public LoadingDialog loadingDialog;
    /**
     * Set by onItemClick. Read when the confirm dialog is accepted, in failure reports and when
     * opening the detail screen.
     */
    public RemoteDevice selectedDevice;
    public String sn;
    public View rootView;
    public PopupWindow popupWindow;
    public SmartPlug smartPlug;
    /**
     * Outlet slot from the "index" argument. It is sent with the bind and countdown requests and
     * matched against BriviTixBindInfo.getmIndex().
     */
    public int index;
    public String modelType;
    /**
     * The list given to the adapter. onItemClick indexes it by position, so it must stay in the
     * same order as the adapter data.
     */
    public ArrayList<RemoteDevice> devices;
    /**
     * Becomes 1 only in onBindSuccess, before dialog 1002 is shown; onDialogClick checks it so
     * that dialog 1002 opens the detail screen only after a successful bind.
     */
    public int bindState;
    public Disposable loadDisposable;
    public Disposable bindDisposable;
    public Disposable countdownDisposable;

    /**
     * Flowable.just reads the cache at the moment this is called, not when the stream is
     * subscribed. On error the loading view is hidden and no list is shown.
     */
    private void loadDevices() {
        LoadingView.showLoadingView(rootView);
        loadDisposable = Flowable.just(DeviceCache.getRemoteDeviceListCached())
                .map(devices -> filterDevices(devices))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        supportedDevices -> {
                            showDeviceList(supportedDevices);
                            LoadingView.hideLoadingView(rootView);
                        },
                        throwable -> LoadingView.hideLoadingView(rootView));
    }

    /**
     * Drops null entries and keeps only devices for which SmartPlugJsonParser.isUnsupportedDevice
     * returns true. An empty input gives an empty list.
     */
    public static ArrayList<RemoteDevice> filterDevices(List<RemoteDevice> devices)
            throws Exception {
        ArrayList<RemoteDevice> supported = new ArrayList<>();
        for (RemoteDevice device : devices) {
            if (device != null && SmartPlugJsonParser.isUnsupportedDevice(device)) {
                supported.add(device);
            }
        }
        return supported;
    }

    /**
     * Stores the list for onItemClick before building the adapter. Online devices load their
     * avatar with the online placeholder, others with the transformed offline one. The platform
     * icon is hidden for KVM devices.
     */
    public final void showDeviceList(ArrayList<RemoteDevice> supportedDevices) {
        devices = supportedDevices;
        BaseHolderAdapter adapter =
                new BaseHolderAdapter<RemoteDevice>(
                        getActivity(), supportedDevices, R.layout.smart_socket_bind_item) {
                    @Override
                    public void bindItem(ViewHolder2 holder, RemoteDevice device) {
                        ImageView imgIcon =
                                (ImageView) holder.findView(R.id.computer_image);
                        if (DeviceInfoUtils.isStatusOnline(device)) {
                            ImageLoader.loadUrlPlaceholder(
                                    imgIcon,
                                    DeviceInfoUtils.getAvatarUrl(device),
                                    R.drawable.icon_host_online);
                        } else {
                            ImageLoader.loadUrlTransformedPlaceholder(
                                    imgIcon,
                                    DeviceInfoUtils.getAvatarUrl(device),
                                    R.drawable.icon_host_offline);
                        }
                        holder.setText3(
                                R.id.hostName, DeviceInfoUtils.getRemoteName(device));
                        holder.setImageResource2(
                                R.id.platform_icon,
                                HostListHelper.getPlatformListIcon(device));
                        holder.setVisible(
                                R.id.platform_icon, !DeviceInfoUtils.isKvmDevice(device));
                    }
                };
        // The tip popup is shown after the list is set.
        if (listView != null) listView.setAdapter(adapter);
        showTipPopup();
    }

    /**
     * A missing or non-integer "code" throws, which sends the stream to onBindError and reports it
     * as a network error.
     */
    public static Integer parseResultCode(String responseBody) throws Exception {
        JSONObject json = new JSONObject(responseBody);
        return json.getInt("code");
    }

    /**
     * Without a network it shows a dialog and returns before the loading dialog or any request.
     */
    public final void bindDevice(final String remoteId) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        loadingDialog.show();
        bindDisposable =
                SmartPlugApi.bindRemoteDevice(
                                getUserName(), getPassword(), sn, remoteId, index)
                        .map(responseBody -> parseResultCode(responseBody))
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(
                                remoteIdCode -> onBindResult(remoteId, remoteIdCode),
                                throwable -> onBindError(throwable));
    }

    /**
     * Only a result of exactly 0 counts as success. For example, a reply of {"code":6} is reported
     * with code 6 and ends in the failure dialog.
     */
    public final void onBindResult(final String remoteId, final Integer remoteIdCode)
            throws Exception {
        if (remoteIdCode == 0) {
            onBindSuccess(remoteId);
        } else {
            ReportLogger.reportBindFailed(
                    modelType,
                    String.valueOf(index),
                    selectedDevice,
                    sn,
                    getUserName(),
                    remoteIdCode);
            showBindFailure();
        }
    }

    /**
     * Any thrown error, including a JSON parse failure, is reported with the same fixed reason and
     * no code.
     */
    public final void onBindError(Throwable throwable) throws Exception {
        ReportLogger.reportBindFailedReason(
                modelType,
                String.valueOf(index),
                selectedDevice,
                sn,
                getUserName(),
                "网络请求出错");
        showBindFailure();
    }

    /**
     * Both cache updates run for every bind, and the model type decides which one writes the new
     * pairing. The countdown starts before the loading dialog is dismissed.
     */
    public final void onBindSuccess(String remoteId) {
        bindState = 1;
        Bundle arg = new Bundle();
        arg.putString(
                "DIALOG_EXIT_CONTENT",
                getString(R.string.smart_socket_bind_success));
        showDialog(1002, arg);
        SessionState.bindStateChanged = true;
        // remove previous bind relation if it exists
        updateBriviTixBindings(remoteId, SmartPlugApi.isBriviTixModel(modelType));
        updateBindMap(remoteId, !SmartPlugApi.isBriviTixModel(modelType));
        Map<String, String> aliasMap = DeviceCache.getAliasMap();
        aliasMap.put(remoteId, sn);
        startCountdown();
        dismissLoadingDialog();
    }

    /**
     * For each plug, every slot that holds remoteId is first reset to "0". Then, for BriviTix
     * models, the slot of this plug whose index matches gets remoteId. Because the reset comes
     * first, re-binding the same slot still ends with remoteId. Example: remote r1 on plug A slot
     * 2, now bound to plug B slot 1: A slot 2 becomes "0" and B slot 1 becomes r1. Plugs with null
     * or empty lists are skipped.
     */
    public final void updateBriviTixBindings(String remoteId, boolean isBriviTix) {
        Map<String, List<BriviTixBindInfo>> briviTixBindings =
                DeviceCache.getBriviTixBindings();
        for (Map.Entry<String, List<BriviTixBindInfo>> entry :
                briviTixBindings.entrySet()) {
            List<BriviTixBindInfo> bindInfos = entry.getValue();
            if (bindInfos != null && bindInfos.size() > 0) {
                for (BriviTixBindInfo info : bindInfos) {
                    if (remoteId.equals(info.getmRemoteId())) {
                        info.setmRemoteId("0");
                    }
                }

                if (isBriviTix && sn.equals(entry.getKey())) {
                    for (BriviTixBindInfo info : bindInfos) {
                        if (index == info.getmIndex()) {
                            info.setmRemoteId(remoteId);
                        }
                    }
                }
                // Writes the same list back under its own key; the BindInfo objects are already
                // changed in place.
                DeviceCache.getBriviTixBindings().put(entry.getKey(), bindInfos);
            }
        }
    }

    /**
     * Maps plug serials to remote ids. Every serial that pointed at remoteId is reset to "0", and
     * for non-BriviTix models this serial then points at it. After the call, remoteId is the value
     * of at most this serial's key.
     */
    public final void updateBindMap(String remoteId, boolean isSocket) {
        ArrayMap<String, String> bindMap = DeviceCache.getRemarkMap();
        for (Map.Entry<String, String> entry : bindMap.entrySet()) {
            if (remoteId.equals(entry.getValue())) {
                bindMap.put(entry.getKey(), "0");
            }
        }
        if (isSocket) {
            bindMap.put(sn, remoteId);
        }
    }

    /**
     * The same 120 goes to the local SmartPlug cache and to the server so both agree. The local
     * update is skipped when the plug was not found in the cache. Server errors are only logged.
     */
    public final void startCountdown() {
        if (smartPlug != null) smartPlug.setSecond(index, 120);
        countdownDisposable =
                SmartPlugApi.setPlugDelay(
                                getUserName(), getPassword(), sn, index, 120)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(new LogValueConsumer<>(), e -> ignoreError(e));
    }

    public static void ignoreError(Throwable throwable) throws Exception {
        new LogErrorConsumer().accept(throwable);
    }

    public final void openDeviceDetail(RemoteDevice device) {
        Bundle args = new Bundle();
        args.putString("KEY_SN", sn);
        args.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(device));
        // The model type is passed only for P1-family plugs.
        if (SmartPlugApi.isP1Family(modelType)) args.putString("MODEL_TYPE", modelType);
        startFragment(SmartSocketBindTipsFragment.class, args);
    }

    /**
     * Runs once per fragment instance, because onCreateView inflates rootView only while it is
     * null. The timeout listener routes to onTimeOut.
     */
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview))
                .setText(R.string.bind_remote_host);
        listView = (ListView) rootView.findViewById(R.id.mListView);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.adding);
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setOnTimeoutListener(this);
        listView.setOnItemClickListener(this);

        loadDevices();
    }

    /**
     * The popup spans the adjusted screen width and is anchored at the bottom end of rootView. It
     * takes no focus, and touches outside it can dismiss it.
     */
    public final void showTipPopup() {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.smart_socket_tip_ui, null);
        popupWindow = new PopupWindow(content);
        int screenWidth =
                DeviceInfo2.getAdjustedScreenWidth(
                        getActivity().getResources().getConfiguration(), getActivity(), true);
        popupWindow.setWidth(screenWidth);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(
                getActivity().getResources().getDrawable(R.drawable.transparent));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    // Resize the tip popup to the new screen width
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupWindow != null && popupWindow.isShowing()) {
            int width =
                    DeviceInfo2.getAdjustedScreenWidth(
                            newConfig, getActivity(), true);
            popupWindow.update(width, popupWindow.getHeight());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments with KEY_SN and "index". smartPlug is null when the serial is not
        // cached; startCountdown checks for that.
        sn = getArguments().getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(sn);
        modelType = SmartPlugApi.getPlugModel(smartPlug);
        index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the first inflated view so it is reused when the view is recreated, and the device
        // list is not reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.smart_socket_bind_ui, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops late results from calling back into a destroyed fragment. The loading
        // dialog and popup are then closed.
        RxUtils.disposeAll(loadDisposable, bindDisposable, countdownDisposable);
        dismissLoadingDialog();
        dismissPopup();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle arg) {
        // Returns true even when the remote id is empty, so the click is consumed without starting
        // a bind.
        if (dialogId == 1000 && DialogInterface.BUTTON_POSITIVE == which) {
            String remoteId = DeviceInfoUtils.getRemoteId2(selectedDevice);
            if (!TextUtils.isEmpty(remoteId)) {
                bindDevice(remoteId);
            }
            return true;
        }

        // Dialog 1002 is handled here only after a successful bind. Otherwise it falls through to
        // the base class.
        if (dialogId == 1002 && bindState == 1) {
            if (selectedDevice != null) {
                openDeviceDetail(selectedDevice);
            }
            return true;
        }
        return super.onDialogClick(dialogId, which, arg);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the tip popup, then puts the chosen device's name into the "%s" placeholder of
        // the confirm text.
        dismissPopup();
        selectedDevice = devices.get(position);
        String tipString =
                getString(R.string.bind_socket_tips)
                        .replace("%s", DeviceInfoUtils.getRemoteName(selectedDevice));
        Bundle arg = new Bundle();
        arg.putString("DIALOG_EXIT_TITLE", getString(R.string.bind_confirm));
        arg.putString("DIALOG_EXIT_CONTENT", tipString);
        arg.putString(
                "DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, arg);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    /**
     * The failure text depends on whether the plug is in the P1 family.
     */
    public final void showBindFailure() {
        dismissLoadingDialog();
        final boolean isP1Family = SmartPlugApi.isP1Family(modelType);
        showDialogConfirm(
                isP1Family ? R.string.bind_power_strip_fail : R.string.bind_socket_fail);
    }
}
