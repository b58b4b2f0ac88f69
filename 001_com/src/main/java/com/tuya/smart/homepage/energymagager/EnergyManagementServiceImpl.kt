/*
 * Holds icon visibility listeners and creates the energy management plugin for a fragment.
 * Listeners register here, and each visibility change is delivered to all of them in registration
 * order. obtain reads a local resource flag and passes it as the default to a PackConfig lookup.
 * It returns a plugin only when that lookup is true and the fragment has a usable context.
 */
package com.tuya.smart.homepage.energymagager

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.service.R
import com.tuya.smart.homepage.api.VisibilityListener
import com.tuya.smart.homepage.energy.management.api.AbsEnergyManagementService
import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi
import com.tuya.smart.tuyapackconfig.PackConfig

import java.util.ArrayList

class EnergyManagementServiceImpl : AbsEnergyManagementService(){
    /**
     * Duplicates are kept out by registerEnergyManagementIconVisibilityListener, so each listener
     * appears at most once.
     */
    private val energyManagementIconVisibilityListeners: MutableList<VisibilityListener> = ArrayList<VisibilityListener>()

    override fun registerEnergyManagementIconVisibilityListener(listener: VisibilityListener) {
        if (!energyManagementIconVisibilityListeners.contains(listener)) {
            energyManagementIconVisibilityListeners.add(listener)
        }
    }

    /**
     * Because registration blocks duplicates, removing one occurrence leaves the listener fully
     * unregistered.
     */
    override fun unregisterEnergyManagementIconVisibilityListener(listener: VisibilityListener) {
        if (energyManagementIconVisibilityListeners.contains(listener)) {
            energyManagementIconVisibilityListeners.remove(listener)
        }
    }

    override fun onEnergyManagementIconVisibilityChange(visibility: Int) {
        for (listener in energyManagementIconVisibilityListeners) {
            // An exception from one listener is logged and caught, so the remaining listeners are
            // still notified.
            try {
                listener.onVisibilityChanged(visibility)
            } catch (e: Exception) {
                L.e(TAG, e.message, e)
            }
        }
    }

    override fun obtain(fragment: Fragment): EnergyManagementApi? {
        L.v(TAG, "obtain with fragment.")
        val localConfig = fragment.getResources().getBoolean(R.bool.is_energy_support)
        L.w(TAG, "LocalConfig" + " " + CONFIG_KEY_IS_ENERGY_MANAGEMENT_SUPPORT + ": " + localConfig)
        // The resource value is only the default for this lookup; the returned value alone decides
        // whether a plugin is created.
        val tuyaConfig = PackConfig.getBoolean(CONFIG_KEY_IS_ENERGY_MANAGEMENT_SUPPORT, localConfig)
        L.w(TAG, "PackConfig" + ", " + CONFIG_KEY_IS_ENERGY_MANAGEMENT_SUPPORT + ": " + tuyaConfig)
        if (!tuyaConfig) {
            L.w(TAG, "Can't obtain " + " EnergyManagementApi" + ", " + CONFIG_KEY_IS_ENERGY_MANAGEMENT_SUPPORT + ": " + tuyaConfig)
            return null
        }
        // Null is returned only when there is no context and the fragment is also not added or is
        // detached; a fragment with a context always passes this check.
        if (fragment.getContext() == null && (!fragment.isAdded() || fragment.isDetached())) {
            return null
        }
        return EnergyManagementPlugin(
            fragment.requireContext(),
            fragment
        )
    }

    companion object {
        private const val TAG = "EnergyManagementServiceImpl"
        private const val CONFIG_KEY_IS_ENERGY_MANAGEMENT_SUPPORT = "is_energy_support"
    }
}
