package com.tuya.smart.homepage.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The logic container of one home activity: it registers the home page's blocks
 * (HomePageCommonLogicRegistry) and runs the auto-start blocks each time the activity starts.
 */
public class HomeCommonLogicContainer implements LogicContainer, LifecycleEventObserver {

    private final HomePageLogicManager manager;
    private final Set<String> autoStart = new LinkedHashSet<>();

    public HomeCommonLogicContainer(FragmentActivity activity, HomePageLogicManager manager) {
        this.manager = manager;
        manager.attachContainer(this);
        activity.getLifecycle().addObserver(this);
        new HomePageCommonLogicRegistry(activity, this);
    }

    @Override
    public synchronized void addAutoStart(String blockName) {
        autoStart.add(blockName);
    }

    @Override
    public synchronized void removeFromAutoStart(String blockName) {
        autoStart.remove(blockName);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            String[] names;
            synchronized (this) {
                names = autoStart.toArray(new String[0]);
            }
            for (String name : names) {
                manager.fire(name, null);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            manager.detachContainer();
        }
    }
}
