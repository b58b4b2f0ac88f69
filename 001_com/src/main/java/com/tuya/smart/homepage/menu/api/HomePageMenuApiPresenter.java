package com.tuya.smart.homepage.menu.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface HomePageMenuApiPresenter {
    void onElectionGatewayClick();
    void onEnergyManagementClick();
    void onSecurityClick();
    void setHomePageMenuApi(HomePageMenuApi arg0);
}
