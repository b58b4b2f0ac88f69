package com.tuya.smart.timing.api.usecase;

import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITimerSettingUseCase {

    public interface ICallback {
        default Object addNewTimerSuccess(Object arg0) {
            return null;
        }
        default Object bleAddNewTimerSuccess(Object arg0) {
            return null;
        }
        default Object bleUpdateSuccess(Object arg0) {
            return null;
        }
        default Object deviceError(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
            return null;
        }
        default Object deviceIsNull() {
            return null;
        }
        default Object deviceNotNull(Object arg0) {
            return null;
        }
        default Object deviceOffline() {
            return null;
        }
        default Object error(Object arg0, Object arg1) {
            return null;
        }
        default Object supportTimerNotice(Object arg0) {
            return null;
        }
        default Object updateSuccess(Object arg0) {
            return null;
        }
    }

    public interface IRepository {
        default Object addNewTimer() {
            return null;
        }
        default Object deleteTimer() {
            return null;
        }
        default Object getBleManager() {
            return null;
        }
        default Object getCacheGroupBean(Object arg0) {
            return null;
        }
        default Object getDeviceBean(Object arg0) {
            return null;
        }
        default ProductBean getProductBean(Object arg0) {
            return null;
        }
        default Object getSchema(Object arg0) {
            return null;
        }
        default String getTimezoneId() {
            return null;
        }
        default Object getUTCTimerList() {
            return null;
        }
        default boolean isSupportTimerNotice() {
            return false;
        }
        default Object updateTimeZone(Object arg0, Object arg1) {
            return null;
        }
        default Object updateTimer() {
            return null;
        }
    }
}
