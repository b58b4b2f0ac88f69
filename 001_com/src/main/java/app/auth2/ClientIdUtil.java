/*
 * Resolves the client ID and checks an access token, both as RxJava Flowables. fetchClientId
 * returns the ID cached in WssLoginStore when credentials are present. Otherwise it fetches client
 * parameters from DeviceInfo and passes them to requestClientId, which stores them and then emits
 * the ID or fails with CLIENT_ID_FAIL_CODE. checkAccessToken reads the access_token field from a
 * JSON string and, when a token is also given, emits the server's code field.
 */
package app.auth2;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;

import app.util.ApiClient;

import java.util.HashMap;

import org.reactivestreams.Publisher;

import app.parser.JsonRequests;

import io.reactivex.Flowable;

import app.websocket.WssLoginStore;
import app.websocket.DeviceInfo;

import app.channel.bean.ClientCredentials;

public class ClientIdUtil {

    public static final String CLIENT_TAG = "c0";
    public static final int CLIENT_ID_FAIL_CODE = 134225928;
    public static final String CLIENT_ID_FAIL_MSG = "get_client_id_fail";

    /**
     * Emits -1 when the JSON has no access_token, 0 when it has one but token is empty, and
     * otherwise the server's code field. For example, token "" with an access_token present yields
     * 0 without any request.
     */
    public static Flowable<Integer> checkAccessToken(String name, String token) {
        String access_token = JsonRequests.getStringFieldFromJson(name, "access_token");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(access_token)) {
            return ApiClient.fetchCustomizeWithToken(token, access_token)
                    .map(ClientIdUtil::parseCode);
        }else {
            if (!TextUtils.isEmpty(access_token)) {
                return Flowable.just(0);
            } else {
                return Flowable.just(-1);
            }
        }
    }
    public static String getClientId() {
        return  DeviceInfo.getClientId();
    }

    public static Flowable<String> fetchClientId() {
        if (WssLoginStore.getInstance().isCredentialsMissing()) {
            return DeviceInfo.fetchClientParams().flatMap(ClientIdUtil::requestClientId);
        } else {
            return Flowable.just(WssLoginStore.getInstance().getCredentials().getClientId());
        }
    }

    public static Integer parseCode(String name) throws Exception {
        return JsonRequests.getIntField(name, "code");
    }
    public static Publisher requestClientId(HashMap data) throws Exception {
        ClientCredentials credentials = WssLoginStore.getInstance().updateCredentials(data);
        if (credentials == null || TextUtils.isEmpty(credentials.getClientId())) {
            return Flowable.error(new ApiException(CLIENT_ID_FAIL_CODE, CLIENT_ID_FAIL_MSG));
        } else {
            return Flowable.just(credentials.getClientId());
        }
    }

}
