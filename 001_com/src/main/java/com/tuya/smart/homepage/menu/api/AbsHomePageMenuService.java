package com.tuya.smart.homepage.menu.api;

import androidx.lifecycle.LifecycleOwner;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomePageMenuService {
    public AbsHomePageMenuService() {
    }
    public void checkHomeMenuEntrance(Object arg0) {
    }
    public boolean getMenuVisibility(String arg0) {
        return false;
    }
    public void observerOn(String arg0, LifecycleOwner arg1, Object arg2) {
    }
}
