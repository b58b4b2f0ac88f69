package com.tuya.smart.asynclib.rx.observers;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Finish<T0> {
    public Finish() {
    }
    public void finish(Object arg0) {
    }
    public Object getIt() {
        return null;
    }
}
