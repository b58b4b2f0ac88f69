/*
 * Two callbacks, each handed an int height: one for the view and one for the keyboard.
 */
package com.brivatia.sunlogin.interfaces;

public interface KeyBoardViewChangeListener {
    void onKeyBoardViewChange(int height);

    void onKeyBoardChange(int height);
}
