package com.tuya.smart.timer.ui.util

import com.tuya.smart.api.MicroContext

/** The service that implements the given API, or null when there is none. */
fun <T> buildMicroService(api: Class<T>): T? = MicroContext.findServiceByInterface<T>(api.name)
