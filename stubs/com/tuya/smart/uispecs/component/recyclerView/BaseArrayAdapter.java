package com.tuya.smart.uispecs.component.recyclerView;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface BaseArrayAdapter<T0, T1> {
}
