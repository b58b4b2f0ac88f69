package com.tuya.smart.homepage.bean;

import com.tuya.smart.home.sdk.bean.HomeBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeChangeBean {
    private List<HomeBean> families;
    private HomeBean home;
    public HomeChangeBean() {
    }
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
