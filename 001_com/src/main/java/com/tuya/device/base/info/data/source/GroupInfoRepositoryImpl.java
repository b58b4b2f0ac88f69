package com.tuya.device.base.info.data.source;

import android.content.Context;

/** Part of its module that the tree lacks: the members its callers use. */
public class GroupInfoRepositoryImpl {
    public GroupInfoRepositoryImpl() {
    }
    public GroupInfoRepositoryImpl(Context arg0) {
    }
}
