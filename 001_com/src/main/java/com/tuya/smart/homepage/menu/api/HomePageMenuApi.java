package com.tuya.smart.homepage.menu.api;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public interface HomePageMenuApi {
    Object checkHomeMenuEntrance(Object arg0);
    Object clearCurrentMenu();
    void gotoHomeElectionGateway(FragmentActivity arg0);
    void gotoHomeEnergyManagement(FragmentActivity arg0);
    Object gotoHomeMutliIpcPage(Object arg0);
    void gotoHomeSecurity(Context arg0);
    Object provideHomePageMenuLogic(Object arg0);
}
