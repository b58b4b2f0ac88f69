package com.tuya.smart.camera.uiview.extend

import android.view.View

/** Enables the view, or disables it and shows it greyed out. */
fun View.enableWithGray(enable: Boolean) {
    isEnabled = enable
    alpha = if (enable) 1f else 0.5f
}
