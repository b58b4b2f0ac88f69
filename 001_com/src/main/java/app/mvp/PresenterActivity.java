/*
 * Gives BaseFragment subclasses a presenter: onCreate creates it with createPresenter and attaches
 * this fragment as view V, and onDestroy detaches it before super.onDestroy. A null presenter is
 * skipped.
 */
package app.mvp;

import android.os.Bundle;

import app.fragment.BaseFragment;

public abstract class PresenterActivity<V extends MvpView, T extends Presenter<V>>
        extends BaseFragment {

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
