package com.tuya.smart.homepage.model.family;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.homepage.model.family.bean.HomeComplexBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Loads the user's families and picks the current one; runs onFailure when the list can't be had. */
public class AvailableFamilyListRequest implements FamilyComposeRequest.Mission {

    private final Runnable onFailure;

    public AvailableFamilyListRequest(Runnable onFailure) {
        this.onFailure = onFailure;
    }

    @Override
    public void start(HomeComplexBean bean, CountDownLatch latch) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                bean.setAvailableFamilies(homeBeans);
                AbsFamilyService familyService = MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
                long current = familyService == null ? 0 : familyService.getCurrentHomeId();
                for (HomeBean home : homeBeans) {
                    if (home.getHomeId() == current) {
                        bean.setCurrentFamily(home);
                    }
                }
                latch.countDown();
            }

            @Override
            public void onError(String errorCode, String error) {
                if (onFailure != null) {
                    onFailure.run();
                }
                latch.countDown();
            }
        });
    }
}
