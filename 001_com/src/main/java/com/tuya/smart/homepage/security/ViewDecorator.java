package com.tuya.smart.homepage.security;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.security.api.SecurityContract;

/** Forwards to the home fragment's security view, when the fragment is one; without it the entrance is simply not shown. */
public class ViewDecorator implements SecurityContract.View<SecurityContract.Presenter> {
    private final Context context;
    private final SecurityContract.View<SecurityContract.Presenter> delegate;
    private SecurityContract.Presenter presenter;

    @SuppressWarnings("unchecked")
    public ViewDecorator(Context context, SecurityContract.View<?> delegate) {
        this.context = context;
        this.delegate = (SecurityContract.View<SecurityContract.Presenter>) delegate;
    }

    @Override
    public boolean doesHomeTabSelected() {
        return delegate != null && delegate.doesHomeTabSelected();
    }

    @Override
    public Activity activity() {
        return delegate == null ? null : delegate.activity();
    }

    @Override
    public Fragment fragment() {
        return delegate == null ? null : delegate.fragment();
    }

    @Override
    public Context context() {
        return delegate == null ? context : delegate.context();
    }

    @Override
    public void showSecurityEntrance(boolean show) {
        if (delegate != null) {
            delegate.showSecurityEntrance(show);
        }
    }

    @Override
    public void setPresenter(SecurityContract.Presenter presenter) {
        this.presenter = presenter;
        if (delegate != null) {
            delegate.setPresenter(presenter);
        }
    }
}
