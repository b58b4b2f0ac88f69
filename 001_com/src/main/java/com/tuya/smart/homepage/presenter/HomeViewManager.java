package com.tuya.smart.homepage.presenter;

import com.tuya.smart.homepage.view.api.IHomeView;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeViewManager {
    public HomeViewManager() {
    }
    public void onFamilyUpdated() {
    }
    public void onNetworkStatusChange(boolean arg0) {
    }
    public void registerListener(long arg0, IHomeView arg1, IRoomFilter arg2) {
    }
    public void setEnergyEntranceVisible(Object arg0) {
    }
    public Object setGatewayEntranceVisible(Object arg0) {
        return null;
    }
    public Object setIpcPreviewVisible(Object arg0) {
        return null;
    }
    public Object setSecurityEntranceVisible(Object arg0) {
        return null;
    }
    public void startDeviceDiscovery() {
    }
    public void unregisterListener(long arg0) {
    }
    public void updateDashboard(boolean arg0) {
    }
    public void updateFamilyName(String arg0) {
    }
    public void updateHeadPic() {
    }
    public void updateToolbar(boolean arg0) {
    }
}
