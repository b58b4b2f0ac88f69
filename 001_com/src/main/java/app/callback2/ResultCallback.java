package app.callback2;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * The outcome of one request, with the request's message id (what).
 */
public interface ResultCallback<T> {
    /** The server answered. */
    void onLoaded(int what, Response<T> response);

    /** The request failed; response carries the exception and whatever the server sent. */
    void onChanged(int what, Response<T> response);
}
