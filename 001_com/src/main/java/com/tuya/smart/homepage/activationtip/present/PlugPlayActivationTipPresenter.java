package com.tuya.smart.homepage.activationtip.present;

import androidx.fragment.app.Fragment;
import com.tuya.smart.homepage.activationtip.manager.UnActivationTipManager;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlugPlayActivationTipPresenter {
    public PlugPlayActivationTipPresenter() {
    }
    public PlugPlayActivationTipPresenter(Fragment arg0, UnActivationTipManager arg1) {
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
