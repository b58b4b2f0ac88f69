package com.tuya.smart.widget.loading;

import com.tuya.smart.widget.loading.api.ITYLoadingToastController;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYLoadingToastController {
    public TYLoadingToastController() {
    }
    public static ITYLoadingToastController newBuilder() {
        return null;
    }
}
