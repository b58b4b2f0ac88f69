package com.tuya.smart.asynclib.rx.data;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Result<T0, T1> {
    public boolean failure;
    public boolean success;
    public Result() {
    }
}
