package com.syteno.stencil.event;

import com.tuya.smart.homepage.menu.api.HomePageMenuApi;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public interface PersonalInfoEvent {
    void onElectionGatewayClick();
    void onEnergyManagementClick();
    void onEvent(Object arg0);
    void onSecurityClick();
    void setHomePageMenuApi(HomePageMenuApi arg0);
}
