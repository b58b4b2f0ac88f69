package com.tuya.smart.homepage.api

import com.tuya.smart.android.common.utils.L

/** Logs a home-page block message under the block's tag. */
fun log(tag: String, msg: String) {
    L.d(tag, msg)
}
