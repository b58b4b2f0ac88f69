/*
 * Lets the user choose how to add a power strip, either by Bluetooth or by QR code. onCreate reads
 * the model name from the arguments, and onCreateView inflates the layout and wires both buttons
 * once. onClick then opens the matching fragment with its own argument bundle.
 */
package app.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bluetooth.AddBluetoothDeviceFragment;
import app.fragment.BaseFragment;
import app.ui.ScanFragment;

/**
 * 扫描绑定页面碎片
 */
public class ScanBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the layout is inflated and its listeners are bound only on
     * the first call.
     */
    public View rootView;
    /**
     * Stays null when the fragment has no arguments or no smart_config_model_name key, and is then
     * passed on as a null filter.
     */
    public String modelName;

    /**
     * 绑定事件 UI 元素
     */
    private void bindViews() {
        Button btnBluetoothBind = (Button) rootView.findViewById(R.id.btn_bluetooth_bind);
        Button btnQrcodeBind = (Button) rootView.findViewById(R.id.btn_qrcode_bind);
        TextView mTitle = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(R.string.add_p4_power_strip);
        btnBluetoothBind.setOnClickListener(this);
        btnQrcodeBind.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle data = new Bundle();
        int id = view.getId();
        if (id == R.id.btn_bluetooth_bind) {
            // The Bluetooth page receives the model name under FILTER_MODEL.
            data.putString("FILTER_MODEL", modelName);
            startFragment(AddBluetoothDeviceFragment.class, data);
        } else if (id == R.id.btn_qrcode_bind) {
            // The scan page receives SCAN_TYPE 1 instead of the model name.
            data.putInt("SCAN_TYPE", 1);
            startFragment(ScanFragment.class, data);
        }
        // This runs after either branch, and also for clicks from any other id, so every click is
        // reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelName = bundle.getString("smart_config_model_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls return the cached view and skip bindViews, so the title and listeners are
        // not set a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.add_scan_ble_power_strip_ui, null);
            bindViews();
        }
        return rootView;
    }

}
