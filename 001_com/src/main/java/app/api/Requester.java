package app.api;

import com.yanzhenjie.nohttp.rest.Response;

import app.request.ErrorInfo;
import app.request.RequestBean;

/**
 * Response text comes back through the Response argument, not the return value.
 */
public interface Requester {
    <T> ErrorInfo request(RequestBean<T> request, Response<String> response);
}
