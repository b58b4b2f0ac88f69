package app.api;

import app.request.RequestBean;

import lk.l_2;

/**
 * The result is typed by the same T as the request.
 */
public interface Fetcher {
    <T> l_2<T> fetch(RequestBean<T> request);
}
