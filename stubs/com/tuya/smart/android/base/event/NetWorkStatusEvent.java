package com.tuya.smart.android.base.event;

import com.tuya.smart.homepage.menu.api.HomePageMenuApi;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface NetWorkStatusEvent {
    void onElectionGatewayClick();
    void onEnergyManagementClick();
    void onEvent(Object arg0);
    void onSecurityClick();
    void setHomePageMenuApi(HomePageMenuApi arg0);
}
