package com.tuya.device.base.info.model;

import android.content.Context;
import com.tuya.device.base.info.bean.ProductImageBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import java.util.ArrayList;

/** Part of its module that the tree lacks: the members its callers use. */
public class DevBaseInfoModel {
    public DevBaseInfoModel() {
    }
    public DevBaseInfoModel(Context arg0, SafeHandler arg1) {
    }
    public void getIconListData(String arg0) {
    }
    public void getIconListData(String arg0, Business.ResultListener<ArrayList<ProductImageBean>> arg1) {
    }
    public boolean getIsAdmin() {
        return false;
    }
    public void onDestroy() {
    }
}
