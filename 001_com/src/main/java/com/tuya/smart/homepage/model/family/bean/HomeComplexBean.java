package com.tuya.smart.homepage.model.family.bean;

import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;
import java.util.Map;

/** What the family requests gathered: the families the user can use, the current one and their extra info. */
public class HomeComplexBean {
    private List<HomeBean> availableFamilies;
    private HomeBean currentFamily;
    private Map<Long, FamilyExtraInfoBean> homeExtras;

    public List<HomeBean> getAvailableFamilies() {
        return availableFamilies;
    }

    public void setAvailableFamilies(List<HomeBean> availableFamilies) {
        this.availableFamilies = availableFamilies;
    }

    public HomeBean getCurrentFamily() {
        return currentFamily;
    }

    public void setCurrentFamily(HomeBean currentFamily) {
        this.currentFamily = currentFamily;
    }

    public Map<Long, FamilyExtraInfoBean> getHomeExtras() {
        return homeExtras;
    }

    public void setHomeExtras(Map<Long, FamilyExtraInfoBean> homeExtras) {
        this.homeExtras = homeExtras;
    }
}
