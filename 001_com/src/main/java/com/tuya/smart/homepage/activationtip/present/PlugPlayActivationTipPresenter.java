package com.tuya.smart.homepage.activationtip.present;

import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlugPlayActivationTipPresenter {
    public PlugPlayActivationTipPresenter() {
    }
    public PlugPlayActivationTipPresenter(Fragment arg0, Object arg1) {
    }
    public void getUnActivationDevices(long arg0) {
    }
    public void goToDeviceActivationTipPage() {
    }
    public void onDestroy() {
    }
    public void registerFamilyDetailObserver() {
    }
}
