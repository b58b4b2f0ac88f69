package com.tuya.smart.homepage.menu.api;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomePageMenuService extends MicroService {
    public AbsHomePageMenuService() {
    }
    public void checkHomeMenuEntrance(long arg0) {
    }
    public void clearCurrentMenu() {
    }
    public void gotoHomeElectionGateway(Context arg0) {
    }
    public void gotoHomeEnergyManagement(Context arg0) {
    }
    public void gotoHomeMutliIpcPage(Context arg0) {
    }
    public void gotoHomeSecurity(Context arg0) {
    }
    public void observerOn(String arg0, LifecycleOwner arg1, Observer<Boolean> arg2) {
    }
    public HomePageMenuApi obtain(Fragment arg0) {
        return null;
    }
    public void onDestory() {
    }
    public AbsHomeMenuLogic provideHomePageMenuLogic(Fragment arg0) {
        return null;
    }
    public void removeObserver(String arg0, Observer<Boolean> arg1) {
    }
    public boolean getMenuVisibility(String arg0) {
        return false;
    }
}
