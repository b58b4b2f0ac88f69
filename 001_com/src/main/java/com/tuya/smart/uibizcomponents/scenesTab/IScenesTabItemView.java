package com.tuya.smart.uibizcomponents.scenesTab;

/** The scene tab's item component (TYScenesTabItemView). */
public interface IScenesTabItemView {
}
