/*
 * Web page showing one device's information, with the device taken from the deviceId argument.
 * onCreate builds the page URL from that id, or only shows a toast when the id is empty.
 * onLoadData compares the id with any saved-state id and, when they differ, adopts the saved one,
 * rebuilds the URL and reloads the page.
 */
package me;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import app.mvp.SimpleWebFragment;
import app.util.AnalyticsHelper;
import app.util.ToastUtils;

public class DeviceInfoFragment extends SimpleWebFragment {
    public static final String DEVICE_ID_KEY = "deviceId";
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            deviceId = bundle.getString(DEVICE_ID_KEY);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            String url = "https://remote.example/mc/device/info?deviceid=" + deviceId;
            setUrl(url);
        } else {
            ToastUtils.showShortToastResource(R.string.deviceId_empty, getActivity());
        }
        AnalyticsHelper.recordKeyValue("开机设备_开机棒", "开机棒_主机管理");

    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        if (savedInstanceState != null) {
            // TextUtils.equals treats two nulls as equal, so a null id with no saved id causes no
            // reload.
            if (!TextUtils.equals(deviceId, savedInstanceState.getString("deviceId"))) {
                deviceId = savedInstanceState.getString("deviceId");
                setUrl("https://remote.example/mc/device/info?deviceid=" + deviceId);
                AnalyticsHelper.recordKeyValue("开机设备_开机棒", "开机棒_主机管理");
                super.loadWebView();
            }
        }
    }
}
