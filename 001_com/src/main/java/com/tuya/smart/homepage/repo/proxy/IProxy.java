package com.tuya.smart.homepage.repo.proxy;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IProxy<T0> {
    T0 getRealSubject();
}
