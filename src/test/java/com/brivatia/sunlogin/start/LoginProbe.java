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
        com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean bean = ts4.values().get(0);
        TestSubscriber<com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean> t5 = io.reactivex.Flowable.fromPublisher(app.util.LoginHelper.loadAccountSession(Pages.main, bean)).test();
        Pages.waitFor(() -> t5.isTerminated());
        System.out.println("PROBE session " + t5.values() + t5.errors() + " done=" + t5.isTerminated() + " custom=" + app.util.HostConfig.isCustomHostEnabled());
        try { app.util.LoginHelper.finishLoginForAccount(true, false, bean); System.out.println("PROBE finish ok"); } catch (Throwable t) { System.out.println("PROBE finish " + t); t.printStackTrace(System.out); }
        TestSubscriber<Boolean> t6 = io.reactivex.Flowable.fromPublisher(app.util.LoginHelper.loadSkinAfterLogin(Pages.main, bean)).test();
        Pages.waitFor(() -> t6.isTerminated());
        System.out.println("PROBE skin " + t6.values() + t6.errors() + " done=" + t6.isTerminated());
    }
}
