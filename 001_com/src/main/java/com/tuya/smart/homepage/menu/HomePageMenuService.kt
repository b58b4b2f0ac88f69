/*
 * Connects the home menu service to one HomePageMenuApi plugin per fragment and to shared
 * visibility LiveData. obtain creates the plugin for a fragment, registers a login callback and
 * attaches a lifecycle observer. When that fragment is destroyed, the observer drops the plugin
 * and unregisters the callback, and a logout clears the current menu. Visibility queries read
 * HomeMenuManager.data by menu name, while the navigation and logic methods forward to the current
 * plugin and do nothing while none is held.
 */
package com.tuya.smart.homepage.menu

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService
import com.tuya.smart.homepage.menu.api.AbsHomeMenuLogic
import com.tuya.smart.homepage.menu.api.AbsHomePageMenuService
import com.tuya.smart.homepage.menu.api.HomePageMenuApi

class HomePageMenuService : AbsHomePageMenuService() {

    /**
     * Set by obtain and set back to null by MenuLifecycleListener on destroy, so every forwarding
     * method below is a no-op between those points.
     */
    internal var homePageMenuApi: HomePageMenuApi? = null

    /**
     * Lazy, so the same observer instance is added on every obtain call.
     */
    private val lifecycleListener by lazy {
        MenuLifecycleListener(this)
    }

    /**
     * Lazy, so the instance that MenuLifecycleListener passes to unregister is the same one
     * registered in obtain.
     */
    internal val loginCallback by lazy {
        MenuLoginCallback(this)
    }

    override fun onDestory() {

    }

    override fun obtain(fragment: Fragment): HomePageMenuApi {
        homePageMenuApi = HomePageMenuPlugin(fragment) as HomePageMenuApi
        (MicroContext.findServiceByInterface<AbsLoginEventService>(AbsLoginEventService::class.java.name))?.registerLoginEventCallbacks(loginCallback)

        // Ties cleanup of the plugin reference and the login callback to this fragment's
        // destruction.
        fragment.lifecycle.addObserver(lifecycleListener)
        return homePageMenuApi!!
    }

    override fun getMenuVisibility(name: String): Boolean {
        // Both an unknown menu name and a LiveData that has no value yet give false.
        return (HomeMenuManager.data[name] as MutableLiveData<Boolean>?)?.value ?: false
    }

    /**
     * A name with no LiveData in HomeMenuManager.data attaches nothing, and the observer is never
     * called.
     */
    override fun observerOn(name: String, lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        (HomeMenuManager.data[name] as MutableLiveData<Boolean>?)?.observe(lifecycleOwner, observer)
    }

    override fun removeObserver(name: String, observer: Observer<Boolean>) {
        (HomeMenuManager.data[name] as MutableLiveData<Boolean>?)?.removeObserver(observer)
    }


    override fun provideHomePageMenuLogic(fragment: Fragment): AbsHomeMenuLogic? {
        return homePageMenuApi?.provideHomePageMenuLogic(fragment)
    }

    override fun checkHomeMenuEntrance(homeId: Long) {
        homePageMenuApi?.checkHomeMenuEntrance(homeId)
    }

    override fun gotoHomeMutliIpcPage(context: Context) {
        homePageMenuApi?.gotoHomeMutliIpcPage(context)
    }

    override fun gotoHomeSecurity(context: Context) {
        homePageMenuApi?.gotoHomeSecurity(context)
    }

    override fun gotoHomeEnergyManagement(context: Context) {
        homePageMenuApi?.gotoHomeEnergyManagement(context)
    }

    override fun gotoHomeElectionGateway(context: Context) {
        homePageMenuApi?.gotoHomeElectionGateway(context)
    }

    override fun clearCurrentMenu() {
        homePageMenuApi?.clearCurrentMenu()
    }


}
