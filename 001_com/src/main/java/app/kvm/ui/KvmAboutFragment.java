/*
 * Shows an about screen for one remote device, looked up in the device cache by the id passed in
 * the fragment arguments. onCreate resolves the device and any network info before the view is
 * built. The view is then filled from local device data, and two requests may refine it: one for
 * the model label, and, for Q5 devices only, one for the wakeup status that carries the ICCID.
 * Both subscriptions are kept in fields so onDestroy can dispose them.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.fragment.BaseFragment;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.RxUtils;
import app.util.SunloginApi;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.RemoteDataParser;

import app.ixrolin.SessionState;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class KvmAboutFragment extends BaseFragment {
    /**
     * JSON key read from the model reply in onModelLoaded; a non-empty value under it replaces the
     * locally derived label.
     */
    public static final String modelKey = "model";
    /**
     * Fixed labels showModel uses for families whose label is not read from hardware data.
     */
    public static final String MODEL_A2_11TW_C = "A2-11TW/C";
    public static final String MODEL_A2_PRO = "A2Pro";
    public static final String MODEL_A2_300 = "A2-300";
    public static final String MODEL_A2_V2 = "A2-V2";
    public static final String MODEL_Q2_PRO = "Q2Pro";
    public static final String MODEL_A1_124W = "A1-124W";
    public View rootView;
    public View iccidLayout;
    public TextView versionText;
    public TextView iccidText;
    public RemoteDevice remoteDevice;
    /**
     * Each field is reassigned on every subscribe call and disposed in onDestroy.
     */
    public Disposable deviceInfoSubscription;
    public Disposable wakeupSubscription;
    /**
     * Taken from the fragment arguments; when present for a Q5 device, the wakeup-status request
     * is skipped.
     */
    public NetWorkInfo networkInfo;

    /**
     * Checks families in a fixed order: the Q2 family, then A2, then a group whose label is the
     * device's hardware model (an empty string if that is null), and otherwise the A1 label. A
     * device matching two checks gets the first one. It sets a first guess and is also the
     * fallback for a failed or empty model reply.
     */
    public final void showModel(RemoteDevice remote) {
        String version;
        if (DeviceInfoUtils.isQ2Family(remote))
            version = MODEL_Q2_PRO;
        else if (DeviceInfoUtils.isA2(remote))
            version = MODEL_A2_11TW_C;
        else if (DeviceInfoUtils.isA2Pro(remote) || DeviceInfoUtils.isA2300(remote)
                || DeviceInfoUtils.isA2V2(remote) || DeviceInfoUtils.isQ5Device(remote) || DeviceInfoUtils.isQ1Family(remote)) {
            String hwModel = DeviceInfoUtils.getHwModel(remote);
            version = hwModel == null ? "" : hwModel;
        } else version = MODEL_A1_124W;
        versionText.setText(version);
    }

    /**
     * A null info or an empty ICCID hides the whole row, so stale text is never shown.
     */
    public final void showIccid(NetWorkInfo networkInfo) {
        if (networkInfo != null && !TextUtils.isEmpty(networkInfo.getIccid())) {
            iccidLayout.setVisibility(View.VISIBLE);
            iccidText.setText(networkInfo.getIccid());
        } else iccidLayout.setVisibility(View.GONE);
    }

    /**
     * Relies on onCreate having set remoteDevice. When the cache had no entry, only the titles and
     * model label are set, and no icon, serial, MAC or request is made.
     */
    public void initView(View mView) {
        TextView headView = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        TextView sn = (TextView) mView.findViewById(R.id.sn);
        TextView mac = (TextView) mView.findViewById(R.id.mac);
        ImageView iconView = (ImageView) mView.findViewById(R.id.iv_about);
        TextView tv_kvm_name = (TextView) mView.findViewById(R.id.edl_kvm_name);
        TextView oray_website = (TextView) mView.findViewById(R.id.oray_website);
        if (SessionState.isOverseas()) {
            oray_website.setText(getString(R.string.about_url_show_aboard));
        } else {
            oray_website.setText(getString(R.string.about_url_show));
        }
        versionText = mView.findViewById(R.id.version);
        iccidLayout = mView.findViewById(R.id.ll_iccid);
        iccidText = mView.findViewById(R.id.iccid);
        // Shows the local guess at once; subscribeDeviceInfo may overwrite it when the reply
        // arrives.
        showModel(remoteDevice);
        String deviceName = getString(DeviceUtils.getDeviceNameResId(remoteDevice));
        headView.setText(getString(R.string.kvm_message, deviceName));
        tv_kvm_name.setText(getString(R.string.could_kvm, deviceName));
        if (remoteDevice != null) {
            iconView.setImageResource(getAboutIconRes());
            sn.setText(DeviceInfoUtils.getHwSn(remoteDevice));
            mac.setText(DeviceInfoUtils.getHwMac(remoteDevice));
            subscribeDeviceInfo(remoteDevice);
            // The ICCID applies only to Q5 devices. Info passed in the arguments is used directly;
            // otherwise it is fetched.
            if (DeviceInfoUtils.isQ5Device(remoteDevice)) {
                if (networkInfo != null) {
                    showIccid(networkInfo);
                } else {
                    subscribeWakeupStatus(remoteDevice);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments, so the caller must supply them; remoteDevice stays null when the id
        // is not in the cache.
        String guid = getArguments().getString("KEY_REMOTE_ID");
        networkInfo = getArguments().getParcelable("key_network_info");
        remoteDevice = DeviceCache.findRemoteDevice(guid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView and its requests run only the first
        // time this instance creates a view.
        if (rootView == null) {
            LayoutInflater mInflater = getLayoutInflater();
            rootView = mInflater.inflate(R.layout.kvm_message_ui, null);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(deviceInfoSubscription, wakeupSubscription);
    }

    /**
     * Checked in order Q5, Q1, Q2 family, and then a default icon for everything else.
     */
    public final int getAboutIconRes() {
        if (DeviceInfoUtils.isQ5Device(remoteDevice))
            return R.drawable.icon_q5pro_about;
        if (DeviceInfoUtils.isQ1(remoteDevice)) return R.drawable.icon_q1_about;
        if (DeviceInfoUtils.isQ2Family(remoteDevice)) return R.drawable.icon_q2pro_about;
        return R.drawable.icon_kongkong_about;
    }

    /**
     * The reply and any error are delivered on the main thread, and an error falls back to
     * showModel.
     */
    public final void subscribeDeviceInfo(RemoteDevice remote) {
        deviceInfoSubscription = SunloginApi.fetchKvmInfo(remote)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> onModelLoaded(remote, s), throwable -> onModelError(remote, throwable));
    }

    /**
     * Looks the device up by its second remote id and parses a Q5 status from the reply.
     * onErrorReturn turns fetch or parse failures into a default status, so logStatusError only
     * sees errors raised after that point.
     */
    public final void subscribeWakeupStatus(RemoteDevice remote) {
        wakeupSubscription = SunloginApi.fetchRemoteInfo(DeviceInfoUtils.getRemoteId2(remote))
                .flatMap(RemoteDataParser::parseQ5Status)
                .onErrorReturn(KvmAboutFragment::wakeupStatusFallback)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onWakeupStatusLoaded, KvmAboutFragment::logStatusError);
    }

    /**
     * Example: {"model":"X"} shows X, while {"model":""} or a reply without the key falls back to
     * showModel.
     */
    public final void onModelLoaded(RemoteDevice remote, String info) throws Exception {
        JSONObject jsonObject = new JSONObject(info);
        if (jsonObject.has(modelKey)) {
            String model = jsonObject.getString(modelKey);
            if (!TextUtils.isEmpty(model)) {
                versionText.setText(model);
            } else {
                showModel(remote);
            }
        } else {
            showModel(remote);
        }
    }

    public final void onModelError(RemoteDevice remote, Throwable throwable) throws Exception {
        showModel(remote);
    }

    /**
     * When the status carries no network info, showIccid hides the row.
     */
    public final void onWakeupStatusLoaded(WakeupDeviceStatus status) throws Exception {
        showIccid(status.getNetWorkInfo());
    }

    public static void logStatusError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "getQ5Status error>>>>>>>" + throwable.getLocalizedMessage());
    }

    /**
     * Swaps any upstream error for a default status, so the subscriber still gets a value.
     */
    public static WakeupDeviceStatus wakeupStatusFallback(Throwable throwable) throws Exception {
        return RemoteDataParser.defaultWakeupStatus();
    }
}
