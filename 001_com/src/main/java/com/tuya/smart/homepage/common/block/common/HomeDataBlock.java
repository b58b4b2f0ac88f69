package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.homepage.bean.HomeDataWrapper;
import com.tuya.smart.homepage.common.LogicContainer;
import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock;

/**
 * "home_data": loads the current family's home (devices, groups, rooms) and publishes it with
 * the activity. A run with action "update_cache" takes the SDK's cached copy.
 */
public class HomeDataBlock extends ObservableBaseLogicBlock<HomeDataWrapper> {

    private final FragmentActivity activity;

    public HomeDataBlock(FragmentActivity activity, LogicContainer container) {
        super(activity, "home_data");
        this.activity = activity;
        container.addAutoStart(getBlockName());
    }

    @Override
    public void run(Bundle data) {
        AbsFamilyService familyService = MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService == null || familyService.getCurrentHomeId() == 0) {
            return;
        }
        ITuyaHomeResultCallback callback = new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                dispatchDataChange(new HomeDataWrapper(activity, homeBean));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                dispatchDataChange(new HomeDataWrapper(activity, null));
            }
        };
        if (data != null && "update_cache".equals(data.getString("action"))) {
            TuyaHomeSdk.newHomeInstance(familyService.getCurrentHomeId()).getHomeLocalCache(callback);
        } else {
            TuyaHomeSdk.newHomeInstance(familyService.getCurrentHomeId()).getHomeDetail(callback);
        }
    }
}
