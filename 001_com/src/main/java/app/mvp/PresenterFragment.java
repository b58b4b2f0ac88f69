/*
 * Gives WebViewFragment2 subclasses a presenter: onCreate creates it with createPresenter and
 * attaches this fragment as view V, and onDestroy detaches it first. A null presenter is skipped.
 */
package app.mvp;

import android.os.Bundle;

public abstract class PresenterFragment<V extends MvpView, T extends Presenter<V>> extends WebViewFragment2 {

    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public abstract T createPresenter();
}
