package com.brivatia.sunlogin.ui.kvm;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A KVM's address setting asks the device for its password through the stand-in of the host manager's library. */
@RunWith(RobolectricTestRunner.class)
public class IPSetPasswordUITest {

    @Test
    public void passwordCheckOfAnUnreachableKvmShowsThePasswordError() throws Exception {
        UiTesting.signedIn();
        Await.value(DeviceRefreshUtils.refreshDevice());
        String kvmId = null;
        for (RemoteDevice d : RemoteDeviceStore.getRemoteDevices()) {
            if ("Rack KVM".equals(RemoteDeviceUtils.getName(d))) {
                kvmId = RemoteDeviceUtils.getRemoteId(d);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("kvm_ip_type", "1");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", kvmId);
        bundle.putSerializable("params", params);
        IPSetPasswordUI page = UiTesting.open(IPSetPasswordUI.class, bundle);

        UiTesting.type(page, R.id.hostlogin_content_view, "kvm-pass");
        UiTesting.click(page, R.id.hostlogon_login_button);
        UiTesting.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(UiTesting.string(R.string.modify_access_password_error), ShadowToast.getTextOfLatestToast());
    }
}
