package com.tuya.device.base.info.api.callback;

import com.tuya.device.base.info.api.bean.PositionChangedModel;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPositionChangedListener {
    default void onPositionChanged(PositionChangedModel arg0) {
    }
}
