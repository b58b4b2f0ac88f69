package com.tuya.smart.asynclib.rx.observers;

import com.tuya.smart.asynclib.rx.Observer;

/** Stand-in for the smart-home SDK's result receiver, which can't be had here: gets the result of an Async. */
public abstract class Finish<T> implements Observer<T> {

    public abstract void finish(T result);

    @Override
    public void push(T result) {
        finish(result);
    }
}
