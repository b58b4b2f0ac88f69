/*
 * Edits a device's wired IP settings, using a NetWayBean passed under ARG_DATA, and sends them
 * over Bluetooth. initData picks DHCP or static mode from the bean's wired protocol and fills the
 * four address fields. The radio buttons switch modes: leaving static mode caches the typed
 * values, and coming back restores them. submitIpSettings reads the four values, sends nothing
 * unless all are non-empty, and then registers a callback on the type-one BLE sender before
 * sending the config. A notify with what 3 leaves the screen, and a failure with what 3 re-enables
 * saving.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.widget.SkinIPEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;

import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.DeviceUtils;

import ble.control.BleCallback;
import com.clj.fastble.exception.BleException;

import app.ixrolin.SessionState;

public class IpSettingFragment extends BaseFragment implements View.OnClickListener {

	public TextView titleView;
	public SkinIPEditText ipAddressEdit;
	public SkinIPEditText subnetMaskEdit;
	public SkinIPEditText gatewayEdit;
	public SkinIPEditText dnsEdit;
	public RadioButton dhcpRadio;
	public RadioButton staticRadio;
	public RadioButton saveRadio;
	public View rootView;
	/**
	 * Kept in step with the radios by applyIpMode, and it stays false when no bean was passed, so
	 * getModeName then reports "static".
	 */
	public boolean dhcpMode;
	public String sn;
	public NetWayBean netWay;
	/**
	 * These four fields hold the static values typed before switching to DHCP, so that switching
	 * back can restore them.
	 */
	public String cachedIp;
	public String cachedMask;
	public String cachedGateway;
	public String cachedDns;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			netWay = arguments.getParcelable(IpSettingFragment.ARG_DATA);
			if (null != netWay) {
				sn = netWay.getSn();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.q2pro_setting_ip_ui, null);
			findID();
			initData();
		}
		return rootView;
	}

	private void findID() {
		titleView = rootView.findViewById(R.id.g_headtitle_title_textview);
		ipAddressEdit = rootView.findViewById(R.id.ipet_address);
		subnetMaskEdit = rootView.findViewById(R.id.ipet_subnet_mask);
		gatewayEdit = rootView.findViewById(R.id.ipet_gateway);
		dnsEdit = rootView.findViewById(R.id.ipet_dns);
		dhcpRadio = rootView.findViewById(R.id.btn_dhcp);
		staticRadio = rootView.findViewById(R.id.btn_static);
		saveRadio = rootView.findViewById(R.id.btn_ip_save);

		dhcpRadio.setOnClickListener(this);
		staticRadio.setOnClickListener(this);
		saveRadio.setOnClickListener(this);
	}

	private void initData() {
		saveRadio.setText(R.string.save);

		if (null != netWay) {
			String ipMode = netWay.getWired_proto();
			// Any protocol other than "static" checks the DHCP radio and disables the fields.
			boolean isStatic = "static".equals(ipMode);
			// applyIpMode clears the fields, so fillFromNetWay has to come after it.
			applyIpMode(isStatic);
			if (!isStatic) {
				setInputsEnabled(false);
			}

			fillFromNetWay();
		}

		titleView.setText(R.string.ip_setting);

		// Without a bean dhcpMode is still false, so the field shows the address title.
		ipAddressEdit.setTitle(dhcpMode ? R.string.ip_dhcp : R.string.ip_address);
		subnetMaskEdit.setTitle(R.string.ip_subnet_mask);
		gatewayEdit.setTitle(R.string.ip_gateway);
		dnsEdit.setTitle(R.string.ip_dns);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.btn_dhcp) {
			// Caches only when leaving static mode, so repeated DHCP taps do not overwrite the
			// saved static values with DHCP ones.
			if (!dhcpMode) {
				cacheInputs();
			}
			applyIpMode(false);
			setInputsEnabled(false);
			// DHCP shows the bean's values read-only, and fillFromNetWay reads netWay, so this
			// path needs the bean.
			fillFromNetWay();
		} else if (v.getId() == R.id.btn_static) {
			// Already in static mode, the typed values are kept as they are.
			if (dhcpMode) {
				applyIpMode(true);
				restoreCachedValues();
			}
			setInputsEnabled(true);
		} else if (v.getId() == R.id.btn_ip_save) {
			submitIpSettings();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void applyIpMode(boolean staticMode) {
		dhcpRadio.setChecked(!staticMode);
		staticRadio.setChecked(staticMode);
		ipAddressEdit.setTitle(staticMode ? R.string.ip_address : R.string.ip_dhcp);
		// Every mode change clears all four fields, so each caller refills them afterwards.
		ipAddressEdit.clearEditText();
		subnetMaskEdit.clearEditText();
		gatewayEdit.clearEditText();
		dnsEdit.clearEditText();

		if (staticMode) {
			// Static mode focuses the first field and opens the keyboard for typing.
			ipAddressEdit.firstRequestFocus();
			showSoftInput(rootView);
			applyEditableTextColor();
		} else {
			applyReadonlyTextColor();
		}
		// Updated only after the UI change, so the field titles and colours above reflect the new
		// mode.
		dhcpMode = !staticMode;
	}

	private void setInputsEnabled(boolean enabled) {
		ipAddressEdit.setEnable(enabled);
		subnetMaskEdit.setEnable(enabled);
		gatewayEdit.setEnable(enabled);
		dnsEdit.setEnable(enabled);
	}

	private void applyEditableTextColor() {
		ipAddressEdit.setTextColor(getEditableTextColorRes());
		subnetMaskEdit.setTextColor(getEditableTextColorRes());
		gatewayEdit.setTextColor(getEditableTextColorRes());
		dnsEdit.setTextColor(getEditableTextColorRes());
	}

	private void applyReadonlyTextColor() {
		ipAddressEdit.setTextColor(getReadonlyTextColorRes());
		subnetMaskEdit.setTextColor(getReadonlyTextColorRes());
		gatewayEdit.setTextColor(getReadonlyTextColorRes());
		dnsEdit.setTextColor(getReadonlyTextColorRes());
	}

	private int getEditableTextColorRes() {
		return SessionState.customerFlagC ? R.color.text_black22_game : R.color.text_black22;
	}

	private int getReadonlyTextColorRes() {
		return SessionState.customerFlagC ? R.color.text_black4A_game : R.color.text_black4A;
	}

	private void cacheInputs() {
		cachedIp = ipAddressEdit.getTextifEmpty(getActivity());
		cachedMask = subnetMaskEdit.getTextifEmpty(getActivity());
		cachedGateway = gatewayEdit.getTextifEmpty(getActivity());
		cachedDns = dnsEdit.getTextifEmpty(getActivity());
	}

	private void fillFromNetWay() {
		// Each bean value goes through DeviceUtils.splitByDot before it is shown in the field.
		ipAddressEdit.setText(DeviceUtils.splitByDot(netWay.getWired_ip()));
		subnetMaskEdit.setText(DeviceUtils.splitByDot(netWay.getWired_netmask()));
		gatewayEdit.setText(DeviceUtils.splitByDot(netWay.getWired_gateway()));
		dnsEdit.setText(DeviceUtils.splitByDot(netWay.getWired_dns()));
	}

	private void restoreCachedValues() {
		ipAddressEdit.setText(DeviceUtils.splitByDot(cachedIp));
		subnetMaskEdit.setText(DeviceUtils.splitByDot(cachedMask));
		gatewayEdit.setText(DeviceUtils.splitByDot(cachedGateway));
		dnsEdit.setText(DeviceUtils.splitByDot(cachedDns));
	}

	public final String getModeName() {
		// This string is the mode sent to the device by sendWifiConfig.
		return dhcpMode ? "dhcp" : "static";
	}

	public final void submitIpSettings() {
		String address = null;
		String mask = null;
		String gateway = null;
		String dns = null;

		// Static mode reads values with getText, while DHCP mode reads them with getTextifEmpty.
		if (!dhcpMode) {
			address = ipAddressEdit.getText(getActivity());
			mask = subnetMaskEdit.getText(getActivity());
			gateway = gatewayEdit.getText(getActivity());
			dns = dnsEdit.getText(getActivity());
		} else {
			address = ipAddressEdit.getTextifEmpty(getActivity());
			mask = subnetMaskEdit.getTextifEmpty(getActivity());
			gateway = gatewayEdit.getTextifEmpty(getActivity());
			dns = dnsEdit.getTextifEmpty(getActivity());
		}

		// With all four values present, the save radio is checked and made unclickable until a
		// result arrives, otherwise it is reset and nothing is sent.
		if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(mask) && !TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(dns)) {
			saveRadio.setChecked(true);
			saveRadio.setClickable(false);
		} else {
			saveRadio.setChecked(false);
			saveRadio.setClickable(true);
			return;
		}

		// Set before sending so that the reply is observed, and events with any what other than 3
		// are ignored.
		BluetoothConnectUtils.getTypeOneSender().setCallback(new BleCallback() {
			@Override
			public void onNotify(BleDevice bleDevice, int what) {
				if (3 == what) {
					backFragment();
				}
			}

			@Override
			public void onFailure(BleDevice bleDevice, BleException bleException, int what) {
				if (3 == what) {
					handleSaveFailure(IpSettingFragment.this, bleException);
				}
			}
		});

		BluetoothConnectUtils.getTypeOneSender().sendWifiConfig(getModeName(), address, mask, gateway, dns);
	}

	public static void handleSaveFailure(IpSettingFragment fragment, BleException bleException) {
		fragment.showSaveFailure(bleException);
	}

	public final void showSaveFailure(BleException bleException) {
		// Puts the save radio back to unchecked and clickable so the user can retry, then logs the
		// exception's description.
		saveRadio.setChecked(false);
		saveRadio.setClickable(true);
		showToast(R.string.power_strip_remark_save_failed);
		AppLog.info(AppLog.tag, "result>>>" + bleException.getDescription());
	}

	/**
	 * Bundle key read in onCreate for the NetWayBean argument.
	 */
	public static final String ARG_DATA = "DATA";
}
