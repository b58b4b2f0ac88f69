/*
 * Keeps the current home's warnings, one per device, loaded from the server by requestWarnData and
 * updated by pushed warning messages. Server loads and pushes hand the live list to the last
 * callback given to requestWarnData, and every change posts a warn-update event. Opening a device
 * panel or calling notifyServerWarnRead marks that device's warning read on the server and, on
 * success, removes it locally. facadeWarnInfo copies the warnings onto device items as monitor
 * beans, and onDestroy undoes the listener registrations and resets the request state.
 */
package com.tuya.smart.homepage.model.manager;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.bean.WarnMessageBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.homepage.bean.WarnBean;
import com.tuya.smart.homepage.business.WarnBusiness;
import com.tuya.smart.homepage.event.EventSender;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.MonitorUIBean;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.api.OnPanelOpenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 处理告警数据，独立处理
public final class WarnManager {

    private static final String TAG = "WarManager";

    /**
     * -1 means no request yet; it records the family for which the push listener was last
     * registered.
     */
    private long mFamilyIdWhenRequest = -1L;

    /**
     * Only the latest callback is kept; each requestWarnData call replaces it, and onDestroy
     * clears it.
     */
    private ITuyaResultCallback<List<WarnBean>> mResultCallback;

    //    面板打开监听
    private OnPanelOpenListener mPanelOpenListener = new OnPanelOpenListener() {
        @Override
        public void onOpenPanel(String devId, long sourceType) {
            // Panel opens with an empty device id are ignored; otherwise the read request follows
            // notifyServerWarnRead's conditions, with no callback.
            if (!TextUtils.isEmpty(devId)) {
//                这里更新数据逻辑放到了 notifyServerWarnRead
                notifyServerWarnRead(devId, 0, null);
            }
        }
    };

    // 告警监听
    private IWarningMsgListener mWarningListener = new IWarningMsgListener() {
        @Override
        public void onWarnMessageArrived(WarnMessageBean warnMessageBean) {
            WarnBean beanItem = new WarnBean();
            beanItem.setDevId(warnMessageBean.getDevId());
            beanItem.setId(warnMessageBean.getLastProdWarnId());
            beanItem.setLatestWarnTime(warnMessageBean.getLatestWarnTime());
            beanItem.setWarnLevel(warnMessageBean.getWarnLevel());
            L.e(TAG, "IWarningMsgListener " + beanItem);
//          如果不存在，则直接添加，如果存在则使用新数据
            WarnBean foundBean = findWarnBean(warnMessageBean.getDevId());
            if (foundBean != null) {
//              update old data
                mWarnList.remove(foundBean);
            }
            mWarnList.add(beanItem);
            if (mResultCallback != null) {
                // The callback receives mWarnList itself, not a copy.
                mResultCallback.onSuccess(mWarnList);
            }
            EventSender.notifyWarnDataUpdate();
        }
    };

    // 请求数据回调
    private Business.ResultListener<ArrayList<WarnBean>> mListener = new Business.ResultListener<ArrayList<WarnBean>>() {

        @Override
        public void onSuccess(BusinessResponse businessResponse, ArrayList<WarnBean> warnBeans, String s) {
            // A successful load replaces the whole list; a failed load changes nothing.
            mWarnList.clear();
            mWarnList.addAll(warnBeans);
            if (mResultCallback != null) {
                mResultCallback.onSuccess(mWarnList);
            }
            EventSender.notifyWarnDataUpdate();
        }

        @Override
        public void onFailure(BusinessResponse businessResponse, ArrayList<WarnBean> warnBeans, String s) {
        }
    };

    private List<WarnBean> mWarnList = new CopyOnWriteArrayList<>();

    private WarnBusiness mWarnBusiness = new WarnBusiness();
    /**
     * Resolved when the manager is created; the constructor registers the panel listener only if
     * it was found.
     */
    private AbsPanelCallerService mAbsPanelCallerService = (AbsPanelCallerService)
            MicroServiceManager.getInstance().findServiceByInterface(AbsPanelCallerService.class.getName());
    private AbsFamilyService mAbsFamilyService;

    WarnManager() {
        if (mAbsPanelCallerService != null) {
            mAbsPanelCallerService.registerPanelOpenListener(mPanelOpenListener);
        }
        mAbsFamilyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
    }

    /**
     * 通知后端告警消息已读
     *
     * @param devId    告警消息的设备id
     * @param warnId   告警id
     * @param callback 结果回调
     */
    public void notifyServerWarnRead(final String devId, long warnId, final ITuyaResultCallback<Boolean> callback) {
        // Nothing is sent unless a cached warning exists for the device and a user plugin and user
        // are available; the request carries the current home id, the cached warning's id and the
        // user's uid.
        WarnBean warnBean = findWarnBean(devId);
        ITuyaUserPlugin itUPManager = PluginManager.service(ITuyaUserPlugin.class);
        if (warnBean != null && itUPManager != null) {
            User user = itUPManager.getUserInstance().getUser();
            if (mAbsFamilyService != null && user != null) {
                mWarnBusiness.warnRead(mAbsFamilyService.getCurrentHomeId(), devId, warnBean.getId(), user.getUid(), new Business.ResultListener<Boolean>() {
                    @Override
                    public void onSuccess(BusinessResponse businessResponse, Boolean o, String s) {
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                        // The caller's callback runs first, then the local entry is removed and an
                        // event is posted.
                        updateWarnDataByRead(devId);
                    }

                    @Override
                    public void onFailure(BusinessResponse businessResponse, Boolean o, String s) {
                    }
                });
            }
        }
    }

    /**
     * If the entry is already gone, nothing is removed and no event is posted.
     */
    private void updateWarnDataByRead(String devId) {
        WarnBean warnBean = findWarnBean(devId);
        if (warnBean != null) {
            mWarnList.remove(warnBean);
//          notify home data update
            EventSender.notifyWarnDataUpdate();
        }
    }

    protected WarnBean findWarnBean(String devId) {
        // A null or empty device id returns null; otherwise the first entry with that device id is
        // returned.
        if (!TextUtils.isEmpty(devId)) {
            for (WarnBean warnBean : mWarnList) {
                if (devId.equals(warnBean.getDevId())) {
                    return warnBean;
                }
            }
        }
        return null;
    }

    public void requestWarnData(long currentId, ITuyaResultCallback<List<WarnBean>> callback) {

        this.mResultCallback = callback;

        // The push listener is registered only when the family differs from the previous request,
        // while the list request is sent on every call.
        if (currentId != mFamilyIdWhenRequest) {
            if (mAbsFamilyService != null && mAbsFamilyService.getTuyaHome() != null) {
                mAbsFamilyService.getTuyaHome().registerProductWarnListener(mWarningListener);
            }
            mFamilyIdWhenRequest = currentId;
        }
        mWarnBusiness.warnList(currentId, mListener);
    }

    public void facadeWarnInfo(List<HomeItemUIBean> homeDataList) {
        for (HomeItemUIBean uiBean : homeDataList) {
            // Only device items are touched: each gets a monitor bean from its device's warning or
            // has it cleared, so a warning removed after a read disappears from its item.
            if (ConfigUtil.isDevice(uiBean.getId())) {
                String homeBeanId = uiBean.getId();
                WarnBean foundBean = findWarnBean(ConfigUtil.parseDevIdFromUIBeanId(homeBeanId));
                if (foundBean != null) {
                    MonitorUIBean monitorUIBean = new MonitorUIBean();
                    monitorUIBean.setLevel(foundBean.getWarnLevel());
                    monitorUIBean.setTimeStamp(foundBean.getLatestWarnTime());
                    // The monitor bean's worn id is set to the warning's device id.
                    monitorUIBean.setWornId(foundBean.getDevId());
                    uiBean.setMonitorUIBean(monitorUIBean);
                } else {
                    uiBean.setMonitorUIBean(null);
                }
            }
        }
    }

    public void onDestroy() {
        if (mAbsPanelCallerService != null) {
            mAbsPanelCallerService.unregisterPanelOpenListener(mPanelOpenListener);
        }
        if (mAbsFamilyService != null && mAbsFamilyService.getTuyaHome() != null) {
            mAbsFamilyService.getTuyaHome().unRegisterProductWarnListener(mWarningListener);
        }

        if (mWarnBusiness != null) {
            mWarnBusiness.onDestroy();
        }

        mResultCallback = null;
        // Resetting to -1 makes the next requestWarnData register the push listener again.
        mFamilyIdWhenRequest = -1L;
    }
}
