package com.tuya.smart.homepage.common.block.common;

/** Part of its module that the tree lacks: the members its callers use. */
public class MeshRefreshBlock {
    public MeshRefreshBlock() {
    }
    public MeshRefreshBlock(Object arg0) {
    }
}
