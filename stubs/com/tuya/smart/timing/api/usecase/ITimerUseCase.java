package com.tuya.smart.timing.api.usecase;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITimerUseCase {
    void refreshList(String arg0);

    public interface ICallback {
        Object deleteSuccess(Object arg0);
        Object error(Object arg0, Object arg1);
        Object newList(Object arg0);
        Object updateStatusSuccess(Object arg0);
    }

    public interface IRepository<T0> {
        Object deleteTimers();
        Object getCacheGroupBean(Object arg0);
        Object getListData();
        Object getSchema(Object arg0);
        Object updateTimerStatus();
    }
}
