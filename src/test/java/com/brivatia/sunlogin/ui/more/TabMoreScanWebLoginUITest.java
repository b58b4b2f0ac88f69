package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.LoginPrepareParams;
import com.brivatia.sunlogin.ui.UiTesting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirming a scanned web login: the account and the QR key go to the scanned address; a refusal shows the expired-code view. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreScanWebLoginUITest {

    private static TabMoreScanWebLoginUI openScanned(String key) throws Exception {
        UiTesting.signedIn();
        StandInServer server = StandInServer.current();
        server.on("*", "/weblogin/confirm", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", "qr-1".equals(c.param("key")) && "alice".equals(c.param("account")) ? 0 : 1);
            return StandInServer.ok(o);
        });
        Bundle args = new Bundle();
        args.putSerializable("TAB_MORE_SCAN_RESULT", new Gson().fromJson(
                "{\"data\":{\"redirect\":\"" + server.baseUrl() + "/weblogin/confirm\",\"key\":\"" + key + "\"}}", LoginPrepareParams.class));
        return UiTesting.open(TabMoreScanWebLoginUI.class, args);
    }

    @Test
    public void confirmedLoginSendsTheKeyAndCloses() throws Exception {
        TabMoreScanWebLoginUI page = openScanned("qr-1");
        int before = UiTesting.requestCount();
        UiTesting.click(page, R.id.login);
        UiTesting.waitFor(() -> UiTesting.current() != page);
        assertTrue(UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /weblogin/confirm?account=alice&key=qr-1&password=")));
        assertEquals(UiTesting.string(R.string.login_web_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginShowsTheExpiredCode() throws Exception {
        TabMoreScanWebLoginUI page = openScanned("qr-old");
        UiTesting.click(page, R.id.login);
        View expired = page.getView().findViewById(R.id.qr_time_out_view);
        UiTesting.waitFor(() -> expired.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertTrue(UiTesting.current() == page);
    }
}
