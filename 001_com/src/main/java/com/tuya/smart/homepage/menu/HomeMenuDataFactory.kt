/*
 * Builds a new map from the four menu keys to the Boolean LiveData exposed by HomeMenuManager, so
 * callers can look up each entry's state by name.
 */
package com.tuya.smart.homepage.menu

import androidx.lifecycle.MutableLiveData

internal object HomeMenuDataFactory : Function0<HashMap<String, MutableLiveData<Boolean>>> {

    override fun invoke(): HashMap<String, MutableLiveData<Boolean>> {
        return hashMapOf<String, MutableLiveData<Boolean>>().apply {
            put("energy", HomeMenuManager.energy)
            put("security", HomeMenuManager.security)
            put("gateway", HomeMenuManager.gateway)
            put("ipc", HomeMenuManager.ipc)
        }
    }
}
