package com.tuya.smart.homearmed.protection.api.listener;

/**
 * Stand-in for the home security module's result callback that the home page menu passes (the vendor's code can't
 * be had here).
 */
public interface OnResultCallbackListener {
}
