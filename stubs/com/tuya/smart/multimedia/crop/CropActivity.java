package com.tuya.smart.multimedia.crop;

import com.syteno.stencil.base.activity.BaseActivity;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class CropActivity extends BaseActivity {
    public CropActivity() {
    }
}
