package com.tuya.smart.homepage.energymanagement;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.arch.clean.UseCaseHandler;
import com.tuya.smart.homepage.energy.management.api.AbsEnergyManagementService;
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract;
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;

/**
 * Shows the energy management entrance when the cloud says the home has energy management, and
 * hides it otherwise (or when the cloud can't be asked); the energy management service hears of
 * each change. Requests end with the fragment's lifecycle.
 */
public class EnergyManagementPresenter implements EnergyManagementContract.Presenter {
    private static final String TAG = "EnergyManagementPresenter";

    private final EnergyManagementContract.View<EnergyManagementContract.Presenter> view;
    private final UseCaseHandler useCaseHandler;
    private final Business business = new Business();

    public EnergyManagementPresenter(Lifecycle lifecycle, UseCaseHandler useCaseHandler,
                                     EnergyManagementContract.View<EnergyManagementContract.Presenter> view) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        view.setPresenter(this);
        lifecycle.addObserver((androidx.lifecycle.LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                business.cancelAll();
            }
        });
    }

    @Override
    public void start() {
        L.v(TAG, "start");
    }

    @Override
    public void gotoHomeEnergyManagement(Activity context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "energy_management"));
    }

    @Override
    public void checkHomeEnergyManagementEntrance(long homeId, EnergyManagementResultListener listener) {
        ApiParams params = new ApiParams("tuya.m.energy.home.entrance", "1.0");
        params.setSessionRequire(true);
        params.setGid(homeId);
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                show(false, listener);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                show(Boolean.TRUE.equals(result), listener);
            }
        });
    }

    private void show(boolean show, EnergyManagementResultListener listener) {
        if (show) {
            view.showEnergyManagementEntrance();
        } else {
            view.hideEnergyManagementEntrance();
        }
        AbsEnergyManagementService service = MicroContext.findServiceByInterface(AbsEnergyManagementService.class.getName());
        if (service != null) {
            service.onEnergyManagementIconVisibilityChange(show ? View.VISIBLE : View.GONE);
        }
        if (listener != null) {
            listener.onResult(show);
        }
    }
}
