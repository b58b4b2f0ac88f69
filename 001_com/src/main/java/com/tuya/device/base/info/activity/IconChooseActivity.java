package com.tuya.device.base.info.activity;

import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class IconChooseActivity extends BaseActivity {
    public IconChooseActivity() {
    }
}
