package com.tuya.smart.asynclib.rx;

/**
 * Stand-in for the module framework's observer (the vendor's code can't be had here): one pushed item at a time.
 */
public interface Observer<T0> {
    void push(T0 item);
}
