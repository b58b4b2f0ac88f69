package com.tuya.smart.homepage.menu;

import androidx.lifecycle.MutableLiveData;
import java.util.HashMap;

/** Part of its module that the tree lacks: the members its callers use. */
public interface Function0<T0> {
    HashMap<String, MutableLiveData<Boolean>> invoke();
}
