/*
 * Callback with one no-argument method for asking an implementer to show its popup.
 */
package com.brivatia.sunlogin.view;

public interface ShowPopViewListener {
    public void showPopView();
}
