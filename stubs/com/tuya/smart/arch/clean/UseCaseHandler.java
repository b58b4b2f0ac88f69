package com.tuya.smart.arch.clean;

/** Stand-in for the smart-home module framework's use-case runner, which can't be had here: the scheduler its use cases run on. */
public class UseCaseHandler {
    private final UseCaseThreadPoolScheduler scheduler;

    private UseCaseHandler(UseCaseThreadPoolScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static UseCaseHandler get(UseCaseThreadPoolScheduler scheduler) {
        return new UseCaseHandler(scheduler);
    }

    public UseCaseThreadPoolScheduler getScheduler() {
        return scheduler;
    }
}
