package com.syteno.stencil.event.type;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class GroupDeviceJumpEventModel {
    public GroupDeviceJumpEventModel() {
    }
    public long getGroupId() {
        return 0;
    }
}
