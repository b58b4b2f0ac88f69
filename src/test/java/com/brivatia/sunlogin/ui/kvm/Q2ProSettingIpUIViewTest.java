package com.brivatia.sunlogin.ui.kvm;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.view.IPEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Q2pro's wired address page, as the network setting page opens it with the address the KVM reports. */
@RunWith(RobolectricTestRunner.class)
public class Q2ProSettingIpUIViewTest {

    @Test
    public void tappingStaticAgainOnAStaticKvmKeepsItsAddresses() throws Exception {
        UiTesting.signedIn();
        NetWayBean reported = new NetWayBean();
        reported.setWired_proto("static");
        reported.setWired_ip("192.168.1.20");
        reported.setWired_netmask("255.255.255.0");
        reported.setWired_gateway("192.168.1.1");
        reported.setWired_dns("192.168.1.1");
        Bundle args = new Bundle();
        args.putParcelable(Q2ProSettingIpUIView.REQUEST_DATA, reported);
        Q2ProSettingIpUIView page = UiTesting.open(Q2ProSettingIpUIView.class, args);
        IPEditText address = page.getView().findViewById(R.id.ipet_address);
        assertEquals("192.168.1.20", address.getText(page.getActivity()));
        // the static button is already checked; the user taps it again
        UiTesting.click(page, R.id.btn_static);
        assertEquals("192.168.1.20", address.getText(page.getActivity()));
        assertEquals("255.255.255.0",
                ((IPEditText) page.getView().findViewById(R.id.ipet_subnet_mask)).getText(page.getActivity()));
    }
}
