package com.syteno.stencil.global.model;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public interface ISuccessCallback {
    default void onSuccess(String arg0) {
    }
}
