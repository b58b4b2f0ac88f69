package com.tuya.smart.theme.api;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ThemeCallback {
    void onUiModeChanged(boolean arg0);
    default Object getNot() {
        return null;
    }
}
