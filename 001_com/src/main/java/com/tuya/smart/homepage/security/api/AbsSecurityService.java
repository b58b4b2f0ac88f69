package com.tuya.smart.homepage.security.api;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.homepage.api.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

/** The home security service: the entrance of a home fragment, and the listeners told when its icon shows. */
public abstract class AbsSecurityService extends MicroService {
    private final List<VisibilityListener> listeners = new ArrayList<>();

    public abstract SecurityApi obtain(Fragment fragment);

    public void registerSecurityIconVisibilityListener(VisibilityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterSecurityIconVisibilityListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    public void onSecurityIconVisibilityChange(int visibility) {
        for (VisibilityListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
