package com.tuya.smart.homepage.mask.service;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.mask.api.AbsGuideService;
import com.tuya.smart.homepage.mask.api.GuideApi;

/** The guide mask service: a GuidePlugin for each home fragment that asks (null while it has no context). */
public class GuideServiceImpl extends AbsGuideService {
    @Override
    public GuideApi obtain(Fragment fragment) {
        if (fragment.getContext() == null) {
            return null;
        }
        return new GuidePlugin(fragment.requireContext(), fragment);
    }
}
