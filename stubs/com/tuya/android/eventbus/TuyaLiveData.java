package com.tuya.android.eventbus;

import androidx.lifecycle.MutableLiveData;

/** Stand-in for the smart-home SDK's event bus LiveData, which can't be had here: a MutableLiveData with the name of its event. */
public class TuyaLiveData<T> extends MutableLiveData<T> {
    private final String name;

    public TuyaLiveData() {
        this(null);
    }

    public TuyaLiveData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
