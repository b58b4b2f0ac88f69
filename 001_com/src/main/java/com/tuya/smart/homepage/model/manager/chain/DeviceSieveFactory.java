/*
 * Hands out one device sieve per home id from a single shared factory. make returns the cached
 * sieve for a known id, or builds a RealDeviceSieve, caches it and returns it. clear drops every
 * cached sieve, so the next make call builds a fresh one.
 */
package com.tuya.smart.homepage.model.manager.chain;

import android.util.ArrayMap;

/**
 * Description : Factory
 */
public class DeviceSieveFactory implements IDeviceSieve.Factory {
    //以homeId为维度的缓存
    private final ArrayMap<Long, IDeviceSieve> mDeviceSieveMap = new ArrayMap<>();

    public static DeviceSieveFactory getInstance() {
        return Holder.INSTANCE;
    }

    private DeviceSieveFactory() {
    }

    private static final class Holder {
        private static final DeviceSieveFactory INSTANCE = new DeviceSieveFactory();

    }

    @Override
    public IDeviceSieve make(Long homeId) {
        // A null id yields null rather than a sieve, so callers must check the result.
        if (homeId == null) return null;
        IDeviceSieve iDeviceSieve = null;
        if (!mDeviceSieveMap.containsKey(homeId)) {
            iDeviceSieve = new RealDeviceSieve(homeId);
            mDeviceSieveMap.put(homeId, iDeviceSieve);
        } else {
            iDeviceSieve = mDeviceSieveMap.get(homeId);
        }
        return iDeviceSieve;

    }


    public void clear() {
        mDeviceSieveMap.clear();
    }

}
