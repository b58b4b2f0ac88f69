/*
 * Sends and checks verification codes through ApiClient. It picks the email or mobile channel from
 * the flag and tags each request with NEW_CLIENT_TYPE.
 */
package app.auth2;

import app.util.ApiClient;

import io.reactivex.Flowable;

@Deprecated
public class VerifyCodeSender implements VerifyContract.CodeSender {

    public static final String NEW_CLIENT_TYPE = "newclient";
    public static final String MOBILE_TYPE = "mobile";
    public static final String EMAIL_TYPE = "email";

    @Override
    public Flowable<String> sendCode(String account, String accessToken, boolean email) {
        return ApiClient.postAccountRequest(
                email ? EMAIL_TYPE : MOBILE_TYPE,
                account,
                accessToken,
                NEW_CLIENT_TYPE);
    }

    /**
     * Adds the current client ID from ClientIdUtil and passes the access token before the account,
     * unlike sendCode, which passes the account first.
     */
    @Override
    public Flowable<String> checkCode(String account, String accessToken, boolean email) {
        String type = email ? EMAIL_TYPE : MOBILE_TYPE;
        String clientId = ClientIdUtil.getClientId();
        return ApiClient.postAccountAction(type,
                accessToken,
                account,
                clientId,
                NEW_CLIENT_TYPE);
    }
}
