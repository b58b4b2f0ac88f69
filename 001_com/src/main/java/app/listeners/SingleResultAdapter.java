package app.listeners;

import app.listener.DataCallback;

/**
 * A DataCallback whose callbacks do nothing, so a caller overrides only the ones it needs.
 */
public class SingleResultAdapter<T> implements DataCallback<T> {
    @Override
    public void onData(T data) {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
