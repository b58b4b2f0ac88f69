// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): decides how a 3xx answer is followed.
package com.yanzhenjie.nohttp;

public interface RedirectHandler {

    /** The request to send for the redirect. */
    BasicRequest<?> onRedirect(BasicRequest<?> request, Headers responseHeaders);

    /** True to stop at the 3xx answer instead of following it. */
    boolean isDisallowedRedirect(Headers responseHeaders);
}
