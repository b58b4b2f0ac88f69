package com.tuya.smart.homepage.menu.api;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tuya.smart.api.service.MicroService;

/** The home page menu service: the menu of the home fragment, and whether each entrance shows. */
public abstract class AbsHomePageMenuService extends MicroService {
    public abstract HomePageMenuApi obtain(Fragment fragment);

    public abstract AbsHomeMenuLogic provideHomePageMenuLogic(Fragment fragment);

    public abstract void checkHomeMenuEntrance(long homeId);

    public abstract void clearCurrentMenu();

    public abstract void gotoHomeElectionGateway(Context context);

    public abstract void gotoHomeEnergyManagement(Context context);

    public abstract void gotoHomeMutliIpcPage(Context context);

    public abstract void gotoHomeSecurity(Context context);

    public abstract boolean getMenuVisibility(String name);

    public abstract void observerOn(String name, LifecycleOwner owner, Observer<Boolean> observer);

    public abstract void removeObserver(String name, Observer<Boolean> observer);

    public abstract void onDestory();
}
