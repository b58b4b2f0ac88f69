package com.tuya.smart.homepage.bean;

import com.tuya.smart.home.sdk.bean.HomeBean;
import java.util.List;

/** A change of the current home: the home now shown and all the user's homes. */
public class HomeChangeBean {
    private List<HomeBean> families;
    private HomeBean home;
    public List<HomeBean> getFamilies() {
        return families;
    }
    public HomeBean getHome() {
        return home;
    }
    public void setFamilies(List<HomeBean> families) {
        this.families = families;
    }
    public void setHome(HomeBean home) {
        this.home = home;
    }
}
