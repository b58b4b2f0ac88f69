package com.tuya.smart.homepage.security.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class SecurityContract {
    public SecurityContract() {
    }

    public static class Presenter {
        public Presenter() {
        }
        public Object checkHomeSecurityAlarm(Object arg0, Object arg1) {
            return null;
        }
        public Object checkHomeSecurityEntrance(Object arg0, Object arg1) {
            return null;
        }
        public Object gotoHomeSecurity(Object arg0) {
            return null;
        }
        public Object gotoHomeSecuritySos(Object arg0) {
            return null;
        }
        public boolean isHomeSecurityAlarmMessage(Object arg0, Object arg1) {
            return false;
        }
    }

    public static class View<T0> {
        public View() {
        }
        public boolean doesHomeTabSelected() {
            return false;
        }
    }
}
