package com.tuya.smart.homepage.common.block.inner;

import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeRefreshBlock {
    public HomeRefreshBlock() {
    }
    public HomeRefreshBlock(Fragment arg0) {
    }
}
