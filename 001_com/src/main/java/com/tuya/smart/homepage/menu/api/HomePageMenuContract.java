package com.tuya.smart.homepage.menu.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomePageMenuContract {
    public HomePageMenuContract() {
    }

    public static class Presenter {
        public Presenter() {
        }
        public Object checkHomeElectionGatewayEntrance(Object arg0) {
            return null;
        }
        public Object checkHomeEnergyManagementEntrance(Object arg0, Object arg1) {
            return null;
        }
        public Object checkHomeSecurityAlarm(Object arg0, Object arg1) {
            return null;
        }
        public Object checkHomeSecurityEntrance(Object arg0, Object arg1) {
            return null;
        }
        public Object checkIpcPreviewEntrance(Object arg0) {
            return null;
        }
        public Object gotoHomeElectionGateway(Object arg0) {
            return null;
        }
        public Object gotoHomeEnergyManagement(Object arg0) {
            return null;
        }
        public Object gotoHomeSecurity(Object arg0) {
            return null;
        }
        public Object onDestory() {
            return null;
        }
        public Object requestClearCurrentMenu() {
            return null;
        }
    }

    public static class View<T0> {
        public View() {
        }
    }
}
