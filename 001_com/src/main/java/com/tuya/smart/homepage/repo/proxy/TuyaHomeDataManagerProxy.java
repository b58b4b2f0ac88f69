/*
 * Fetches the home plugin service from PluginManager on every getRealSubject call and returns its
 * data manager, or null when no plugin is registered.
 */
package com.tuya.smart.homepage.repo.proxy;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaHomePlugin;

public class TuyaHomeDataManagerProxy implements IProxy<ITuyaHomeDataManager> {
    @Override
    public ITuyaHomeDataManager getRealSubject() {
        ITuyaHomePlugin plugin = PluginManager.service(ITuyaHomePlugin.class);
        if (plugin != null) {
            return plugin.getDataInstance();
        }
        return null;
    }
}
