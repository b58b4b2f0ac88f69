package com.tuya.smart.homepage.api;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tuya.smart.api.service.MicroService;

/**
 * The home page's logic service: blocks and handlers registered by name, run by executeBlock,
 * and the data they publish delivered to the observers of that name.
 */
public abstract class AbsHomeCommonLogicService extends MicroService {

    public abstract void onHomeActivityCreated(FragmentActivity fragmentActivity);

    public abstract void addEventHandler(String type, EventHandler handler);

    public abstract void removeEventHandler(String type, EventHandler handler);

    public abstract void addLogic(BaseLogicBlock logic);

    public abstract <T> void addDataObserver(String blockName, Observer<T> observer);

    public abstract <T> void addDataObserver(String blockName, Observer<T> observer, LifecycleOwner lifecycleOwner);

    public abstract <T> void addDataObserver(String blockName, Observer<T> observer, LifecycleOwner lifecycleOwner, boolean onlyResume);

    public abstract <T> void removeDataObserver(String blockName, Observer<T> observer);

    public abstract void executeBlock(String blockName, Bundle bundle);

    public abstract void removeAutoStart(String... name);

    public abstract void addAutoStart(String... name);
}
