package com.tuya.smart.homepage.repo.proxy;

/** A proxy that hands out the object it stands for. */
public interface IProxy<T0> {
    T0 getRealSubject();
}
