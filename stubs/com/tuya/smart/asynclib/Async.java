package com.tuya.smart.asynclib;

import com.tuya.smart.asynclib.rx.Observer;
import com.tuya.smart.asynclib.rx.functions.Call;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;

/**
 * Stand-in for the smart-home SDK's small async library, which can't be had here: a Call runs on
 * the actionOn environment (the caller's thread when none is set) and its result is pushed to the
 * observer on the nextOn environment (the worker thread when none is set).
 */
public class Async<T> {

    private final Call<T> call;
    private ThreadEnv actionEnv;
    private ThreadEnv nextEnv;

    private Async(Call<T> call) {
        this.call = call;
    }

    public static <T> Async<T> action(Call<T> call) {
        return new Async<>(call);
    }

    public Async<T> actionOn(ThreadEnv env) {
        actionEnv = env;
        return this;
    }

    public Async<T> nextOn(ThreadEnv env) {
        nextEnv = env;
        return this;
    }

    public void finish(Observer<T> observer) {
        Runnable work = () -> {
            T result = call.call();
            if (observer == null) {
                return;
            }
            if (nextEnv == null) {
                observer.push(result);
            } else {
                nextEnv.execute(() -> observer.push(result));
            }
        };
        if (actionEnv == null) {
            work.run();
        } else {
            actionEnv.execute(work);
        }
    }

    public static void newThread(String name, Runnable runnable, int priority, boolean daemon) {
        Thread t = new Thread(runnable, name);
        t.setPriority(priority);
        t.setDaemon(daemon);
        t.start();
    }
}
