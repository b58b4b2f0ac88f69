package com.tuya.smart.homepage.trigger.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomepageTriggerService {
    public AbsHomepageTriggerService() {
    }
}
