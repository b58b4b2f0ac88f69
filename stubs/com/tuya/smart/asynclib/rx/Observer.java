package com.tuya.smart.asynclib.rx;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface Observer<T0> {
    void push(T0 t0);
}
