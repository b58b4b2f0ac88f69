package com.tuya.smart.asynclib.rx.functions;

/** Stand-in for the smart-home SDK's async work unit, which can't be had here: computes a result. */
public abstract class Call<T> {
    public abstract T call();
}
