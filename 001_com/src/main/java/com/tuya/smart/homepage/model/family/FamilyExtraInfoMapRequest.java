package com.tuya.smart.homepage.model.family;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.homepage.model.family.bean.HomeComplexBean;

import java.util.concurrent.CountDownLatch;

/** Takes the families' extra info that the family service holds. */
public class FamilyExtraInfoMapRequest implements FamilyComposeRequest.Mission {

    @Override
    public void start(HomeComplexBean bean, CountDownLatch latch) {
        AbsFamilyService familyService = MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            bean.setHomeExtras(familyService.getHomeExtraCache());
        }
        latch.countDown();
    }
}
