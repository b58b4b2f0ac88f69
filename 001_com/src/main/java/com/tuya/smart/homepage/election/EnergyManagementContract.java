package com.tuya.smart.homepage.election;

/** Part of its module that the tree lacks: the members its callers use. */
public class EnergyManagementContract {
    public EnergyManagementContract() {
    }

    public static class View<T0> {
        public View() {
        }
    }
}
