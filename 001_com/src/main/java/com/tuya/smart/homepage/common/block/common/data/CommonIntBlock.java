package com.tuya.smart.homepage.common.block.common.data;

import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class CommonIntBlock {
    public CommonIntBlock() {
    }
    public CommonIntBlock(Fragment arg0, String arg1, Object arg2) {
    }
}
