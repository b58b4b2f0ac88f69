/*
 * Implements the home-page common logic service by forwarding every call to one lazily created
 * HomePageLogicManager, so all handlers, logic blocks and observers registered through this
 * instance share the same maps. Logic blocks are registered under their blockName, executeBlock
 * fires whatever handlers are registered for a name, and data observers receive values the manager
 * dispatches for that name. Observer registrations that take a LifecycleOwner are wrapped in
 * LifecycleAwareObserver and performed on the main thread.
 */
package com.tuya.smart.homepage.common

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.api.BaseLogicBlock
import com.tuya.smart.homepage.api.EventHandler

/**
 *description : 首页业务逻辑块 服务
 */
class HomeCommonServiceImpl : AbsHomeCommonLogicService() {
    private val tag = this::class.java.simpleName
    /**
     * Created on first use and kept for the service's lifetime; every registration, fire and
     * auto-start change goes through this single manager.
     */
    private val eventManager by lazy {
        HomePageLogicManager()
    }


    override fun onHomeActivityCreated(fragmentActivity: FragmentActivity) {
        // The container is built with the activity and the shared manager, but it is not kept in a
        // field here.
        HomeCommonLogicContainer(fragmentActivity, eventManager)
    }

    override fun addEventHandler(type: String, handler: EventHandler) {
        return eventManager.register(type, handler)
    }

    override fun addLogic(logic: BaseLogicBlock) {
        // A logic block is registered as an event handler keyed by its blockName, so executeBlock
        // with that name reaches it.
        return eventManager.register(logic.blockName, logic)
    }

    override fun removeEventHandler(type: String, handler: EventHandler) {
        return eventManager.unregister(type, handler)
    }

    override fun <T> addDataObserver(blockName: String, observer: Observer<T>) {
        return eventManager.addDataObserver(blockName, observer)
    }

    override fun <T> addDataObserver(blockName: String, observer: Observer<T>, lifecycleOwner: LifecycleOwner) {
        // When called off the main thread, the registration is posted, so it may not be in place
        // yet when this method returns.
        runOnMainThread {
            return@runOnMainThread eventManager.addDataObserver(blockName, LifecycleAwareObserver(blockName, observer, lifecycleOwner, false))
        }
    }

    override fun <T> addDataObserver(blockName: String, observer: Observer<T>, lifecycleOwner: LifecycleOwner, onlyResume: Boolean) {
        // onlyResume is passed through to the wrapper; the three-argument overload always passes
        // false.
        runOnMainThread {
            return@runOnMainThread eventManager.addDataObserver(blockName, LifecycleAwareObserver(blockName, observer, lifecycleOwner, onlyResume))
        }
    }

    override fun <T> removeDataObserver(blockName: String, observer: Observer<T>) {
        return eventManager.removeDataObserver(blockName, observer)
    }

    override fun executeBlock(blockName: String, bundle: Bundle?) {
        return eventManager.fire(blockName, bundle)
    }

    override fun removeAutoStart(vararg name: String) {
        return eventManager.removeFromAutoStart(*name)
    }

    override fun addAutoStart(vararg name: String) {
        return eventManager.addAutoStart(*name)
    }

    private fun runOnMainThread(runnable: Runnable) {
        // Main-thread callers run the registration synchronously instead of having it posted to
        // the UI executor.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            ThreadEnv.ui().execute(runnable)
        }
    }
}
