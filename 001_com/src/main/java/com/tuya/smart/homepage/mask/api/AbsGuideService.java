package com.tuya.smart.homepage.mask.api;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.service.MicroService;

/** The guide mask service: the guide of one home fragment. */
public abstract class AbsGuideService extends MicroService {
    public abstract GuideApi obtain(Fragment fragment);
}
