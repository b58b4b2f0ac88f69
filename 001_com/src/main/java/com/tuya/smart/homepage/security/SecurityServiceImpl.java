package com.tuya.smart.homepage.security;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.security.api.AbsSecurityService;
import com.tuya.smart.homepage.security.api.SecurityApi;

/** The home security service: a SecurityPlugin for each home fragment that asks (null while it has no context). */
public class SecurityServiceImpl extends AbsSecurityService {
    @Override
    public SecurityApi obtain(Fragment fragment) {
        if (fragment.getContext() == null) {
            return null;
        }
        return new SecurityPlugin(fragment.requireContext(), fragment);
    }
}
