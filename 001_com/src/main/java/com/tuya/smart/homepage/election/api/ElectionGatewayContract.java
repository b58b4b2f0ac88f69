package com.tuya.smart.homepage.election.api;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

/**
 * The election-gateway entrance of the home page — the
 * presenter decides whether it shows, the view (the home fragment, through ViewDecorator) shows it.
 */
public interface ElectionGatewayContract {
    interface Presenter {
        void start();
        void gotoHomeElectionGateway(Activity context);
        void checkHomeElectionGatewayEntrance(long homeId);
        void requestShowElectionGatewayEntrance();
        void requestHideEnergyManagementEntrance();
    }

    interface View<P> {
        boolean doesHomeTabSelected();
        Activity activity();
        Fragment fragment();
        Context context();
        void setPresenter(P presenter);
        /** visibility is View.VISIBLE or View.GONE. */
        void isShowElectionGatewayEntrance(int visibility);
    }
}
