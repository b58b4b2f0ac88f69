package com.tuya.device.base.info.manager;

import android.content.Context;
import com.syteno.stencil.bean.MenuBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class DevBaseInfoUseCaseManager {
    public DevBaseInfoUseCaseManager() {
    }
    public DevBaseInfoUseCaseManager(Context arg0) {
    }
    public void getDevMenuList(String arg0, boolean arg1, ITuyaResultCallback<List<MenuBean>> arg2) {
    }
    public void getGroupMenuList(long arg0, boolean arg1, ITuyaResultCallback<List<MenuBean>> arg2) {
    }
    public void isSupportShowIcon(ITuyaResultCallback<Boolean> arg0) {
    }
}
