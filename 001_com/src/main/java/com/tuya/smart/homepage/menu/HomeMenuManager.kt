package com.tuya.smart.homepage.menu

import androidx.lifecycle.MutableLiveData

/**
 * Whether each home-page menu entrance (energy, security,
 * gateway, ipc) is shown, as live data; data holds them by name (built by HomeMenuDataFactory).
 */
internal object HomeMenuManager {
    @JvmField val energy = MutableLiveData(false)
    @JvmField val security = MutableLiveData(false)
    @JvmField val gateway = MutableLiveData(false)
    @JvmField val ipc = MutableLiveData(false)

    @JvmStatic val data: HashMap<String, MutableLiveData<Boolean>> by lazy { HomeMenuDataFactory() }

    /** Hides every entrance. */
    @JvmStatic fun clearAllMenu() {
        data.values.forEach { it.postValue(false) }
    }
}
