package com.tuya.smart.homepage.bean;

import android.content.Context;

import com.tuya.smart.home.sdk.bean.HomeBean;

/** A home loaded for the home page, with the activity that asked for it. */
public class HomeDataWrapper {
    private final Context activity;
    private final HomeBean homeBean;

    public HomeDataWrapper(Context activity, HomeBean homeBean) {
        this.activity = activity;
        this.homeBean = homeBean;
    }

    public Context getActivity() {
        return activity;
    }

    public HomeBean getHomeBean() {
        return homeBean;
    }
}
