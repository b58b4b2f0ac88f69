// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): told when the SDK has started.
package com.kwad.sdk.api;

public interface KsInitCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
