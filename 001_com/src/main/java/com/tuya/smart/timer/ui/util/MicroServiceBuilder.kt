package com.tuya.smart.timer.ui.util

import com.tuya.smart.api.MicroContext

/** The service that implements the given API (as the service manager hands it out). */
fun <T> buildMicroService(api: Class<T>): T = MicroContext.findServiceByInterface<T>(api.name)
