/*
 * Generic result callback: the loaded value of type T, or the Throwable on failure.
 */
package com.brivatia.sunlogin.interfaces;

public interface IRequestListener<T> {
    void onResourceRead(T t);

    void onLoadFailed(Throwable throwable);
}
