package com.tuya.smart.family.api;

import android.content.Context;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.family.api.listener.OnFamilyCompleteListener;
import com.tuya.smart.family.api.listener.OnLeaveFamilyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the smart-home module framework's family business service (family pages), which
 * can't be had here: it keeps the listeners for leaving a family and completing a family's info.
 */
public class AbsFamilyBusinessService extends MicroService {

    private final List<OnFamilyCompleteListener> completeListeners = new ArrayList<>();
    private final List<OnLeaveFamilyListener> leaveListeners = new ArrayList<>();

    /** The logic of the default family (its completeness); none here, as the app has no family management (FamilyConfigUtil). */
    public IDefaultFamilyLogic obtainDefaultFamilyLogic(Context context) {
        return null;
    }

    /** Whether the no-family page is on top; there is no such page here. */
    public boolean noFamilyActivityInTop() {
        return false;
    }

    public synchronized void registerFamilyCompleteListener(OnFamilyCompleteListener listener) {
        if (listener != null && !completeListeners.contains(listener)) {
            completeListeners.add(listener);
        }
    }

    public synchronized void unregisterFamilyCompleteListener(OnFamilyCompleteListener listener) {
        completeListeners.remove(listener);
    }

    public synchronized void registerLeaveFamilyListener(OnLeaveFamilyListener listener) {
        if (listener != null && !leaveListeners.contains(listener)) {
            leaveListeners.add(listener);
        }
    }

    public synchronized void unregisterLeaveFamilyListener(OnLeaveFamilyListener listener) {
        leaveListeners.remove(listener);
    }
}
