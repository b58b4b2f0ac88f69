package com.tuya.android.eventbus;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class EventBus {
    public EventBus() {
    }
    public void register(BasePresenter arg0) {
    }
    public void unregister(BasePresenter arg0) {
    }
}
