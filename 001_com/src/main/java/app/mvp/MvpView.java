/*
 * Contract a presenter calls to show loading state and toasts.
 */
package app.mvp;

public interface MvpView {

    void showLoadingView();

    void hideLoadingView();

    void showToastMessage(int resId);

    void showToastMessage(String message);

}
