package com.tuya.smart.homepage.menu.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** The menu of one home fragment: its entrance checks and the pages they open. */
public interface HomePageMenuApi {
    AbsHomeMenuLogic provideHomePageMenuLogic(Fragment fragment);

    void checkHomeMenuEntrance(long homeId);

    void gotoHomeMutliIpcPage(Context context);

    void gotoHomeSecurity(Context context);

    void gotoHomeEnergyManagement(Context context);

    void gotoHomeElectionGateway(Context context);

    void onDestory();

    void clearCurrentMenu();
}
