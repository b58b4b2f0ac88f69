package com.tuya.smart.homepage.simple;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** A lifecycle observer whose subclasses override only the events they need. */
public class SimpleLifecycleWrapper implements LifecycleEventObserver {

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onCreate(owner);
                break;
            case ON_START:
                onStart(owner);
                break;
            case ON_RESUME:
                onResume(owner);
                break;
            case ON_PAUSE:
                onPause(owner);
                break;
            case ON_STOP:
                onStop(owner);
                break;
            case ON_DESTROY:
                onDestroy(owner);
                break;
            default:
                break;
        }
    }

    public void onCreate(LifecycleOwner owner) {
    }

    public void onStart(LifecycleOwner owner) {
    }

    public void onResume(LifecycleOwner owner) {
    }

    public void onPause(LifecycleOwner owner) {
    }

    public void onStop(LifecycleOwner owner) {
    }

    public void onDestroy(LifecycleOwner owner) {
    }
}
