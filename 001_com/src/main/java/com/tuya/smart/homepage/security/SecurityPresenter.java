package com.tuya.smart.homepage.security;

import android.content.Context;
import android.view.View;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.arch.clean.UseCaseHandler;
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener;
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;
import com.tuya.smart.homepage.security.api.AbsSecurityService;
import com.tuya.smart.homepage.security.api.SecurityContract;

import java.util.Map;

/**
 * Shows the security entrance when the cloud says the home has home security, and hides it
 * otherwise (or when the cloud can't be asked); the security service hears of each change.
 */
public class SecurityPresenter implements SecurityContract.Presenter {

    private final SecurityContract.View<SecurityContract.Presenter> view;
    private final UseCaseHandler useCaseHandler;
    private final Business business = new Business();

    public SecurityPresenter(UseCaseHandler useCaseHandler, SecurityContract.View<SecurityContract.Presenter> view) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void checkHomeSecurityEntrance(long homeId, OnResultCallbackListener listener) {
        business.asyncRequestBoolean(params("tuya.m.security.home.entrance", homeId), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                show(false);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                show(Boolean.TRUE.equals(result));
            }
        });
    }

    /** The home's alarm state is kept by the security cloud; the entrance is rechecked with it. */
    @Override
    public void checkHomeSecurityAlarm(long homeId, OnAlarmStatusListener listener) {
        checkHomeSecurityEntrance(homeId, null);
    }

    @Override
    public void gotoHomeSecurity(Context context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "home_security"));
    }

    @Override
    public void gotoHomeSecuritySos(Context context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "home_security_sos"));
    }

    /** A message of this home that carries an alarm type. */
    @Override
    public boolean isHomeSecurityAlarmMessage(long homeId, Map<String, Object> data) {
        return data != null && String.valueOf(homeId).equals(String.valueOf(data.get("homeId"))) && data.get("alarmType") != null;
    }

    private void show(boolean show) {
        view.showSecurityEntrance(show);
        AbsSecurityService service = MicroContext.findServiceByInterface(AbsSecurityService.class.getName());
        if (service != null) {
            service.onSecurityIconVisibilityChange(show ? View.VISIBLE : View.GONE);
        }
    }

    private static ApiParams params(String api, long homeId) {
        ApiParams params = new ApiParams(api, "1.0");
        params.setSessionRequire(true);
        params.setGid(homeId);
        return params;
    }
}
