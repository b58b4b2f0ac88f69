package com.tuya.smart.homepage.bean;

import android.content.Context;
import com.tuya.smart.home.sdk.bean.HomeBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeDataWrapper {
    private Context activity;
    private HomeBean homeBean;
    public HomeDataWrapper() {
    }
    public Context getActivity() {
        return activity;
    }
    public HomeBean getHomeBean() {
        return homeBean;
    }
}
