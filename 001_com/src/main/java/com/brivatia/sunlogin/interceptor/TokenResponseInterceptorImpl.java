/*
 * Turns authentication failures signalled in the User-Auth response header into API errors on the
 * interceptor result. "failed" yields an error with a fixed code carrying the response body.
 * "token-expired" yields the 401 REFRESH_TOKEN_ERROR also raised by the request interceptor. Any
 * other value, a missing header, or a request that aborts response interception leaves the result
 * not intercepted.
 */
package com.brivatia.sunlogin.interceptor;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.bean.ResponseInterceptorResult;
import com.brivatia.nohttp.interceptor.ResponseInterceptor;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.util.LogUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class TokenResponseInterceptorImpl implements ResponseInterceptor {

    private static final String TAG = "TokenResponseInterceptorImpl";

    private static volatile TokenResponseInterceptorImpl instance;

    /**
     * Statuses returned by getHeaderFailed; NORMAL_STATUS means the header named neither failure.
     */
    private final static int AUTH_FAIL = 1;
    private final static int TOKEN_EXPIRE = 2;
    private final static int NORMAL_STATUS = 0;

    private TokenResponseInterceptorImpl() {

    }

    public static TokenResponseInterceptorImpl getInstance() {
        if (instance == null) {
            synchronized (TokenResponseInterceptorImpl.class) {
                if (instance == null) {
                    instance = new TokenResponseInterceptorImpl();
                }
            }
        }
        return instance;
    }


    @Override
    public <T> ResponseInterceptorResult intercept(RequestBean<T> requestBean, Response<String> response) {
        ResponseInterceptorResult result = new ResponseInterceptorResult();
        // Defaults to not intercepted, so only the two recognised statuses set an exception.
        result.setInterceptor(false);
        if (!requestBean.isAbortResponseInterceptor()) {
            int status = getHeaderFailed(response.getHeaders());
            if (status == AUTH_FAIL) {
                result.setInterceptor(true);
                result.setApiException(new ApiException(134225929, response.get()));
            } else if (status == TOKEN_EXPIRE) {
                result.setInterceptor(true);
                result.setApiException(new ApiException(401, "REFRESH_TOKEN_ERROR"));
            }
        }
        return result;
    }


    private static int getHeaderFailed(Headers responseHeaders) {
        //User-Auth: failed：认证失败
        //User-Auth: token-expired：Access Token 过期
        if (responseHeaders != null) {
            // The exact name is tried first, and lowercase only when it gives no values. Values
            // compare ignoring case and the first recognised one wins, so ["FAILED",
            // "token-expired"] gives AUTH_FAIL.
            List<String> stringList = responseHeaders.getValues("User-Auth");
            if (stringList == null || stringList.size() == 0) {
                stringList = responseHeaders.getValues("user-auth");
            }
            if (stringList != null && stringList.size() > 0) {
                for (String headerValue : stringList) {
                    LogUtil.i(TAG, "headerValue>>>>" + headerValue);
                    if ("failed".equalsIgnoreCase(headerValue)) {
                        return AUTH_FAIL;
                    } else if ("token-expired".equalsIgnoreCase(headerValue)) {
                        return TOKEN_EXPIRE;
                    }
                }
            }
        }
        return NORMAL_STATUS;
    }

}
