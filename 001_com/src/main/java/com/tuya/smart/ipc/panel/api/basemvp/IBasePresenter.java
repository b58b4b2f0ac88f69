package com.tuya.smart.ipc.panel.api.basemvp;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IBasePresenter {
}
