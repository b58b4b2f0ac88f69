/*
 * Callback contract for the start, success and failure of a skin change.
 */
package com.brivatia.sunlogin.skin;

/**
 * 皮肤应用监听器
 *
 */
public interface SkinApplyListener {

    void onApplyStart();

    void onApplySuccess();

    void onApplyError();
}
