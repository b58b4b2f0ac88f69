// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served here): the result of an environment check or a token request, as a JSON string.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
