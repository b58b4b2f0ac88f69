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
    private int priority;

    protected BaseLogicBlock(LifecycleOwner owner, String blockName) {
        this.blockName = blockName;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public String getBlockName() {
        return blockName;
    }

    /**
     * Sets the block's place among the handlers of its name (higher runs first); custom is whether
     * the caller gives the block its own place instead of the default 0.
     */
    public void setCustomBehavior(boolean custom, int priority) {
        this.priority = custom ? priority : 0;
    }

    @Override
    public int priority() {
        return priority;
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
