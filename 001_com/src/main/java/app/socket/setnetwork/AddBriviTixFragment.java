/*
 * Shows the first step of adding a smart plug, power strip or similar device, and picks the next
 * screen from the bind type and model name passed in as fragment arguments. onCreate reads both
 * arguments, and onCreateView inflates the layout once and hands it to initViews. initViews picks
 * one of three layouts and then sets the device picture and tip text by model family. onClick then
 * opens network setup, QR scanning or Bluetooth discovery. In the two-lamp layout, the lamp the
 * user taps decides the bind type given to network setup.
 */
package app.socket.setnetwork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.PluginLampView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bluetooth.AddBluetoothDeviceFragment;

import app.util.AnalyticsHelper;
import app.util.LinkOpener;
import app.util.SmartPlugApi;

import app.fragment.BaseFragment;

import app.ui.ScanFragment;

public class AddBriviTixFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Comes from the smart_config_bind_type argument. Values 0, 2, 3 and 4 lead to network setup,
     * 5 leads to QR scanning, and any other value leads to Bluetooth discovery.
     */
    public int bindType = 0;
    public String modelName;
    public View rootView;

    private void initViews() {
        TextView headTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        TextView tvAdd = rootView.findViewById(R.id.tv_add_smart_socket_v1_tip);
        View tvTip = rootView.findViewById(R.id.tv_connect_failed_tip);
        Button confirm = rootView.findViewById(R.id.confirm);
        // The scan type is checked before the model, so a C1Pro or C2 model with bind type 5 still
        // gets the single scan button instead of the two-lamp layout.
        if (isScanType(bindType)) {
            rootView.findViewById(R.id.ll_plugin_add_v2).setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(R.string.scan_qr_code);
            tvAdd.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        } else if (SmartPlugApi.isC1ProOrC2Model(modelName)) {
            rootView.findViewById(R.id.ll_plugin_add_v2).setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_flash_fast).setOnClickListener(this);
            rootView.findViewById(R.id.rl_flash_slow).setOnClickListener(this);
            PluginLampView plvLampFast = rootView.findViewById(R.id.lamp_fast);
            PluginLampView plvLampSlow = rootView.findViewById(R.id.lamp_slow);
            startLampAnimation(plvLampSlow, plvLampFast);
        } else {
            rootView.findViewById(R.id.ll_plugin_add_v2).setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }
        // With no model name, the icons and tip keep whatever the layout file sets.
        if (!TextUtils.isEmpty(modelName)) {
            ImageView plug = rootView.findViewById(R.id.icon_plug);
            ImageView bar = rootView.findViewById(R.id.icon_power_strip);
            TextView tipTv = rootView.findViewById(R.id.socket_tip);
            if (SmartPlugApi.isP1Family(modelName)) {
                plug.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                // The checks run in order and the first match wins. For example, a P1-family model
                // that is not P1, not in the P1Pro family but is P2 gets the P2 picture. A
                // P1-family model matching none of the four checks falls back to the generic power
                // strip picture.
                int resId = SmartPlugApi.isP1Model(modelName) ? R.drawable.icon_p1_power_strip_add
                        : SmartPlugApi.isP1ProFamily(modelName) ? R.drawable.icon_p1pro_power_strip_add :
                        SmartPlugApi.isP2Model(modelName) ? R.drawable.icon_p2_power_strip_add : SmartPlugApi.isP4Variant(modelName) ?
                                R.drawable.icon_p4_power_strip_add : R.drawable.icon_add_power_strip;
                plug.setImageResource(resId);
                tipTv.setText(R.string.add_power_strip_tip);
            } else if (SmartPlugApi.isC1OrC2Model(modelName)) {
                plug.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                tipTv.setText(R.string.add_plug_tip);
                int resId;
                // Each C1Pro check also accepts the matching BLE family, and likewise for C2.
                // These run before the regional C2 checks, so a model matching both gets the C1Pro
                // or C2 picture.
                if (SmartPlugApi.isC1ProModel(modelName) || SmartPlugApi.isC1ProBleFamily(modelName)) {
                    resId = R.drawable.icon_c1pro_socket_add;
                } else if (SmartPlugApi.isC2Model(modelName) || SmartPlugApi.isC2BleFamily(modelName)) {
                    resId = R.drawable.icon_c2_socket_add;
                } else if (SmartPlugApi.isC2UsModel(modelName)) {
                    resId = R.drawable.icon_c2_us_socket_add;
                } else if (SmartPlugApi.isC2JpFamily(modelName)) {
                    resId = R.drawable.icon_c2_jp_socket_add;
                } else if (SmartPlugApi.isC2EuModel(modelName)) {
                    resId = R.drawable.icon_c2_eu_socket_add;
                } else if (SmartPlugApi.isC4Family(modelName)) {
                    // C4 replaces the plug tip that was set a few lines above, so the text shown
                    // is the C4 one.
                    resId = R.drawable.icon_c4_socket_add;
                    tipTv.setText(R.string.add_plug_c4_tip);
                } else {
                    resId = R.drawable.icon_add_plug;
                }
                plug.setImageResource(resId);
            } else if (SmartPlugApi.isP8OrP8ProModel(modelName)) {
                plug.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                // This writes over the add-tip text only; its visibility stays as the layout
                // branch above set it.
                tvAdd.setText(R.string.str_add_pdu_tip);
                int resId = SmartPlugApi.isExactP8Pro(modelName) ? R.drawable.icon_p8pro_pdu : R.drawable.icon_p8_pdu;
                plug.setImageResource(resId);
                tipTv.setText(R.string.add_power_strip_tip);
            } else if (SmartPlugApi.isSpecialModel(modelName)) {
                plug.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                if (SmartPlugApi.isQ2ProModel(modelName)){
                    plug.setImageResource(R.drawable.icon_q2pro_kvm);
                }else if (SmartPlugApi.isQ1ProModel(modelName)){
                    plug.setImageResource(R.drawable.icon_q1pro_kvm);
                }else if (SmartPlugApi.isQ1Model(modelName)){
                    plug.setImageResource(R.drawable.icon_q1_kvm);
                }else {
                    plug.setImageResource(R.drawable.icon_a2v2_kvm);
                }
                tipTv.setText(R.string.add_q2pro_tip);
                tvAdd.setText(R.string.tip_add_remote_control_light);
                // The connection-failed help link is hidden for these models.
                tvTip.setVisibility(View.GONE);
            } else {
                // For models with no family match, both the plug and the power strip pictures are
                // shown.
                plug.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);
                tipTv.setText(R.string.add_socket_tip);
            }
        }
        // Runs after the model branches, so a customized package hides the help link whatever the
        // model.
        if (getPackageConfig().isCustomed()) {
            tvTip.setVisibility(View.GONE);
        }
        // The listener is set even when the tip is hidden, so it only fires when the tip is
        // visible.
        tvTip.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public final boolean isSocketType(int type) {
        return type == 0
                || type == 2
                || type == 3
                || type == 4;
    }

    public final boolean isScanType(int type) {
        return type == 5;
    }

    /**
     * isCw is true for the slow-flashing lamp and false for the fast one. Slow gives 2 only for a
     * P2 model, and fast gives 2 only for a C1Pro or C2 model; every other case gives 0. For
     * example, a C2 model gives 2 from the fast lamp and 0 from the slow one.
     */
    public final int getBindType(boolean isCw) {
        return (isCw && SmartPlugApi.isP2Model(modelName)) || (!isCw && (SmartPlugApi.isC1ProModel(modelName)
                || SmartPlugApi.isC2Model(modelName))) ? 2 : 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        if (id == R.id.confirm) {
            // Passes the bind type and model on unchanged, so network setup sees the same values
            // this screen got.
            if (isSocketType(bindType)) {
                bundle.putInt("smart_config_bind_type", bindType);
                bundle.putString("smart_config_model_name", modelName);
                startFragment(SocketNetworkFragment.class, bundle);
            } else if (isScanType(bindType)) {
                // Only the C4 family records the extra scan event before the scanner opens.
                if(SmartPlugApi.isC4Family(modelName)){
                    AnalyticsHelper.recordEventWithParams("\u667a\u80fd\u786c\u4ef6",
                            "\u667a\u80fd\u786c\u4ef6_\u6dfb\u52a0C4",
                            "\u626b\u4e00\u626b");
                }
                bundle.putInt("SCAN_TYPE", 1);
                startFragment(ScanFragment.class, bundle);
            } else {
                bundle.putString("FILTER_MODEL", modelName);
                startFragment(AddBluetoothDeviceFragment.class, bundle);
            }
            // Logged for every confirm tap, whatever branch was taken above.
            AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                    "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u786e\u8ba4\u84dd\u706f\u95ea");
        } else if (id == R.id.tv_connect_failed_tip) {
            // P8 and P8Pro models get their own help page; all others share one.
            LinkOpener.openInBrowser(SmartPlugApi.isP8OrP8ProModel(modelName) ?
                    "http://links.example/YJrIbs" : "http://links.example/dsaWHr", getActivity());
        } else if (id == R.id.rl_flash_slow) {
            // Unlike the confirm path, only the bind type is put in the bundle here.
            bundle.putInt("smart_config_bind_type", getBindType(true));
            startFragment(SocketNetworkFragment.class, bundle);
        } else if (id == R.id.rl_flash_fast) {
            bundle.putInt("smart_config_bind_type", getBindType(false));
            startFragment(SocketNetworkFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, bindType stays 0 (the socket flow) and modelName stays null,
            // which skips the model-specific pictures.
            bindType = arguments.getInt("smart_config_bind_type");
            modelName = arguments.getString("smart_config_model_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so initViews and its lamp animations run
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.add_power_strip_ui, null);
            initViews();
        }
        return rootView;
    }

    /**
     * The slow lamp is given 500 and the fast lamp 150, which makes the two blink at visibly
     * different rates.
     */
    public final void startLampAnimation(final PluginLampView mLampViewSlow, final PluginLampView mLampViewFast) {
        mLampViewSlow.startAnimate(500);
        mLampViewFast.startAnimate(150);
    }
}
