package app.websocket;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;
import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.channel.bean.ClientCredentials;
import app.util.AppLog;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import rx.support.RetryWithDelay;

import app.parser.JsonRequests;
import app.util.AppContext;
import app.util.DeviceInfo2;
import app.util.TokenManager;
import io.reactivex.Flowable;

/**
 * What this client tells the server about itself: its issued credentials, the signed-in user, the
 * device id and the name shown for it; and the signalling channel's sign-in with them: the
 * credentials (issued once, then kept), the socket login, and binding this terminal to the account.
 */
public class DeviceInfo {

    public static String getClientId() {
        return WssLoginStore.getInstance().getCredentials().getClientId();
    }

    public static String getSecret() {
        return WssLoginStore.getInstance().getCredentials().getSecret();
    }

    public static String getUserId() {
        return TokenManager.getInstance().getUid();
    }

    public static String getDeviceId() {
        return PackageManagerUtils.getDeviceUniqueId(AppContext.getContext());
    }

    /**
     * The name the server lists this phone under (maker and model).
     */
    public static String getTerminalName() {
        return DeviceInfo2.getDeviceModelName();
    }

    public static String getPcName() {
        return DeviceInfo2.getDeviceModelName();
    }

    /**
     * Asks the server to issue this client's credentials; emits its client_id and secret.
     */
    public static Flowable<HashMap<String, String>> fetchClientParams() {
        return WebSocketApi.requestClientCredentials()
                .map(response -> JsonRequests.parseFieldsFromRoot(response, "client_id", "secret"));
    }

    private static final String TAG = "DeviceInfo";

    /**
     * The name this phone is listed under when it connects to a host (maker and model).
     */
    public static String getHostName() {
        return WebSocketUtils.getPhoneInfo();
    }

    /**
     * The kept credentials; when they are missing the server issues new ones, which are kept and
     * the terminal is bound once they arrive.
     */
    public static Flowable<ClientCredentials> loadCredentials() {
        WssLoginStore store = WssLoginStore.getInstance();
        if (store.isCredentialsMissing()) {
            return fetchClientParams()
                    .retryWhen(new RetryWithDelay(2, 1000))
                    .flatMap(params -> {
                        ClientCredentials credentials = store.updateCredentials(params);
                        if (credentials == null) {
                            return Flowable.<ClientCredentials>error(new ApiException(134225920, "parse_json_error_msg"));
                        }
                        return Flowable.just(credentials);
                    })
                    .doAfterNext(credentials -> startKeepAlive());
        }
        return Flowable.just(store.getCredentials());
    }

    /**
     * Signs in to the signalling server; emits where to connect and the socket's auth.
     */
    public static Flowable<WssLoginInfo> login(String clientId, String secret) {
        return WebSocketApi.requestWssToken(clientId, secret)
                .flatMap(DeviceInfo::parseLoginInfo)
                .retryWhen(new RetryWithDelay(2, 1000));
    }

    private static Flowable<WssLoginInfo> parseLoginInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject clientAuth = jsonObject.getJSONObject("client_auth");
            WssLoginInfo info = new WssLoginInfo();
            info.setEndpoint(jsonObject.getString("endpoint"));
            info.setClientId(clientAuth.getString("client_id"));
            info.setAuth(clientAuth.getString("auth"));
            info.setExpireTtl(clientAuth.getLong("expire_ttl"));
            return Flowable.just(info);
        } catch (JSONException | NullPointerException e) {
            return Flowable.error(new ApiException(134225920, "parse_json_error_msg"));
        }
    }

    /**
     * Binds this terminal to the signed-in account; null when no client id is kept.
     */
    public static Disposable startKeepAlive() {
        ClientCredentials credentials = WssLoginStore.getInstance().getCredentials();
        if (credentials == null || TextUtils.isEmpty(credentials.getClientId())) {
            return null;
        }
        return WebSocketApi.updateDeviceInfo("", getHostName(), credentials.getClientId())
                .retryWhen(new RetryWithDelay(1, 1500))
                .subscribe(s -> AppLog.info(TAG, "bind result " + s),
                        throwable -> AppLog.info(TAG, "bind failed " + throwable.getMessage()));
    }

    /**
     * Unbinds this terminal from the account; null when no client id is kept.
     */
    public static Disposable logout() {
        Flowable<String> unbind = logoutForResult();
        if (unbind == null) {
            return null;
        }
        return unbind.subscribe(s -> AppLog.info(TAG, "unbind result " + s),
                throwable -> AppLog.info(TAG, "unbind failed " + throwable.getMessage()));
    }

    public static Flowable<String> logoutForResult() {
        ClientCredentials credentials = WssLoginStore.getInstance().getCredentials();
        if (credentials == null || TextUtils.isEmpty(credentials.getClientId())) {
            return null;
        }
        return WebSocketApi.deleteClient(credentials.getClientId());
    }

    public static void startPing(long interval, TimeUnit unit, OkHttpClient client, WebSocket socket) {
        WebSocketUtils.setPingInterval(interval, unit, client, socket);
    }
}
