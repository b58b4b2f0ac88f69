/*
 * Single no-argument callback for a back action.
 */
package com.brivatia.sunlogin.interfaces;

public interface KeyCodeBackListener
{
    void onBack();
}
