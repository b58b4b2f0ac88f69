/*
 * Screen where the user picks DHCP or static addressing for a KVM device, types static IP, mask,
 * gateway and DNS, and submits them. onCreate loads the device from the cache by the "kvm_index"
 * argument, onCreateView builds the view once, and the radio clicks switch modes while keeping
 * typed static values aside. Next hands the values to KvmNetworkPresenterImpl, which reports back
 * through onSetIpResult, onNetworkTestResult and showErrorDialog. An online result for this device
 * opens the password step. The dhcpMode field decides which flag is sent, and setIpFailed silences
 * late test results once the timeout has fired.
 */
package app.kvm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.view.IPEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.NetworkUtils;

import app.mvp.PresenterActivity;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.kvm.bind.GuideKvmSetPasswordUI;

/**
 * Acts as its own view for the presenter and as the click listener for both radio buttons and the
 * Next button.
 */
public class KvmNetworkFragment extends PresenterActivity<KvmNetworkContract.KvmNetworkView, KvmNetworkPresenterImpl>
        implements KvmNetworkContract.KvmNetworkView, View.OnClickListener {
    public View rootView;
    public Activity activity;
    public TextView snText;
    public RadioButton dhcpRadio, staticRadio;
    public IPEditText ipEdit, maskEdit, gatewayEdit, dnsEdit;
    public Button nextButton;

    /**
     * Static values typed by the user, held while DHCP is shown so that switching back to static
     * can put them back.
     */
    public String savedIp;
    public String savedMask;
    public String savedGateway;
    public String savedDns;
    /**
     * True when the DHCP radio is checked and the fields are read-only; getDhcpFlag sends it as 1,
     * otherwise 0.
     */
    public boolean dhcpMode;
    /**
     * Set by onSetIpResult; while true, onNetworkTestResult drops every result.
     */
    public boolean setIpFailed;

    /**
     * Device id from the "kvm_index" argument, also passed as the sn of every presenter call.
     */
    public String kvmIndex;
    public RemoteDevice remoteDevice;

    @SuppressLint("SetTextI18n")
    private void initData() {
        if (remoteDevice != null) {
            String kvmSN = DeviceInfoUtils.getKvmSn2(remoteDevice);
            if (!TextUtils.isEmpty(kvmSN)) {
                kvmSN = DeviceUtils.addSpacesEvery4(kvmSN);
                snText.setText("SN: " + kvmSN);
            } else {
                String kvmMac = DeviceInfoUtils.getKvmMac2(remoteDevice);
                snText.setText(kvmMac);
            }
            String dhcpFlag = DeviceInfoUtils.getKvmDhcp(remoteDevice);
            boolean isDhcp = dhcpFlag.equals(String.valueOf(0));
            setDhcpMode(isDhcp);
            if (String.valueOf(1).equals(dhcpFlag)) {
                setEditEnabled(false);
                fillStaticFields();
            }
        }
        // Titles are set even when no device was found in the cache.
        setEditTitles();
    }

    private void initView(View view) {
        snText = view.findViewById(R.id.text_sn_code);
        dhcpRadio = view.findViewById(R.id.btn_kvm_dhcp);
        staticRadio = view.findViewById(R.id.btn_kvm_static);
        ipEdit = view.findViewById(R.id.guide_ip_address);
        maskEdit = view.findViewById(R.id.guide_subnet_mask);
        gatewayEdit = view.findViewById(R.id.guide_gateway);
        dnsEdit = view.findViewById(R.id.guide_dns);
        nextButton = view.findViewById(R.id.btn_kvm_ip_next);

        TextView tip = view.findViewById(R.id.tv_set_ip_tip);
        // The tip names the device type resolved from remoteDevice, which onCreate has already
        // loaded.
        tip.setText(getString(R.string.guide_kvm_to_internet, getString(DeviceUtils.getDeviceNameResId(remoteDevice))));

        dhcpRadio.setOnClickListener(this);
        staticRadio.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    public final void setEditTitles() {
        ipEdit.setTitle(R.string.ip_address);
        maskEdit.setTitle(R.string.ip_subnet_mask);
        gatewayEdit.setTitle(R.string.ip_gateway);
        dnsEdit.setTitle(R.string.ip_dns);

    }

    public final void setEditEnabled(boolean enable) {
        ipEdit.setEnable(enable);
        maskEdit.setEnable(enable);
        gatewayEdit.setEnable(enable);
        dnsEdit.setEnable(enable);
    }

    public final void setEditColors(boolean isLight) {
        applyEditColor(ipEdit, isLight);
        applyEditColor(maskEdit, isLight);
        applyEditColor(gatewayEdit, isLight);
        applyEditColor(dnsEdit, isLight);
    }

    /**
     * White marks editable static fields and half-white the read-only DHCP state; a null field is
     * skipped.
     */
    public final void applyEditColor(IPEditText editText, boolean isLight) {
        if (editText != null) {
            editText.setTextColor(isLight ? R.color.white : R.color.half_white);
            editText.setPointColor(isLight ? R.color.white : R.color.half_white);
            editText.setTitileColor(isLight ? R.color.white : R.color.half_white);
        }
    }

    /**
     * Shows the addresses stored on the device record, each split at its dots into the field's
     * parts; does nothing without a device.
     */
    public final void fillStaticFields() {
        if (remoteDevice != null) {
            String ipAdrress = DeviceInfoUtils.getKvmIp2(remoteDevice);
            String mask = DeviceInfoUtils.getKvmMask2(remoteDevice);
            String gateway = DeviceInfoUtils.getKvmGateway2(remoteDevice);
            String dns = DeviceInfoUtils.getKvmDns(remoteDevice);


            ipEdit.setText(DeviceUtils.splitByDot(ipAdrress));
            maskEdit.setText(DeviceUtils.splitByDot(mask));
            gatewayEdit.setText(DeviceUtils.splitByDot(gateway));
            dnsEdit.setText(DeviceUtils.splitByDot(dns));

        }
    }

    /**
     * True disables the button and shows the in-progress text and pressed background while a
     * request runs; false restores the normal Next button.
     */
    public final void updateNextButton(boolean loading) {
        if (loading) {
            nextButton.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
            nextButton.setEnabled(false);
            nextButton.setText(R.string.guide_kvm_ip_next);
        } else {
            nextButton.setBackgroundResource(R.drawable.guide_bind_selector);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.Next);

        }
    }

    /**
     * Puts back what saveStaticFields captured; called after setDhcpMode has cleared the fields.
     */
    public final void restoreStaticFields() {
        ipEdit.setText(DeviceUtils.splitByDot(savedIp));
        maskEdit.setText(DeviceUtils.splitByDot(savedMask));
        gatewayEdit.setText(DeviceUtils.splitByDot(savedGateway));
        dnsEdit.setText(DeviceUtils.splitByDot(savedDns));
    }

    /**
     * Captures the four fields before a mode switch clears them.
     */
    public final void saveStaticFields() {
        savedIp = ipEdit.getTextifEmpty(getActivity());
        savedMask = maskEdit.getTextifEmpty(getActivity());
        savedGateway = gatewayEdit.getTextifEmpty(getActivity());
        savedDns = dnsEdit.getTextifEmpty(getActivity());
    }

    /**
     * The parameter means static despite its name: true checks the static radio, focuses the IP
     * field with the keyboard shown and makes the fields light and editable, while false checks
     * DHCP and dims and disables them. All four fields are cleared first either way, so callers
     * refill them afterwards, and dhcpMode ends as the negation of the argument.
     */
    public final void setDhcpMode(boolean isDhcpflag) {
        dhcpRadio.setChecked(!isDhcpflag);
        staticRadio.setChecked(isDhcpflag);
        ipEdit.clearEditText();
        maskEdit.clearEditText();
        gatewayEdit.clearEditText();
        dnsEdit.clearEditText();
        if (isDhcpflag) {
            ipEdit.firstRequestFocus();
            showSoftInput(rootView);
            setEditColors(true);
            setEditEnabled(true);

        } else {
            setEditColors(false);
            setEditEnabled(false);
        }
        dhcpMode = !isDhcpflag;

    }

    /**
     * DHCP sends 1 and static sends 0, the same values initData reads back from the device.
     */
    public final int getDhcpFlag() {
        return dhcpMode ? 1 : 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_kvm_dhcp) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_ip_switch_dhcp");
            // Only static input is kept; in DHCP mode the fields hold the device's stored
            // addresses, which would overwrite the user's typing.
            if (!dhcpMode) {
                saveStaticFields();
            }
            // Selects DHCP, then fills the cleared fields read-only with the device's current
            // addresses.
            setDhcpMode(false);
            fillStaticFields();
        } else if (id == R.id.btn_kvm_static) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_ip_switch_static");
            // Tapping static while already static saves and immediately restores, so typed values
            // survive the clear.
            if (!dhcpMode) {
                saveStaticFields();
            }
            setDhcpMode(true);
            restoreStaticFields();
        } else if (id == R.id.btn_kvm_ip_next) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_ip_next");
            String ip, mask, gateway, dns;
            if (!dhcpMode) {
                ip = ipEdit.getText(activity);
                mask = maskEdit.getText(activity);
                gateway = gatewayEdit.getText(activity);
                dns = dnsEdit.getText(activity);

            } else {
                ip = ipEdit.getTextifEmpty(activity);
                mask = maskEdit.getTextifEmpty(activity);
                gateway = gatewayEdit.getTextifEmpty(activity);
                dns = dnsEdit.getTextifEmpty(activity);
            }
            // && binds tighter than ||, so the request goes out when all four fields are non-empty
            // or when DHCP is selected; in static mode with any empty field the tap does nothing
            // more.
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(mask) && !TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(dns) || dhcpMode) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // Next stays disabled until showErrorDialog, onSetIpResult(true) or an online
                    // test result re-enables it.
                    updateNextButton(true);
                    // The empty string is sent as the second DNS server.
                    presenter.startSetIp(kvmIndex, getDhcpFlag(), ip, mask, gateway, dns, "");
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            }
        }
        // Reported after every branch, including taps that send nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // onCreate runs before onCreateView, so remoteDevice is ready when the view is built.
        kvmIndex = getArguments().getString("kvm_index");
        remoteDevice = DeviceCache.getKvmDeviceById(kvmIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once and reused, so field contents and mode survive the view being
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_to_internet, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Drops the pending 30-second timeout and both request streams so no callback reaches
            // a destroyed screen.
            presenter.dispose();
        }
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showErrorDialog(int resId) {
        // Re-enables Next so the user can retry after the dialog.
        updateNextButton(false);
        showDialogConfirm(resId);
    }

    @Override
    public void onNetworkTestResult(TestKvmNetworkBean bean) {
        // After the timeout reports failure, results are ignored until a new scheduled check
        // clears the flag.
        if (setIpFailed) return;
        TestKvmNetworkBean deviceBean = bean;
        // Success needs netstatus 1 and a result for this same device; the password step gets the
        // same id under KEY_REMOTE_ID.
        if (1 == deviceBean.getNetstatus() && kvmIndex.equals(deviceBean.getKvmIndex())) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_password");
            updateNextButton(false);
            Bundle args = new Bundle();
            args.putString("KEY_REMOTE_ID", kvmIndex);
            startFragment(GuideKvmSetPasswordUI.class, args, true);
        } else {
            // A result for this device that is not yet online starts another test, which the
            // presenter delays 2 seconds, forming a polling loop; results for other devices are
            // dropped.
            if (kvmIndex.equals(deviceBean.getKvmIndex()))
                presenter.startTestNetwork(kvmIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public KvmNetworkPresenterImpl createPresenter() {
        return new KvmNetworkPresenterImpl();
    }

    @Override
    public void onSetIpResult(boolean delay) {
        // False from each scheduled check clears the flag; true from the timeout sets it and shows
        // the failure.
        this.setIpFailed = delay;
        if (delay) {
            updateNextButton(false);
            showErrorDialog(R.string.ip_setting_fail_message);
        }
    }

    @Override
    public void showToastMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastMessage(String msg) {
        showToast(msg);
    }

}
