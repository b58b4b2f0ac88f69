package com.tuya.smart.homepage.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService;

import java.util.Objects;

/**
 * Passes a block's data to an observer while its owner is alive: with onlyResume, data that comes
 * while the owner is not resumed is held and the latest is passed on resume. The observer is
 * removed when the owner is destroyed.
 */
public class LifecycleAwareObserver<T> implements Observer<T>, LifecycleEventObserver {

    private final String blockName;
    private final Observer<T> observer;
    private final LifecycleOwner owner;
    private final boolean onlyResume;
    private T pending;
    private boolean hasPending;

    public LifecycleAwareObserver(String blockName, Observer<T> observer, LifecycleOwner owner, boolean onlyResume) {
        this.blockName = blockName;
        this.observer = observer;
        this.owner = owner;
        this.onlyResume = onlyResume;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onChanged(T t) {
        Lifecycle.State state = owner.getLifecycle().getCurrentState();
        if (state == Lifecycle.State.DESTROYED) {
            return;
        }
        if (onlyResume && !state.isAtLeast(Lifecycle.State.RESUMED)) {
            pending = t;
            hasPending = true;
            return;
        }
        observer.onChanged(t);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME && hasPending) {
            hasPending = false;
            T t = pending;
            pending = null;
            observer.onChanged(t);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            AbsHomeCommonLogicService service = MicroContext.findServiceByInterface(AbsHomeCommonLogicService.class.getName());
            if (service != null) {
                service.removeDataObserver(blockName, this);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LifecycleAwareObserver)) {
            return false;
        }
        LifecycleAwareObserver<?> other = (LifecycleAwareObserver<?>) o;
        return observer.equals(other.observer) && Objects.equals(blockName, other.blockName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockName, observer);
    }
}
