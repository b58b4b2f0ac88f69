package com.brivatia.sunlogin.hostmanager;

/**
 * Implementations are told when a host is updated or deleted.
 */
public interface IHostListener {
    default void onUpdateHost() {}
    default void onDeleteHost() {}

    // The forms the screens implement, told with the host (onUpdataHost is the older screens' spelling).
    default void onUpdateHost(Object host) { onUpdataHost(host); }
    default void onUpdataHost(Object host) { onUpdateHost(); }
    default void onDeleteHost(Object host) { onDeleteHost(); }
    default void onDestroy(Object host) {}
}
