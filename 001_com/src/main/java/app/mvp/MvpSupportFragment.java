/*
 * Adds a presenter lifecycle to HostDeviceFragment: onCreate builds it with createPresenter and
 * attaches this fragment as view V, and onDestroy detaches it before the base teardown. A null
 * presenter skips both steps; subclasses must implement V.
 */
package app.mvp;

import android.os.Bundle;

import app.devicelist.HostDeviceFragment;

public abstract class MvpSupportFragment<V extends MvpView, T extends Presenter<V>> extends HostDeviceFragment {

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
