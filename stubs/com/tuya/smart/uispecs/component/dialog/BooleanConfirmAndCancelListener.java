package com.tuya.smart.uispecs.component.dialog;

import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface BooleanConfirmAndCancelListener {
    default int getSeekBarProgress() {
        return 0;
    }
    default boolean isAdaptTheme() {
        return false;
    }
    default boolean isSelected(MediaContentBean arg0) {
        return false;
    }
    default boolean isUseCustomTheme() {
        return false;
    }
    default boolean onCancel(Object arg0) {
        return false;
    }
    default boolean onConfirm(Object arg0) {
        return false;
    }
    default void onDeleteMediaFinish(MediaContentBean arg0) {
    }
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
    default void onSwitchImmersionMode(boolean arg0, boolean arg1) {
    }
    default void onVideoProgressChanged(int arg0, int arg1) {
    }
    default int getItemCount() {
        return 0;
    }
    default int getItemIndex(Object arg0) {
        return 0;
    }
    default Object setConfirmAndCancelColor() {
        return null;
    }
}
