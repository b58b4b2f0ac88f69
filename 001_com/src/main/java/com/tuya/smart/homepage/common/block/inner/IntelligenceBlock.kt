/*
 * Debounces changes to the "home_data" observable: each update that carries a home bean cancels
 * any pending `requestRunner` and schedules it again 200 ms later on the main thread. Updates
 * without a home bean are ignored. `run` has no body, so all work starts from the observer
 * registered in `init`.
 */
package com.tuya.smart.homepage.common.block.inner

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.BaseLogicBlock
import com.tuya.smart.homepage.bean.HomeDataWrapper

class IntelligenceBlock(lifecycleOwner: LifecycleOwner):
        BaseLogicBlock(lifecycleOwner, "homepage_intelligence") {

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val requestRunner by lazy {
         Runnable {
        }
    }

    override fun run(data: Bundle?) {
    }

    init {
        MicroContext.findServiceByInterface<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)?.addDataObserver("home_data", Observer<HomeDataWrapper> {
            it.homeBean?:return@Observer
            handler.removeCallbacks(requestRunner)
            // A burst of updates 100 ms apart leads to a single run, 200 ms after the last one.
            handler.postDelayed(requestRunner, 200)
        }, lifecycleOwner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes any pending run so it cannot fire after the owner is destroyed.
        handler.removeCallbacks(requestRunner)
        super.onDestroy(owner)
    }
}
