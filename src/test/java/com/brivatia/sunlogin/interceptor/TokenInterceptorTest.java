package com.brivatia.sunlogin.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.throwable.ConnectFailAlertDialog;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token interceptors the Application installs in the request library: bearer token, refresh and retry on
 * an expired token, and the server's User-Auth refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {

    @Test
    public void expiredTokenIsRefreshedOnceAndTheRequestRetried() throws Exception {
        StandInServer server = Await.signIn("bob", "bob-pass-2");
        server.store.expireTokens(server.store.findAccount("bob"), false);
        String oldRefresh = RefreshTokenUtils.getInstance().getRefreshToken();

        JSONObject list = new JSONObject(Await.value(RequestDeviceUtils.getRemotes(1, 1000, "")));

        assertEquals(2, list.getInt("total"));
        assertNotEquals(oldRefresh, RefreshTokenUtils.getInstance().getRefreshToken());
    }

    @Test
    public void refusedRefreshEndsInTheExpiryDialogError() {
        StandInServer server = Await.signIn("bob", "bob-pass-2");
        server.store.expireTokens(server.store.findAccount("bob"), true);

        assertTrue(Await.error(RequestDeviceUtils.getRemotes(1, 1000, "")) instanceof ConnectFailAlertDialog);
    }

    @Test
    public void tokenTheServerRefusesIsAnAuthFailure() {
        StandInServer server = Await.signIn("bob", "bob-pass-2");
        server.store.revokeTokens(server.store.findAccount("bob"));
        int before = server.requests().size();

        assertTrue(Await.error(RequestDeviceUtils.getRemotes(1, 1000, "")) instanceof ConnectFailAlertDialog);
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .noneMatch(r -> r.contains("/authorize/refreshing")));
    }
}
