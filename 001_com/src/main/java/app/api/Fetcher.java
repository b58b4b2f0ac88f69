/*
 * Fetches a typed request as a reactive Flowable stream of results.
 */
package app.api;

import app.request.RequestBean;

import io.reactivex.Flowable;

public interface Fetcher {
    <T> Flowable<T> fetch(RequestBean<T> request);
}
