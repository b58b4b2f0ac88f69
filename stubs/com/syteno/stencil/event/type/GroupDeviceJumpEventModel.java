package com.syteno.stencil.event.type;

/** Stand-in for the smart-home stencil base library's event (renamed package), which can't be had here: a device group was made and its panel is to open. */
public class GroupDeviceJumpEventModel {
    private final long groupId;

    public GroupDeviceJumpEventModel(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
