package com.tuya.smart.panel.base.activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ElectionGatewayActivity {
    public ElectionGatewayActivity() {
    }
}
