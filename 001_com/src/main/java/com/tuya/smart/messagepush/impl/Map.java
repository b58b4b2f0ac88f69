package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class Map {
    public Map() {
    }

    public static class Entry<T0, T1> {
        public Entry() {
        }
    }
}
