package com.tuya.smart.panelcaller.check;

/**
 * One step of the panel caller's click chain. onDeal answers 0 when the step goes on by itself
 * later (it calls deal or the next step's deal again), 1 when it opened the panel, 2 when the
 * next step should run now, and 4 when the chain stops.
 */
public abstract class BaseClickDeal<T> {

    private BaseClickDeal<T> nextDeal;

    /** Links the next step and returns it, so a chain can be written in one expression. */
    public BaseClickDeal<T> setNextDeal(BaseClickDeal<T> next) {
        nextDeal = next;
        return next;
    }

    public BaseClickDeal<T> getNextDeal() {
        return nextDeal;
    }

    public void deal(T bean) {
        if (onDeal(bean) == 2 && nextDeal != null) {
            nextDeal.deal(bean);
        }
    }

    /** Cancels this step and every step after it. */
    public void cancel() {
        onCancel();
        if (nextDeal != null) {
            nextDeal.cancel();
        }
    }

    public abstract int onDeal(T bean);

    public abstract void onCancel();
}
