package com.tuya.smart.timer.ui.repository;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimerRepository {
    public TimerRepository() {
    }
    public TimerRepository(Object arg0, Object arg1) {
    }
}
