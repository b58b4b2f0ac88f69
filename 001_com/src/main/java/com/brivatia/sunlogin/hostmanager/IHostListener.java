package com.brivatia.sunlogin.hostmanager;

/**
 * Implementations are told when a host is updated or deleted.
 */
public interface IHostListener {
    void onUpdateHost();
    void onDeleteHost();
}
