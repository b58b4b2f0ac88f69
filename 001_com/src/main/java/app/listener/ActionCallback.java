/*
 * Single no-argument action callback, run through execute and returning nothing.
 */
package app.listener;

/**
 * 通用操作回调
 */
public interface ActionCallback {

    void execute();
}
