package com.tuya.smart.arch.clean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class UseCaseThreadPoolScheduler {
    public UseCaseThreadPoolScheduler() {
    }
}
