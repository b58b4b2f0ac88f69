package com.tuya.smart.asynclib.rx.data;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Result<T0, T1> {
    public T1 failure;
    public T0 success;
    public Result() {
    }
}
