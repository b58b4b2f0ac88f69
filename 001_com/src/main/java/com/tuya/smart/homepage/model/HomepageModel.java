package com.tuya.smart.homepage.model;

import android.content.Context;
import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomepageModel {
    public HomepageModel() {
    }
    public HomepageModel(Context arg0, Fragment arg1, Object arg2) {
    }
}
