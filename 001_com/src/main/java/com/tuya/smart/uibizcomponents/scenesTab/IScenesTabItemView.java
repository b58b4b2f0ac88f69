package com.tuya.smart.uibizcomponents.scenesTab;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IScenesTabItemView {
}
