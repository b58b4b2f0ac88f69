package com.tuya.smart.messagepush.controller;

/** Part of its module that the tree lacks: the members its callers use. */
public class AudioController {
    public static Object instance;
    public AudioController() {
    }
}
