package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomeDataManager<T0> {
    public Object lock;
    public AbsFamilyService mAbsFamilyService;
    public IHomeDataListener mDataListener;
    public AbsDeviceService mDeviceService;
    public AbsHomeDataManager() {
    }
    protected BleOnlineStatus bleOnlineStatus(T0 arg0) {
        return null;
    }
    public List<String> generateIdList(HomeBean arg0) {
        return new java.util.ArrayList<>();
    }
    public String generateUIBeanID(T0 arg0) {
        return null;
    }
    protected long getActiveTime(T0 arg0) {
        return 0;
    }
    protected int getAllClientSortId(T0 arg0) {
        return 0;
    }
    protected String getCategory(T0 arg0) {
        return null;
    }
    public T0 getClickOriginalData(String arg0) {
        return null;
    }
    public String getClientId(T0 arg0) {
        return null;
    }
    protected IClientParseBean getDeviceParseBean(T0 arg0) {
        return null;
    }
    protected long getErrorCode(T0 arg0) {
        return 0;
    }
    protected String getIconUrl(T0 arg0) {
        return null;
    }
    public T0 getOriginalDataById(Object arg0) {
        return null;
    }
    public List<T0> getOriginalDataList(HomeBean arg0) {
        return new java.util.ArrayList<>();
    }
    protected int getRoomSortId(T0 arg0) {
        return 0;
    }
    protected String getTitle(T0 arg0) {
        return null;
    }
    public boolean isClientBLEAndOffline(T0 arg0) {
        return false;
    }
    public boolean isDataAcceptable(T0 arg0) {
        return false;
    }
    protected boolean isDataLegal(T0 arg0) {
        return false;
    }
    public boolean isMeshDevice(T0 arg0) {
        return false;
    }
    protected boolean isOnline(T0 arg0) {
        return false;
    }
    protected boolean isShare(T0 arg0) {
        return false;
    }
    public boolean isThisID(String arg0) {
        return false;
    }
    protected boolean isUpdating(T0 arg0) {
        return false;
    }
    public Object parseClientId(String arg0) {
        return null;
    }
    protected void updateDataRoomBelongs(HomeItemUIBean arg0, T0 arg1) {
    }
    protected IClientParseBean updateDeviceParseBean(T0 arg0) {
        return null;
    }
    protected void updateHomeBeanByDpsChange(T0 arg0, IClientParseBean arg1, HomeItemUIBean arg2) {
    }
    protected void updateUIBeanStatusTip(T0 arg0, HomeItemUIBean arg1) {
    }
    public boolean isBleMeshGroup(GroupBean arg0) {
        return false;
    }
    public void updateHomeItemDisplayDps(IClientParseBean arg0, HomeItemUIBean arg1) {
    }
    public void updateHomeItemDpsInfo(IClientParseBean arg0, HomeItemUIBean arg1) {
    }
}
