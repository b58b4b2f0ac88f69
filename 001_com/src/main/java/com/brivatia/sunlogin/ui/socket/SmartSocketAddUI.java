/*
 * Runs the first step of adding a smart socket, power strip, PDU or Q2 Pro device. It reads a bind
 * type and a model name from the fragment arguments. It then picks a layout variant, images and
 * tip texts for that model and sends taps on to the next screen. For models where
 * SocketRequestUtils.isSupportV2 is true, it shows two animated lamp choices (slow and fast), and
 * each choice opens SmartSocketSetNetworkUI with a bind type derived from the model. Other models
 * get a single confirm button, and its target depends on the bind type from the arguments.
 */
package com.brivatia.sunlogin.ui.socket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.hardware.AddBlueToothDeviceUI;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.widget.PluginLampView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SmartSocketAddUI extends FragmentUI implements View.OnClickListener {
    private View mView;
    //设备类别
    private String modelName;
    /**
     * Stays 0 when there are no arguments. isEspTouchConfig accepts 0, so confirm then opens
     * SmartSocketSetNetworkUI.
     */
    private int addType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a missing bind type behaves like the
            // default.
            addType = bundle.getInt("smart_config_bind_type");
            modelName = bundle.getString("smart_config_model_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning to this fragment reuses it and initView runs
        // only once per view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.add_power_strip_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView titleStr = mView.findViewById(R.id.g_headtitle_title_textview);
        TextView addSmartSocketTip = mView.findViewById(R.id.tv_add_smart_socket_v1_tip);
        View connectFailedTip = mView.findViewById(R.id.tv_connect_failed_tip);
        // V2 models hide the confirm button and the V1 tip and show the two lamp choices instead;
        // V1 models do the reverse.
        if (SocketRequestUtils.isSupportV2(modelName)) {
            mView.findViewById(R.id.ll_plugin_add_v2).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.confirm).setVisibility(View.GONE);
            addSmartSocketTip.setVisibility(View.GONE);
            mView.findViewById(R.id.rl_flash_fast).setOnClickListener(this);
            mView.findViewById(R.id.rl_flash_slow).setOnClickListener(this);
            PluginLampView lampSlow = mView.findViewById(R.id.lamp_slow);
            PluginLampView lampFast = mView.findViewById(R.id.lamp_fast);
            startLampLight(lampSlow, lampFast);
        } else {
            mView.findViewById(R.id.ll_plugin_add_v2).setVisibility(View.GONE);
            mView.findViewById(R.id.confirm).setVisibility(View.VISIBLE);
            addSmartSocketTip.setVisibility(View.VISIBLE);
        }
        // With an empty or null model name, the layout's default images and tips are kept.
        if (!TextUtils.isEmpty(modelName)) {
            ImageView plugImage = mView.findViewById(R.id.icon_plug);
            ImageView briviTixImage = mView.findViewById(R.id.icon_power_strip);
            TextView socketTip = mView.findViewById(R.id.socket_tip);
            // Categories are tested in order and the first match wins; for example, a model
            // accepted by both isBriviTix and isSmartPlug gets the power strip images.
            if (SocketRequestUtils.isBriviTix(modelName)) {
                plugImage.setVisibility(View.VISIBLE);
                briviTixImage.setVisibility(View.GONE);
                // Checks P1, then P1 Pro, then P2, then P4, and falls back to the generic power
                // strip image.
                plugImage.setImageResource(SocketRequestUtils.isSmartPlugP1Model(modelName) ?
                        R.drawable.icon_p1_power_strip_add : (SocketRequestUtils.isSmartPlugP1ProModel(modelName) ? R.drawable.icon_p1pro_power_strip_add :
                                (SocketRequestUtils.isSmartPlugP2Model(modelName) ? R.drawable.icon_p2_power_strip_add :
                                        SocketRequestUtils.isBriviTixP4Model(modelName) ? R.drawable.icon_p4_power_strip_add : R.drawable.icon_add_power_strip)));
                socketTip.setText(R.string.add_power_strip_tip);
            } else if (SocketRequestUtils.isSmartPlug(modelName)) {
                plugImage.setVisibility(View.VISIBLE);
                briviTixImage.setVisibility(View.GONE);
                // Either C1 Pro variant gets the C1 Pro image; otherwise either C2 variant gets
                // the C2 image; anything else gets the generic plug image.
                plugImage.setImageResource(!SocketRequestUtils.isSmartPlugC1ProModel(modelName) && !SocketRequestUtils.isSmartPlugC1ProBleModel(modelName) ? (!SocketRequestUtils.isSmartPlugC2Model(modelName) && !SocketRequestUtils.isSmartPlugC2BleModel(modelName) ? R.drawable.icon_add_plug : R.drawable.icon_c2_socket_add) : R.drawable.icon_c1pro_socket_add);
                socketTip.setText(R.string.add_plug_tip);
            } else if (SocketRequestUtils.isPduPatchBoard(modelName)) {
                plugImage.setVisibility(View.VISIBLE);
                briviTixImage.setVisibility(View.GONE);
                // Changes the V1 tip text even on the V2 layout, where that view is already
                // hidden.
                addSmartSocketTip.setText(R.string.str_add_pdu_tip);
                plugImage.setImageResource(SocketRequestUtils.isPduP8ProModel(modelName) ? R.drawable.icon_p8pro_pdu : R.drawable.icon_p8_pdu);
                socketTip.setText(R.string.add_power_strip_tip);
            } else if (SocketRequestUtils.isBleQ2Pro(modelName)) {
                plugImage.setVisibility(View.VISIBLE);
                briviTixImage.setVisibility(View.GONE);
                plugImage.setImageResource(R.drawable.icon_q2pro_kvm);
                socketTip.setText(R.string.add_q2pro_tip);
                addSmartSocketTip.setText(R.string.tip_add_remote_control_light);
                // Q2 Pro models hide the connect-failed help link.
                connectFailedTip.setVisibility(View.GONE);
            } else {
                // Unmatched models show both the plug and the power strip images.
                plugImage.setVisibility(View.VISIBLE);
                briviTixImage.setVisibility(View.VISIBLE);
                socketTip.setText(R.string.add_socket_tip);
            }
        }
        // Customized packages hide the help link for every model, overriding the branches above.
        if (getPackageConfig().isCustomed()) {
            connectFailedTip.setVisibility(View.GONE);
        }
        // Listeners are attached even to hidden views; a hidden view just never receives taps.
        connectFailedTip.setOnClickListener(this);
        mView.findViewById(R.id.confirm).setOnClickListener(this);
    }

    /**
     * 开启插座灯光动画
     */
    private void startLampLight(PluginLampView lampSlow, PluginLampView lampFast) {
        // The slow lamp gets the larger value (500L) and the fast lamp the smaller one (150L), so
        // the two blink choices look different.
        lampSlow.startAnimate(500L);
        lampFast.startAnimate(150L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fresh bundle per tap: only the lamp choices put a bind type into it, and the ESP-touch
        // confirm path passes it empty.
        Bundle bundle = new Bundle();
        if (id == R.id.confirm) {
            // Bind types 0, 2, 3 and 4 go to network setup; any other value, such as 1, opens
            // Bluetooth device adding filtered to this model.
            if (isEspTouchConfig(addType)) {
                startFragment(SmartSocketSetNetworkUI.class, bundle);
            } else {
                bundle.putString("FILTER_MODEL", modelName);
                startFragment(AddBlueToothDeviceUI.class, bundle);
            }
            // This analytics event is sent only for the confirm tap.
            StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_确认蓝灯闪");
        } else if (id == R.id.tv_connect_failed_tip) {
            String utmContent = SocketRequestUtils.isPduPatchBoard(modelName) ? "http://links.example/pdu-help" : "http://links.example/socket-help";
            WebOperationUtils.redirectURL(utmContent, getActivity());
        } else if (id == R.id.rl_flash_slow) {
            bundle.putInt("smart_config_bind_type", getAddType(true));
            startFragment(SmartSocketSetNetworkUI.class, bundle);
        } else if (id == R.id.rl_flash_fast) {
            bundle.putInt("smart_config_bind_type", getAddType(false));
            startFragment(SmartSocketSetNetworkUI.class, bundle);
        }
        // Click tracking runs for every tap, including ids this method does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private int getAddType(boolean isSlow) {
        // Returns 2 for a slow tap on a P2 model, or a fast tap on a C1 Pro or C2 model, and 0
        // otherwise; for example, a slow tap on a C2 model gives 0.
        return (isSlow && SocketRequestUtils.isSmartPlugP2Model(modelName)) || (!isSlow && (SocketRequestUtils.isSmartPlugC1ProModel(modelName) || SocketRequestUtils.isSmartPlugC2Model(modelName))) ?
                2 : 0;
    }


    /**
     * 判断是否是esptouch配网
     */
    private boolean isEspTouchConfig(int addType) {
        // Returns true for 0, 2, 3 and 4 only; every value getAddType produces therefore passes.
        return addType == 0
                || addType == 2
                || addType == 3
                || addType == 4;
    }
}
