package com.tuya.smart.homepage.menu.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener;
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;

/** The home page's menu entrances (security, energy, gateway, ipc preview): the presenter checks and opens them. */
public interface HomePageMenuContract {
    interface Presenter {
        void start();

        void requestClearCurrentMenu();

        void gotoHomeSecurity(Context context);

        void checkHomeSecurityEntrance(long homeId, OnResultCallbackListener listener);

        void checkHomeSecurityAlarm(long homeId, OnAlarmStatusListener listener);

        void gotoHomeEnergyManagement(Activity context);

        void checkHomeEnergyManagementEntrance(long homeId, EnergyManagementResultListener listener);

        void gotoHomeElectionGateway(Activity context);

        void checkHomeElectionGatewayEntrance(long homeId);

        void checkIpcPreviewEntrance(long homeId);

        void onDestory();
    }

    interface View<P> {
        boolean doesHomeTabSelected();

        Activity activity();

        Fragment fragment();

        Context context();

        void setPresenter(P presenter);
    }
}
