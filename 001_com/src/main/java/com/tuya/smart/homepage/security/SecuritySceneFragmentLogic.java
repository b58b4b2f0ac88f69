package com.tuya.smart.homepage.security;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.security.api.SecurityContract;

/** The security entrance's part in the scene fragment: the presenter the plugin hands over. */
public class SecuritySceneFragmentLogic {
    private final Fragment fragment;
    private final SecurityContract.Presenter presenter;

    public SecuritySceneFragmentLogic(Fragment fragment, SecurityContract.Presenter presenter) {
        this.fragment = fragment;
        this.presenter = presenter;
    }

    public SecurityContract.Presenter getPresenter() {
        return presenter;
    }
}
