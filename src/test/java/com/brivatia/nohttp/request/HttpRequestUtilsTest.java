package com.brivatia.nohttp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.ArrayMap;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.constant.PostType;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.server.StandInServer;

import io.reactivex.subscribers.TestSubscriber;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's request library (HttpRequestUtils over NoHttp) against the stand-in of the app's server on this
 * machine: signing in, the wrong password as the 401 error the login pages read, the device list, adding and
 * removing a host, and the token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start();
        try (InputStreamReader seed = new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream(StandInServer.SEED_RESOURCE), StandardCharsets.UTF_8)) {
            server.store.seed(seed);
        }
        Context app = RuntimeEnvironment.getApplication();
        HttpRequestUtils.initialize(RequestConfig.newBuilder(app).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAccountError() throws Exception {
        Throwable error = fail(post("/login/verify", "account", "alice", "password", md5("not-her-password")));
        assertTrue(error instanceof ApiException);
        assertEquals(401, ((ApiException) error).getErrorCode());
        assertEquals("account or password error",
                new JSONObject(((ApiException) error).getErrorMsg()).getString("message"));
    }

    @Test
    public void signedInAccountListsItsHostsAndKeepsAnAddedOne() throws Exception {
        JSONObject tokens = new JSONObject(get(post("/login/verify", "account", "alice", "password", md5("alice-pass-1"))));
        String token = tokens.getString("access_token");
        assertFalse(tokens.getString("refresh_token").isEmpty());

        JSONObject info = new JSONObject(get(authorized(request(RequestMethod.GET, "/account"), token)));
        assertEquals(0, info.getInt("code"));
        assertEquals("alice", info.getJSONObject("data").getString("account"));

        JSONObject list = new JSONObject(get(authorized(request(RequestMethod.GET, "/remotes"), token)));
        assertEquals(3, list.getInt("total"));
        assertEquals("Office PC", list.getJSONArray("remotes").getJSONObject(0).getJSONObject("info").getString("name"));

        RequestBean<String> add = authorized(request(RequestMethod.POST, "/remotes"), token);
        add.setPostType(PostType.JSON).setRequestBody("{\"name\":\"Lab PC\",\"description\":\"\"}");
        String added = new JSONObject(get(add)).getString("remote_id");
        JSONArray remotes = new JSONObject(get(authorized(request(RequestMethod.GET, "/remotes"), token)))
                .getJSONArray("remotes");
        assertEquals(4, remotes.length());
        assertEquals("Lab PC", remotes.getJSONObject(3).getJSONObject("info").getString("name"));

        get(authorized(request(RequestMethod.DELETE, "/remotes/" + added), token));
        assertEquals(3, new JSONObject(get(authorized(request(RequestMethod.GET, "/remotes"), token))).getInt("total"));

        Throwable other = fail(request(RequestMethod.GET, "/remotes"));
        assertEquals(401, ((ApiException) other).getErrorCode());
    }

    @Test
    public void refreshTokenGivesNewTokensOnce() throws Exception {
        JSONObject tokens = new JSONObject(get(post("/login/verify", "account", "bob", "password", md5("bob-pass-2"))));
        String refresh = tokens.getString("refresh_token");
        JSONObject renewed = new JSONObject(get(post("/authorize/refreshing", "refresh_token", refresh,
                "grant_type", "refresh_token")));
        JSONObject hosts = new JSONObject(get(authorized(request(RequestMethod.GET, "/remotes"),
                renewed.getString("access_token"))));
        assertEquals("Bob's desktop", hosts.getJSONArray("remotes").getJSONObject(0).getJSONObject("info").getString("name"));
        Throwable again = fail(post("/authorize/refreshing", "refresh_token", refresh, "grant_type", "refresh_token"));
        assertEquals(401, ((ApiException) again).getErrorCode());
    }

    private RequestBean<String> request(RequestMethod method, String path) {
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(method).setRequestUrl(server.baseUrl() + path);
        return bean;
    }

    private RequestBean<String> post(String path, String... params) {
        ArrayMap<String, String> map = new ArrayMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        RequestBean<String> bean = request(RequestMethod.POST, path);
        bean.setParams(map);
        return bean;
    }

    private static RequestBean<String> authorized(RequestBean<String> bean, String token) {
        bean.header("Authorization", "Bearer " + token);
        return bean;
    }

    private static String get(RequestBean<String> bean) {
        TestSubscriber<String> result = run(bean);
        result.assertNoErrors();
        return result.values().get(0);
    }

    private static Throwable fail(RequestBean<String> bean) {
        TestSubscriber<String> result = run(bean);
        assertEquals(1, result.errorCount());
        return result.errors().get(0);
    }

    /** Sends the request and lets the main looper deliver its answer. */
    private static TestSubscriber<String> run(RequestBean<String> bean) {
        TestSubscriber<String> result = HttpRequestUtils.doRealRequest(bean).test();
        long end = System.currentTimeMillis() + 10000;
        while (result.valueCount() == 0 && result.errorCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
