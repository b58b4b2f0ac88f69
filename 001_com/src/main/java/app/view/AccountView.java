/*
 * Contract for an account screen: loading and error display, request cancellation, login page,
 * dialog wiring, view binding, hint text and an isActive query.
 */
package app.view;

import android.view.View;

/**
 * Account view.
 */

public interface AccountView {
    void showLoading();

    void hideLoading();

    void showError(String message);

    void cancelRequest();

    void showLoginPage();

    void setDialogListener(DialogView dialogView);

    void bindView(View view);

    void setHint(String loginHint);

    boolean isActive();
}
