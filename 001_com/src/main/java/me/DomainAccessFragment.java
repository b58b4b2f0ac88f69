/*
 * Web page for sharing a remote device's domain access. onCreate looks up the device by the
 * KEY_REMOTE_ID argument and sets the share URL with a language query only when the device is
 * found. handleOpenDomain stores the toggle on that device, then reloads when access is enabled or
 * goes back when it is disabled.
 */
package me;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.mvp.SimpleWebFragment;
import app.util.WebViewUtils;

public class DomainAccessFragment extends SimpleWebFragment {

    public RemoteDevice remoteDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String remoteId = bundle.getString("KEY_REMOTE_ID");
        remoteDevice = DeviceCache.findRemoteDevice(remoteId);
        // For an unknown id no URL or title is set, and remoteDevice stays null for
        // handleOpenDomain.
        if (remoteDevice != null) {
            setTitleAndUrl("https://remote.example/mc/remote/share?remoteid=" + remoteId + "&" + WebViewUtils.getLangQuery(),
                    getString(R.string.domain_access_title));
        }
    }

    @Override
    public void handleOpenDomain(boolean check) {
        DeviceInfoUtils.setDomainAccess(remoteDevice, check);
        if (check) {
            reload();
        } else {
            backFragment();
        }
    }
}
