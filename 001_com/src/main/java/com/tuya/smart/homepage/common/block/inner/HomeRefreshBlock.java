package com.tuya.smart.homepage.common.block.inner;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/** "home_refresh": reloads the current home's data (runs "home_data"). */
public class HomeRefreshBlock extends BaseLogicBlock {

    public HomeRefreshBlock(LifecycleOwner owner) {
        super(owner, "home_refresh");
    }

    @Override
    public void run(Bundle data) {
        AbsHomeCommonLogicService service = MicroContext.findServiceByInterface(AbsHomeCommonLogicService.class.getName());
        if (service != null) {
            service.executeBlock("home_data", data);
        }
    }
}
