package com.tuya.smart.homepage.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.api.MicroContext;

/**
 * A home-page logic block: an event handler registered under its block name that follows the
 * lifecycle of its owner and leaves the home-page service when the owner is destroyed.
 */
public abstract class BaseLogicBlock implements EventHandler, LifecycleEventObserver {

    private final String blockName;

    protected BaseLogicBlock(LifecycleOwner owner, String blockName) {
        this.blockName = blockName;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public String getBlockName() {
        return blockName;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onCreate(source);
                break;
            case ON_RESUME:
                onResume(source);
                break;
            case ON_PAUSE:
                onPause(source);
                break;
            case ON_DESTROY:
                onDestroy(source);
                break;
            default:
                break;
        }
    }

    public void onCreate(LifecycleOwner owner) {
    }

    public void onResume(LifecycleOwner owner) {
    }

    public void onPause(LifecycleOwner owner) {
    }

    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        AbsHomeCommonLogicService service = MicroContext.findServiceByInterface(AbsHomeCommonLogicService.class.getName());
        if (service != null) {
            service.removeEventHandler(blockName, this);
        }
    }
}
