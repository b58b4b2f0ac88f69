package com.tuya.smart.family.api.listener;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface OnLeaveFamilyListener {
}
