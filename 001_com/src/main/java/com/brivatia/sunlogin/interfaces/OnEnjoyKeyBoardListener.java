/*
 * Callbacks for a position with a left-or-right flag, an exit, and a user-defined event.
 */
package com.brivatia.sunlogin.interfaces;

public interface OnEnjoyKeyBoardListener {
    void onChange(int position, boolean isLeft);

    void onExit();

    void onEnjoyUsedDefined();
}
