package app.websocket;

import com.brivatia.sunlogin.util.PackageManagerUtils;

import java.util.HashMap;

import app.parser.JsonRequests;
import app.util.AppContext;
import app.util.DeviceInfo2;
import app.util.TokenManager;
import io.reactivex.Flowable;

/**
 * What this client tells the server about itself: its issued credentials, the signed-in user, the
 * device id and the name shown for it.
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
}
