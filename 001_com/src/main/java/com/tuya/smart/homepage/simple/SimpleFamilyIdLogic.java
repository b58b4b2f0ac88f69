package com.tuya.smart.homepage.simple;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

/**
 * Keeps the id of the current family while its owner lives: it starts with the family service's
 * current home and follows each family shift, telling the listener (which may be null).
 */
public class SimpleFamilyIdLogic implements OnFamilyChangeExObserver2, LifecycleEventObserver {

    private final LifecycleOwner owner;
    private final OnFamilyChange listener;
    private long familyId;

    public SimpleFamilyIdLogic(LifecycleOwner owner, OnFamilyChange listener) {
        this.owner = owner;
        this.listener = listener;
        AbsFamilyService service = familyService();
        familyId = service == null ? 0 : service.getCurrentHomeId();
    }

    private static AbsFamilyService familyService() {
        return MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
    }

    /** Starts following family shifts until the owner is destroyed. */
    public void addListener() {
        AbsFamilyService service = familyService();
        if (service != null) {
            service.registerFamilyShiftObserver(this);
        }
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public long getFamilyId() {
        return familyId;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            AbsFamilyService service = familyService();
            if (service != null) {
                service.unRegisterFamilyShiftObserver(this);
            }
        }
    }

    @Override
    public void onFamilyShift(long id, String familyName) {
        familyId = id;
        if (listener != null) {
            listener.onFamilyChange(id);
        }
    }

    @Override
    public void onNotifyAvailableFamiliesChanged(List<HomeBean> list, HomeBean currentFamily) {
    }

    @Override
    public void onNotifyNoneFamily() {
        onFamilyShift(0, null);
    }

    @Override
    public void onNotifyNoneFamily(boolean whenFamilyRemove) {
        onFamilyShift(0, null);
    }

    @Override
    public void onCurrentFamilyRemoved(long id, String familyName, boolean isLeave) {
    }

    @Override
    public void onCurrentFamilyNameChanged(String newFamilyName) {
    }
}
