/*
 * Reads response headers for an authentication verdict and turns it into an error for the request
 * pipeline. parseAuthStatus maps the header values to one of three status codes, and request wraps
 * a failed or expired verdict in an ErrorInfo. Requests flagged to skip response interception get
 * an unsuccessful ErrorInfo with no error set.
 */
package net.ixsavo;

import com.brivatia.nohttp.throwable.ApiException;

import app.api.Requester;
import app.request.ErrorInfo;
import app.request.RequestBean;
import com.yanzhenjie.nohttp.rest.Response;
import app.util.AppLog;

import com.yanzhenjie.nohttp.Headers;

import java.util.List;

/**
 * 用户认证拦截器，根据响应头 User-Auth 判断认证失败或 token 到期
 */
public class UserAuthInterceptor implements Requester {
    public static final String logTag = "g";
    // 认证失败
    public static final int AUTH_STATUS_FAILED = 1;
    // token 到期
    public static final int AUTH_STATUS_TOKEN_EXPIRED = 2;
    // 未作处理
    public static final int AUTH_STATUS_OK = 0;

    public static volatile UserAuthInterceptor instance;
    public static int parseAuthStatus(Headers headers) {
        if (headers != null) {
            // The exact-case name is looked up first; the lowercase name is tried only when the
            // first yields nothing.
            List<String> userAuthValues = headers.getValues("User-Auth");
            if (userAuthValues == null || userAuthValues.size() == 0) {
                userAuthValues = headers.getValues("user-auth");
            }

            if (userAuthValues != null && userAuthValues.size() > 0) {
                // The first value that matches either verdict, ignoring case, decides. Example:
                // ["ok", "token-expired", "failed"] returns AUTH_STATUS_TOKEN_EXPIRED. Null
                // headers or no matching value give AUTH_STATUS_OK.
                for (String headerValue : userAuthValues) {
                    AppLog.info(logTag, "headerValue>>>>" + headerValue);
                    if ("failed".equalsIgnoreCase(headerValue)) {
                        return AUTH_STATUS_FAILED;
                    }
                    if ("token-expired".equalsIgnoreCase(headerValue)) {
                        return AUTH_STATUS_TOKEN_EXPIRED;
                    }
                }
            }
        }
        return AUTH_STATUS_OK;
    }

    public static UserAuthInterceptor getInstance() {
        if (instance == null) {
            synchronized (UserAuthInterceptor.class) {
                if (instance == null) {
                    instance = new UserAuthInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> ErrorInfo request(RequestBean<T> requestBean, Response<String> response) {
        ErrorInfo errorInfo = new ErrorInfo();
        // Success here means an auth verdict was found and an error attached, not that the request
        // succeeded; it is set true only alongside setError.
        errorInfo.setSuccess(false);
        if (!requestBean.isAbortResponseInterceptor()) {
            int status = parseAuthStatus(response.getHeaders());
            if (status == AUTH_STATUS_FAILED) {
                errorInfo.setSuccess(true);
                // For a failed verdict the response body becomes the error message.
                ApiException e = new ApiException(134225929, response.get());
                errorInfo.setError(e);
            } else if (status == AUTH_STATUS_TOKEN_EXPIRED) {
                // Same code and message that authorizeRequest uses for an expired refresh token.
                ApiException e = new ApiException(401, "REFRESH_TOKEN_ERROR");
                errorInfo.setSuccess(true);
                errorInfo.setError(e);
            }
        }
        return errorInfo;
    }
}
