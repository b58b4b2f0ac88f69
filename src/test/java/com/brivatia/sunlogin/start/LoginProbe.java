package com.brivatia.sunlogin.start;

import app.fragment.Pages;
import app.util.SunloginApi;
import io.reactivex.subscribers.TestSubscriber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginProbe {
    @Test
    public void probe() throws Exception {
        Pages.start();
        TestSubscriber<String> ts = SunloginApi.submitLoginVerify("alice", "alice-pass-1").test();
        Pages.waitFor(() -> ts.isTerminated());
        System.out.println("PROBE verify " + ts.values() + ts.errors());
        String tok = app.util.TokenManager.getInstance().saveTokenFromResponse(ts.values().get(0));
        TestSubscriber<String> ts3 = SunloginApi.fetchCustomizeInfo("alice").test();
        Pages.waitFor(() -> ts3.isTerminated());
        System.out.println("PROBE customize " + ts3.values() + ts3.errors() + " done=" + ts3.isTerminated());
        TestSubscriber<com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean> ts4 = SunloginApi.fetchCustomizeInfo("alice").flatMap(app.util.LoginHelper::parseLoginInfo).test();
        Pages.waitFor(() -> ts4.isTerminated());
        System.out.println("PROBE parsed " + ts4.values() + ts4.errors() + " done=" + ts4.isTerminated());
        TestSubscriber<Boolean> ts2 = app.util.LoginHelper.startLoginWithToken(ts.values().get(0), "slapi-x", Pages.main, true, false, true).test();
        Pages.waitFor(() -> ts2.isTerminated());
        System.out.println("PROBE chain " + ts2.values() + ts2.errors() + " reqs=" + com.brivatia.server.StandInServer.current().requests());
        for (Throwable t : ts2.errors()) t.printStackTrace(System.out);
    }
}
