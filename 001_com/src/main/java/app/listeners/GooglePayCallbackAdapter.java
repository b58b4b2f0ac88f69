package app.listeners;

import java.util.List;

import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;

import app.listener.ListCallback;

/**
 * A ListCallback whose callbacks do nothing, so a caller overrides only the ones it needs.
 */
public class GooglePayCallbackAdapter<T> implements ListCallback<T> {
    @Override
    public void onList(List<T> list) {
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onPage(int total) {
    }

    @Override
    public void onPaySuccess(GooglePayBean bean) {
    }
}
