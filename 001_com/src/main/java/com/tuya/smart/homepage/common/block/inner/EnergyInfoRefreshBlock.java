package com.tuya.smart.homepage.common.block.inner;

import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class EnergyInfoRefreshBlock {
    public EnergyInfoRefreshBlock() {
    }
    public EnergyInfoRefreshBlock(Fragment arg0) {
    }
}
