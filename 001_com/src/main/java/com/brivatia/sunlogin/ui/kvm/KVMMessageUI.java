/*
 * Shows details of one remote KVM device, looked up by the id passed in the arguments: a title,
 * serial number, MAC address, a model label and, for Q5 devices, an optional ICCID row. The model
 * label first gets a local default from setDefaultVersion. It is then replaced by the "model"
 * field of the getKVMInfo response when that field is non-empty. The ICCID comes from the
 * NetWorkInfo in the arguments, or from a status request when none was passed. Both requests are
 * kept as Disposables so onDestroy can dispose them.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.DeviceInfoParse;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class KVMMessageUI extends FragmentUI {
    /**
     * Key read from the JSON string returned by getKVMInfo.
     */
    private static final String MODEL = "model";
    /**
     * Fallback model labels that setDefaultVersion picks from the device-type checks.
     */
    private static final String A1_MODEL = "A1-124W";
    private static final String A2_MODEL = "A2-11TW/C";
    private static final String A2_PRO_MODEL = "A2Pro";
    private static final String Q2_MODEL = "Q2Pro";
    private static final String A2_300_MODEL = "A2-300";

    private View llIccid;
    private View mView;
    /**
     * Subscription for the Q5 status request, disposed in onDestroy.
     */
    private Disposable getQ5Status;
    /**
     * Network info handed in through the arguments; when it is non-null, the status request is
     * skipped.
     */
    private NetWorkInfo netWorkInfo;
    private TextView version;
    private TextView iccid;
    private Disposable kvmInfoDisposable;
    private RemoteDevice mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; the store lookup may yield a null mHost, which initView
        // checks before any device-specific work.
        String remoteId = getArguments().getString("KEY_REMOTE_ID");
        netWorkInfo = getArguments().getParcelable("key_network_info");
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses it, and initView, with its
        // requests, runs only on the first inflate.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.kvm_message_ui, null);
            initView(mView);
        }
        return mView;
    }

    public void initView(View view) {
        TextView titleTextView = view.findViewById(R.id.g_headtitle_title_textview);
        TextView snTextView = view.findViewById(R.id.sn);
        TextView macTextView = view.findViewById(R.id.mac);
        ImageView aboutImageView = view.findViewById(R.id.iv_about);
        TextView textView = view.findViewById(R.id.edl_kvm_name);
        version = view.findViewById(R.id.version);
        llIccid = view.findViewById(R.id.ll_iccid);
        iccid = view.findViewById(R.id.iccid);

        // Fills the label before the server answers, so something is shown even if the request
        // fails or is slow.
        setDefaultVersion(mHost);
        String kvmName = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        titleTextView.setText(getString(R.string.kvm_message, kvmName));
        textView.setText(getString(R.string.could_kvm, kvmName));
        // With no device, only the title, description and default label are shown, and no request
        // is made.
        if (mHost != null) {
            aboutImageView.setImageResource(getIconRes());
            snTextView.setText(RemoteDeviceUtils.getHWSn(mHost));
            macTextView.setText(RemoteDeviceUtils.getHWMac(mHost));

            getKvmVersionInfo(mHost);

            // The ICCID row is handled only for Q5 devices; for the others it keeps its layout
            // default.
            if (RemoteDeviceUtils.isOrayQ5(mHost)) {
                if (netWorkInfo != null) {
                    setNetworkInfoData(netWorkInfo);
                } else {
                    getQ5Status(mHost);
                }
            }
        }
    }

    private int getIconRes() {
        if (RemoteDeviceUtils.isOrayQ5(mHost)) {
            return R.drawable.icon_q5pro_about;
        } else if (RemoteDeviceUtils.isKvmQ2ProSeries(mHost)) {
            return R.drawable.icon_q2pro_about;
        } else {
            return R.drawable.icon_kongkong_about;
        }
    }

    private void getQ5Status(RemoteDevice remoteDevice) {
        // onErrorReturn turns a failed request or parse into a default status, so the logging
        // handler only sees errors raised after that step.
        getQ5Status = RequestServerUtils.getQ5Status(RemoteDeviceUtils.getRemoteId(remoteDevice))
                .flatMap(s -> DeviceInfoParse.parseQ5Statue(s))
                .onErrorReturn(throwable -> DeviceInfoParse.generateDefaultDeviceStatus())
                .compose(Subscribe.switchSchedulers())
                .subscribe(deviceStatus -> {
                    // This local shadows the field; the field itself is not updated by the
                    // response.
                    NetWorkInfo netWorkInfo = deviceStatus.getNetWorkInfo();
                    setNetworkInfoData(netWorkInfo);
                }, throwable -> LogUtil.i(LogUtil.TAG, "getQ5Status error>>>>>>>" + throwable.getLocalizedMessage()));
    }

    private void setNetworkInfoData(NetWorkInfo netWorkInfo) {
        // A null info or an empty ICCID hides the row entirely, instead of showing a blank value.
        if (netWorkInfo != null && !TextUtils.isEmpty(netWorkInfo.getIccid())) {
            llIccid.setVisibility(View.VISIBLE);
            iccid.setText(netWorkInfo.getIccid());
        } else {
            llIccid.setVisibility(View.GONE);
        }
    }

    private void getKvmVersionInfo(RemoteDevice device) {
        // Example: {"model":"X"} shows X, while {"model":""} or a reply without the key falls back
        // to the default. A string that is not valid JSON throws in the handler, which RxJava
        // routes to the error callback, and that also restores the default.
        kvmInfoDisposable = RequestServerUtils.getKVMInfo(device)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has(MODEL)) {
                        String versionName = jsonObject.getString(MODEL);
                        if (!TextUtils.isEmpty(versionName)) {
                            version.setText(versionName);
                        } else {
                            setDefaultVersion(device);
                        }
                    } else {
                        setDefaultVersion(device);
                    }
                }, throwable -> {
                    setDefaultVersion(device);
                });
    }

    /**
     * Order of checks matters: a device passing the Q2Pro check gets Q2Pro even if a later check
     * would also match, and anything unmatched falls to the A1 label.
     */
    private void setDefaultVersion(RemoteDevice device) {
        String defaultVersion;
        if (RemoteDeviceUtils.isKvmQ2ProSeries(device)) {
            defaultVersion = Q2_MODEL;
        } else if (RemoteDeviceUtils.isKvmA2(device)) {
            defaultVersion = A2_MODEL;
        } else if (RemoteDeviceUtils.isKvmA2Pro(device)) {
            defaultVersion = A2_PRO_MODEL;
        } else if (RemoteDeviceUtils.isKvmA2_300(device)) {
            defaultVersion = A2_300_MODEL;
        } else if (RemoteDeviceUtils.isOrayQ5(device)) {
            defaultVersion = RemoteDeviceUtils.getHWModel(device);
            // A missing hardware model becomes an empty label, clearing the placeholder instead of
            // leaving the previous text.
            if (defaultVersion == null) {
                defaultVersion = "";
            }
        } else {
            defaultVersion = A1_MODEL;
        }
        version.setText(defaultVersion);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both request subscriptions are disposed, so their callbacks do not touch views after the
        // fragment is gone.
        Subscribe.disposable(kvmInfoDisposable, getQ5Status);
    }
}
