/*
 * Shows the remote sharing web page for the remote id in the arguments, and writes that device's
 * domain-access setting when the page reports a change.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

public class DomainAccessUI extends BaseWebView {

    private RemoteDevice remoteDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments carrying KEY_REMOTE_ID. The URL and title are set only when
        // RemoteDeviceStore knows the id; otherwise no URL is set.
        String remoteId =  getArguments().getString("KEY_REMOTE_ID");
        remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteId);
        if (remoteDevice != null) {
            setTitleAndUrl("https://portal.example/mc/remote/share" + "?remoteid=" +
                    remoteId + "&" + WebViewUtils.getLangInfo(), getString(R.string.domain_access_title));
        }

    }

    /**
     * Saves the new setting on the stored device first. Turning access on reloads the page, and
     * turning it off returns to the previous fragment.
     */
    @Override
    protected void handleOpenDomain(boolean isDomainAccess) {
        RemoteDeviceUtils.setDomainAccess(remoteDevice, isDomainAccess);
        if (isDomainAccess) {
            reload();
        } else {
            backFragment();
        }
    }
}
