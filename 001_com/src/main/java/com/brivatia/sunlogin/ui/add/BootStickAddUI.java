/*
 * Opens a web page for adding a device, appending the scanned serial number from the fragment
 * arguments to its address as an sn parameter when one was passed. Each non-empty result from the
 * page is parsed for a success flag. On success, the wake-up device list is marked for refresh.
 * The stored flag later decides whether confirming the dialog leaves this screen.
 */
package com.brivatia.sunlogin.ui.add;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;

public class BootStickAddUI extends BaseWebView {
    private String sn;
    private boolean isSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("TAB_MORE_SCAN_RESULT");
        }
        // The language info already follows the question mark, so the serial number is joined with
        // an ampersand.
        String url = "https://portal.example/mc/device/add?" + WebViewUtils.getLangInfo();
        String urlSN = "";
        if (!TextUtils.isEmpty(sn)) {
            urlSN = "&sn="+sn;
        }
        setTitleAndUrl(url + urlSN, getString(R.string.boot_stick_add));
    }

    @Override
    protected void handleWebOperation(String result) {
        // 更新设备列表
        if (!TextUtils.isEmpty(result)) {
            isSuccess = JSONUtils.parseJsonBoolean(result, "success");
            if (isSuccess) {
                DeviceStoreManager.getInstance().setRefreshWakeUpDevice(true);
            }
        }
    }

    @Override
    public void onDialogConfirm() {
        // isSuccess is overwritten by every non-empty result, so a later failing result keeps the
        // user on the page again.
        if (isSuccess) {
            backFragment();
        }
    }
}
