package com.tuya.smart.arch.clean;

/**
 * Stand-in for the module framework's use-case scheduler that the home page plug-ins create (the vendor's code
 * can't be had here).
 */
public class UseCaseThreadPoolScheduler {
    public UseCaseThreadPoolScheduler() {
    }
}
