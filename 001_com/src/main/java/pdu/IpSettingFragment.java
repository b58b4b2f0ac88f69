/*
 * Shows and edits a PDU's wired IP settings, switches between DHCP and static mode, and saves
 * through SmartPlugApi.setPlugEther. The NetWayBean passed under ARG_DATA supplies the serial
 * number, the current protocol, and the address, mask, gateway and DNS values shown at first.
 * dhcpMode is the shared flag read by the mode switches, the save and getModeValue. Only setIpMode
 * sets it, and that call also clears all four inputs, so callers fill the inputs only afterwards.
 * Typed static values are cached when the user switches to DHCP and restored when switching back,
 * and a successful save returns with KEY_NET_WAY_UPDATE set.
 */
package pdu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.widget.SkinIPEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import app.fragment.BaseFragment;

import app.parser.JsonRequests;

import app.ixrolin.SessionState;

import io.reactivex.disposables.Disposable;

/**
 * IP的设置和显示
 */
public class IpSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Arguments key under which the caller passes the Parcelable NetWayBean.
     */
    public static final String ARG_DATA = "DATA";
    public View rootView;
    public TextView titleView;

    public RadioButton dhcpRadio;
    public RadioButton staticRadio;
    public RadioButton saveRadio;

    public SkinIPEditText addressEdit;
    public SkinIPEditText subnetMaskEdit;
    public SkinIPEditText gatewayEdit;
    public SkinIPEditText dnsEdit;

    public NetWayBean data;
    public String sn;
    /**
     * The pending save request, disposed in onDestroy.
     */
    public Disposable disposable;

    /*
      true 是DHCP模式
      false可以编辑
     */
    public boolean dhcpMode = false;//ip 是否dhcp联网
    /**
     * Static-mode inputs saved by cacheInputs when leaving static mode and written back by
     * fillCachedInputs on return; they are null before the first switch to DHCP.
     */
    public String addressCache;
    public String subnetMaskCache;
    public String gatewayCache;
    public String dnsCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or data, sn stays null and initData skips mode setup and field
        // filling.
        if (args != null) {
            data = args.getParcelable(ARG_DATA);
            if (data != null) {
                sn = data.getSn();
            }
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and filled only once; a later onCreateView reuses the same root and
        // keeps whatever the user has typed.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.pdu_setting_ip_ui, null);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(disposable);
    }

    private void initData() {
        //设置 保存文字
        saveRadio.setText(R.string.save);
        if (data != null) {
            //先得到 dhcp 还是 静态
            String wired_proto = data.getWired_proto();
            // Any protocol other than exactly "static", including null, is treated as DHCP.
            boolean isStatic = "static".equals(wired_proto);//否则是 static
            setIpMode(isStatic);
            //设置不可以编辑;
            if (!isStatic) {
                // In DHCP mode the four inputs are made read-only.
                setInputsEnabled(false);
            }
            // Must run after setIpMode, which clears all four inputs; filling first would lose the
            // device's values.
            fillFromNetWay();
        }
        titleView.setText(R.string.ip_setting);
        // The address title follows dhcpMode, which setIpMode has just set when data exists.
        // Without data, dhcpMode keeps its initial false and the plain address title is shown.
        addressEdit.setTitle(dhcpMode ? R.string.ip_dhcp : R.string.ip_address);
        subnetMaskEdit.setTitle(R.string.ip_subnet_mask);
        gatewayEdit.setTitle(R.string.ip_gateway);
        dnsEdit.setTitle(R.string.ip_dns);
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.g_headtitle_title_textview);
        addressEdit = rootView.findViewById(R.id.ipet_address);
        subnetMaskEdit = rootView.findViewById(R.id.ipet_subnet_mask);
        gatewayEdit = rootView.findViewById(R.id.ipet_gateway);
        dnsEdit = rootView.findViewById(R.id.ipet_dns);
        dhcpRadio = rootView.findViewById(R.id.btn_dhcp);//自动获取
        staticRadio = rootView.findViewById(R.id.btn_static);//手动设置
        saveRadio = rootView.findViewById(R.id.btn_ip_save);//保存

        /*
          发生点击事件
         */
        dhcpRadio.setOnClickListener(this);
        //发生点击事件
        staticRadio.setOnClickListener(this);
        //保存 的点击事件
        saveRadio.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dhcp) {
            AnalyticsHelper.recordEventWithParams("设备列表_控控",
                    "控控_设置_有线上网_切换IP设置", "DHCP");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_set_ip_switch_dhcp");
            //点击dhcp 的时候
            //先将数据保存上去
            if (!dhcpMode) { //不是 dhcp联网的时候 需要保存数据
                // Only values typed in static mode are cached. When already in DHCP, the fields
                // hold the device's values and the earlier cache is kept.
                cacheInputs();
            }
            // setIpMode clears the inputs, so the device's values are filled in again right after.
            setIpMode(false);
            setInputsEnabled(false);
            //得到网路信息
            fillFromNetWay();
        } else if (id == R.id.btn_static) {
            AnalyticsHelper.recordEventWithParams("设备列表_控控",
                    "控控_设置_有线上网_切换IP设置", "静态");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_set_ip_switch_static");
            // Already in static mode, the typed values are kept as they are.
            if (dhcpMode) {
                // Coming from DHCP, the cached static values are restored; if the screen opened in
                // DHCP and was never static, the caches are still null.
                setIpMode(true);
                //将缓存的值赋予上去
                fillCachedInputs();
            }
            // The inputs become editable whether or not the mode changed.
            setInputsEnabled(true);
            //响应手动点击的操作
        } else if (id == R.id.btn_ip_save) {//保存按钮的点击
            saveIpSettings();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 需要保存的操作
     */
    private void saveIpSettings() {
        // Static mode reads the fields with getText and DHCP mode with getTextifEmpty. In both
        // modes an empty result for any of the four fields aborts the save.
        String ip;
        String subnetMask;
        String gateWay;
        String dnsAddr;
        if (!dhcpMode) {
            ip = addressEdit.getText(getActivity());
            subnetMask = subnetMaskEdit.getText(getActivity());
            gateWay = gatewayEdit.getText(getActivity());
            dnsAddr = dnsEdit.getText(getActivity());
        } else {
            ip = addressEdit.getTextifEmpty(getActivity());
            subnetMask = subnetMaskEdit.getTextifEmpty(getActivity());
            gateWay = gatewayEdit.getTextifEmpty(getActivity());
            dnsAddr = dnsEdit.getTextifEmpty(getActivity());
        }
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(subnetMask)
                || TextUtils.isEmpty(gateWay) || TextUtils.isEmpty(dnsAddr)) {
            // Leaves the save button unchecked and clickable so the user can try again.
            saveRadio.setChecked(false);
            saveRadio.setClickable(true);
            return;
        }
        // A checked, unclickable save button marks a request in flight and blocks repeat submits;
        // onSaveError undoes both.
        saveRadio.setChecked(true);
        saveRadio.setClickable(false);
        // Sends the mode string from getModeValue with the four values, and results arrive on the
        // main thread through RxUtils.applyMainSchedulers.
        disposable = SmartPlugApi.setPlugEther(sn, getModeValue(), ip, subnetMask, gateWay, dnsAddr)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSaveResult, this::onSaveError);
        //通过网络请求去设置ip地址
    }

    public final void onSaveResult(String result) throws Exception {
        // A missing or unreadable "result" field counts as -1, so only an explicit 0 is treated as
        // success.
        int i = JsonRequests.getIntFieldOrDefault(result, "result", -1);
        if (i == 0) {
            //设置成功需要 去刷新网络
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_NET_WAY_UPDATE", true);
            backFragment(bundle);
        } else {
            // Any nonzero code takes the same path as a request error, with the code in the logged
            // message, for example "code:-1".
            onSaveError(new Throwable("code:" + i));
        }
    }

    /**
     * Restores the save button, shows the failure toast and logs the error message.
     */
    public final void onSaveError(Throwable throwable) {
        saveRadio.setChecked(false);
        saveRadio.setClickable(true);
        showToast(R.string.power_strip_remark_save_failed);
        AppLog.info(AppLog.tag, "result>>>" + throwable.getLocalizedMessage());
    }


    /**
     * 获取ip模式值
     */
    private String getModeValue() {
        return dhcpMode ? "dhcp" : "static";
    }


    /**
     * The customerFlagC session flag selects the alternate color set for both primary and
     * secondary text.
     */
    private int getPrimaryTextColor() {
        if (SessionState.customerFlagC) {
            return R.color.text_black22_game;
        } else {
            return R.color.text_black22;
        }
    }

    private int getSecondaryTextColor() {
        if (SessionState.customerFlagC) {
            return R.color.text_black4A_game;
        } else {
            return R.color.text_black4A;
        }
    }

    /**
     * Static mode uses the primary color and DHCP mode the secondary one.
     */
    private void applyPrimaryTextColor() {
        addressEdit.setTextColor(getPrimaryTextColor());
        subnetMaskEdit.setTextColor(getPrimaryTextColor());
        gatewayEdit.setTextColor(getPrimaryTextColor());
        dnsEdit.setTextColor(getPrimaryTextColor());
    }

    private void applySecondaryTextColor() {
        addressEdit.setTextColor(getSecondaryTextColor());
        subnetMaskEdit.setTextColor(getSecondaryTextColor());
        gatewayEdit.setTextColor(getSecondaryTextColor());
        dnsEdit.setTextColor(getSecondaryTextColor());
    }

    /**
     * 立即填充网络信息
     */
    private void fillFromNetWay() {
        // Each value from the NetWayBean goes through DeviceUtils.splitByDot before it is set into
        // its input.
        addressEdit.setText(DeviceUtils.splitByDot(data.getWired_ip()));
        subnetMaskEdit.setText(DeviceUtils.splitByDot(data.getWired_netmask()));
        gatewayEdit.setText(DeviceUtils.splitByDot(data.getWired_gateway()));
        dnsEdit.setText(DeviceUtils.splitByDot(data.getWired_dns()));

    }

    /**
     * 填充缓存的数据
     */
    private void fillCachedInputs() {
        addressEdit.setText(DeviceUtils.splitByDot(addressCache));
        subnetMaskEdit.setText(DeviceUtils.splitByDot(subnetMaskCache));
        gatewayEdit.setText(DeviceUtils.splitByDot(gatewayCache));
        dnsEdit.setText(DeviceUtils.splitByDot(dnsCache));
    }

    private void cacheInputs() {
        addressCache = addressEdit.getTextifEmpty(getActivity());
        subnetMaskCache = subnetMaskEdit.getTextifEmpty(getActivity());
        gatewayCache = gatewayEdit.getTextifEmpty(getActivity());
        dnsCache = dnsEdit.getTextifEmpty(getActivity());
    }


    /**
     * Sets both radio buttons, the address title, the text color and dhcpMode from one flag, and
     * clears all four inputs. Static mode also focuses the address input and shows the soft
     * keyboard. dhcpMode is updated last, so the cache check in onClick still sees the previous
     * mode.
     */
    private void setIpMode(boolean isStatic) {
        dhcpRadio.setChecked(!isStatic);
        staticRadio.setChecked(isStatic);
        //更改布局
        addressEdit.setTitle(isStatic ? R.string.ip_address : R.string.ip_dhcp);
        //清空之前的内容
        addressEdit.clearEditText();
        subnetMaskEdit.clearEditText();
        gatewayEdit.clearEditText();
        dnsEdit.clearEditText();
        if (isStatic) {//手动设置需要 弹出输入
            addressEdit.firstRequestFocus();
            showSoftInput(rootView);
            applyPrimaryTextColor();
        } else {//自动获取
            applySecondaryTextColor();
        }
        //标识当前的is dhcp mode
        dhcpMode = !isStatic;
    }

    /**
     * 设置输入框是否可以编辑
     */
    private void setInputsEnabled(boolean enable) {
        addressEdit.setEnable(enable);
        subnetMaskEdit.setEnable(enable);
        gatewayEdit.setEnable(enable);
        dnsEdit.setEnable(enable);
    }
}
