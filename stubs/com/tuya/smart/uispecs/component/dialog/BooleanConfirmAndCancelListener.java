package com.tuya.smart.uispecs.component.dialog;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface BooleanConfirmAndCancelListener {
    boolean onCancel(Object arg0);
    boolean onConfirm(Object arg0);
    default void onDevInfoUpdate(String arg0) {
    }
    default void onDpUpdate(String arg0, String arg1) {
    }
    default void onNetworkStatusChanged(String arg0, boolean arg1) {
    }
    default void onRemoved(String arg0) {
    }
    default void onStatusChanged(String arg0, boolean arg1) {
    }
}
