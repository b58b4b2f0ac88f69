package com.tuya.smart.homepage.energy.management.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;

/** The home page's energy management entrance: the presenter decides whether it shows, the view (the home fragment) shows it. */
public interface EnergyManagementContract {
    interface Presenter {
        void start();

        void gotoHomeEnergyManagement(Activity context);

        void checkHomeEnergyManagementEntrance(long homeId, EnergyManagementResultListener listener);
    }

    interface View<P> {
        boolean doesHomeTabSelected();

        Activity activity();

        Fragment fragment();

        Context context();

        void showEnergyManagementEntrance();

        void hideEnergyManagementEntrance();

        void setPresenter(P presenter);
    }
}
