package com.tuya.smart.homepage.energy.management.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class EnergyManagementContract {
    public EnergyManagementContract() {
    }

    public static class Presenter {
        public Presenter() {
        }
        public Object checkHomeEnergyManagementEntrance(Object arg0, Object arg1) {
            return null;
        }
        public Object gotoHomeEnergyManagement(Object arg0) {
            return null;
        }
    }

    public static class View<T0> {
        public View() {
        }
    }
}
