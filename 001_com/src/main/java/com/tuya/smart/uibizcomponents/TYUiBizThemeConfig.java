package com.tuya.smart.uibizcomponents;

import com.tuya.smart.uibizcomponents.basecontainer.UIBizCmpBaseContainer;

/** Part of its module that the tree lacks: the members its callers use. */
public class TYUiBizThemeConfig {
    public TYUiBizThemeConfig() {
    }
    public static void themeBind(UIBizCmpBaseContainer arg0) {
    }
}
