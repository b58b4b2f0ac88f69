package com.tuya.smart.homepage.presenter;

import android.app.Activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class RouterPresenter implements IRouterPresenter {
    public RouterPresenter() {
    }
    public RouterPresenter(Activity arg0) {
    }
    public void gotoNetCheck() {
    }
    public void gotoPersonalInfo() {
    }
    public void gotoSpeech() {
    }
}
