package com.tuya.smart.panelhost;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.home.sdk.HomeCloud;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;

/**
 * Stand-in for the panel host (the React Native and web panel container), which isn't in the tree and
 * can't be had here: the panel routes (panel_h5, panel_rn, rn_camera_panel) open it with the device's
 * id and its panel package; it shows which device's panel it stands for. A device the cloud doesn't
 * hold, or a web panel whose package isn't stored, goes to the SDK's error tip and closes the page.
 */
public class PanelHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String devId = getIntent().getStringExtra("devId");
        DeviceBean device = TextUtils.isEmpty(devId) ? null
                : BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
        String page = getIntent().getStringExtra("Uri");
        if (device == null) {
            NetworkErrorHandler.showErrorTip(this, HomeCloud.NOT_FOUND, "no device " + devId);
            finish();
            return;
        }
        if (page != null && !new File(Uri.parse(page).getPath()).isFile()) {
            NetworkErrorHandler.showErrorTip(this, HomeCloud.NOT_FOUND, "no panel package " + page);
            finish();
            return;
        }
        TextView text = new TextView(this);
        text.setText("Panel of " + device.getName() + " (" + devId + ")");
        setContentView(text);
    }
}
