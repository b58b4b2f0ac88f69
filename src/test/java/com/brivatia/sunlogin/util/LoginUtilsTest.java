package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.manager.StoreManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account session after sign-in: account info parsing, its server error codes, the account's services. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void accountInfoAndServicesOfTheSignedInAccount() {
        Await.signIn("alice", "alice-pass-1");

        LoginInfoBean info = Await.value(RequestServerUtils.getAccountInfo("alice").flatMap(LoginUtils::parseLoginInfo));
        assertEquals("alice", info.getAccount());
        assertEquals("Alice", info.getNickName());
        assertEquals("3", info.getRemotecount());

        StoreManager.setUserId(info.getUserid());
        AccountServiceUtils.setAccountServiceInfo(null);
        AccountServiceUtils.getInstance().requestAccountServiceInfo();
        Await.until(() -> AccountServiceUtils.getAccountServiceInfo() != null);
        assertEquals("alice", AccountServiceUtils.getAccountServiceInfo().getAccount());
    }

    @Test
    public void serverCodesBecomeTheErrorsTheLoginPagesRead() throws Exception {
        ApiException expired = (ApiException) Await.error(
                LoginUtils.parseLoginInfo("{\"code\":1036,\"data\":{\"renewurl\":\"https://renew.example/x\"}}"));
        assertEquals(1036, expired.getErrorCode());
        assertEquals("https://renew.example/x", new JSONObject(expired.getErrorMsg()).getString("message"));

        Throwable risk = Await.error(LoginUtils.parseLoginInfo("{\"code\":1033}"));
        assertTrue(LoginUtils.isHighRisk(risk));
        assertFalse(LoginUtils.isHighRisk(Await.error(LoginUtils.parseLoginInfo("{\"code\":1034}"))));
    }
}
