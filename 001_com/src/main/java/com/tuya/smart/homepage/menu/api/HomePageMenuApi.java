package com.tuya.smart.homepage.menu.api;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public interface HomePageMenuApi {
    default Object checkHomeMenuEntrance(Object arg0) {
        return null;
    }
    default Object clearCurrentMenu() {
        return null;
    }
    default void gotoHomeElectionGateway(FragmentActivity arg0) {
    }
    default void gotoHomeEnergyManagement(FragmentActivity arg0) {
    }
    default Object gotoHomeMutliIpcPage(Object arg0) {
        return null;
    }
    default void gotoHomeSecurity(Context arg0) {
    }
    default Object provideHomePageMenuLogic(Object arg0) {
        return null;
    }
}
