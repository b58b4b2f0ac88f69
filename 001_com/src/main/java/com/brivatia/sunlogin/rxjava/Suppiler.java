/*
 * Produces a value of type T each time call() is invoked.
 */
package com.brivatia.sunlogin.rxjava;

public interface Suppiler<T> {
    T call();
}
