package app.mapper;

import com.yanzhenjie.nohttp.Priority;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import app.network.CacheStrategy;
import app.types.HttpMethod;

/**
 * Turns the app's request settings into the HTTP library's: method, cache mode and priority.
 * A missing value gives the library's default.
 */
public class RequestConverter {

    public static RequestMethod toHttpMethod(HttpMethod method) {
        if (method == null) {
            return RequestMethod.GET;
        }
        switch (method) {
            case POST:
                return RequestMethod.POST;
            case PUT:
                return RequestMethod.PUT;
            case DELETE:
                return RequestMethod.DELETE;
            case HEAD:
                return RequestMethod.HEAD;
            case PATCH:
                return RequestMethod.PATCH;
            case OPTIONS:
                return RequestMethod.OPTIONS;
            case TRACE:
                return RequestMethod.TRACE;
            case GET:
            default:
                return RequestMethod.GET;
        }
    }

    public static CacheMode toCacheMode(CacheStrategy strategy) {
        if (strategy == null) {
            return CacheMode.DEFAULT;
        }
        switch (strategy) {
            case REQUEST_NETWORK_FAILED_READ_CACHE:
                return CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
            case NONE_CACHE_REQUEST_NETWORK:
                return CacheMode.IF_NONE_CACHE_REQUEST_NETWORK;
            case ONLY_READ_CACHE:
                return CacheMode.ONLY_READ_CACHE;
            case ONLY_REQUEST_NETWORK:
                return CacheMode.ONLY_REQUEST_NETWORK;
            case DEFAULT:
            default:
                return CacheMode.DEFAULT;
        }
    }

    public static Priority toPriority(app.network.Priority priority) {
        if (priority == null) {
            return Priority.DEFAULT;
        }
        switch (priority) {
            case LOW:
                return Priority.LOW;
            case HEIGHT:
                return Priority.HIGH;
            case HIGHEST:
                return Priority.HIGHEST;
            case DEFAULT:
            default:
                return Priority.DEFAULT;
        }
    }
}
