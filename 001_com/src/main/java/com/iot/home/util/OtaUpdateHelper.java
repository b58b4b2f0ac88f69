/*
 * Wraps one SDK OTA instance for a single device: it fetches upgrade info, checks for pending
 * upgrades, runs the upgrade and releases the instance. Either constructor checks the device
 * details and creates the instance, which is final. getOtaInfo and startUpdate forward SDK results
 * to the caller's listener. onDestroy should be the last call on a helper.
 */
package com.iot.home.util;

import android.text.TextUtils;

import com.iot.home.bean.DeviceUpgradeBean;
import com.iot.home.listener.IBaseDataListener;
import com.iot.home.listener.IOtaStateListener;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: OTA升级相关帮助类
 */
public class OtaUpdateHelper {

    private final ITuyaOta iTuyaOta;

    /**
     * TextUtils.isEmpty is true for both null and "", so either value makes this throw before any
     * SDK instance is created.
     */
    public OtaUpdateHelper(String id) throws RuntimeException {
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("设备id不能为空");
        }
        iTuyaOta = TuyaHomeSdk.newOTAInstance(id);
    }

    /**
     * *  初始化
     *
     * @param id 设备id
     * @param pid 产品id
     * @param uuid uuid
     */
    public OtaUpdateHelper(String id, String pid, String uuid) throws RuntimeException {
        // All three values must be non-empty; any missing one throws.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(uuid)) {
            throw new RuntimeException("设备信息有误");
        }
        iTuyaOta = TuyaHomeSdk.newOTAInstance(id, pid, uuid);
    }

    /**
     * * 获取设备的升级信息
     *
     * @param iGetOtaListener 结果回调
     */
    public void getOtaInfo(final IBaseDataListener<List<DeviceUpgradeBean>> iGetOtaListener) {
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeanList) {
                // One DeviceUpgradeBean is built per SDK entry, in the same order, so indexes
                // match the SDK list.
                List<DeviceUpgradeBean> list = new ArrayList<>();
                for (int i = 0; i < upgradeInfoBeanList.size(); i++) {
                    list.add(new DeviceUpgradeBean(upgradeInfoBeanList.get(i)));
                }
                if (iGetOtaListener != null) {
                    iGetOtaListener.onSuccess(list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (iGetOtaListener != null) {
                    iGetOtaListener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * * 检查是否有硬件升级
     *
     * @param list 升级信息列表
     * @return 存在升级状态为1的项时返回true
     */
    public boolean hasHardwareUpdate(List<DeviceUpgradeBean> list) {
        // A null or empty list, or one with only null entries, gives false.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (DeviceUpgradeBean bean : list) {
            if (bean != null) {
                // Returns at the first match. For example, statuses [0, null, 1] return true at
                // the third entry.
                if (bean.getUpgradeStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * * 开始升级
     *
     * @param iOtaStateListener   升级状态回调
     */
    public void startUpdate(IOtaStateListener iOtaStateListener) {
        // Setting the listener replaces any earlier one, so only the latest caller's listener
        // receives updates.
        iTuyaOta.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int type) {
                if (iOtaStateListener != null) {
                    iOtaStateListener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int type, String code, String error) {
                if (iOtaStateListener != null) {
                    iOtaStateListener.onFailure(type, code, error);
                }
            }

            @Override
            public void onFailureWithText(int type, String code, OTAErrorMessageBean messageBean) {
                if (iOtaStateListener != null) {
                    iOtaStateListener.onFailureWithText(type, code, messageBean);
                }
            }

            @Override
            public void onProgress(int type, int progress) {
                if (iOtaStateListener != null) {
                    iOtaStateListener.onProgress(type, progress);
                }
            }

            @Override
            public void onTimeout(int type) {
                if (iOtaStateListener != null) {
                    iOtaStateListener.onTimeout(type);
                }
            }

            @Override
            public void onStatusChanged(int type, int status) {
                if (iOtaStateListener != null) {
                    iOtaStateListener.onStatusChanged(type, status);
                }
            }
        });
        // Started only after the listener is in place, so no early progress or status event is
        // lost.
        iTuyaOta.startOta();
    }

    /**
     * *  注销当前实例
     */
    public void onDestroy() {
        // The listener is cleared before destroying, so no callbacks reach the caller afterwards.
        // Because iTuyaOta is final, this helper cannot take a new instance after that.
        iTuyaOta.setOtaListener(null);
        iTuyaOta.onDestroy();
    }
}
