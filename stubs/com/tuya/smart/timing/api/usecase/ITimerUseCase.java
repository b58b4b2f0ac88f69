package com.tuya.smart.timing.api.usecase;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITimerUseCase {
    void refreshList(String arg0);

    public interface ICallback {
        default Object deleteSuccess(Object arg0) {
            return null;
        }
        default Object error(Object arg0, Object arg1) {
            return null;
        }
        default Object newList(Object arg0) {
            return null;
        }
        default Object updateStatusSuccess(Object arg0) {
            return null;
        }
    }

    public interface IRepository<T0> {
        default Object deleteTimers() {
            return null;
        }
        default Object getCacheGroupBean(Object arg0) {
            return null;
        }
        default Object getListData() {
            return null;
        }
        default Object getSchema(Object arg0) {
            return null;
        }
        default Object updateTimerStatus() {
            return null;
        }
    }
}
