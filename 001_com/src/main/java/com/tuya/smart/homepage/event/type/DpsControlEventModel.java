package com.tuya.smart.homepage.event.type;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class DpsControlEventModel {
    public DpsControlEventModel() {
    }
    public List<DpControlEventModel> getModels() {
        return new java.util.ArrayList<>();
    }
}
