package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's answer codes to the account info request, which the login pages turn into their errors. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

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
