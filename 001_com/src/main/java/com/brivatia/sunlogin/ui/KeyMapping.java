/*
 * Holds a static table from Android key codes to key names for the two soft keys, the digits, the
 * letters and caps lock, plus a per-instance array of key values stored by index. The table is
 * filled once, when the class is loaded, by an instance initializer of an anonymous HashMap
 * subclass, and any key code that is not listed returns null on lookup.
 */
package com.brivatia.sunlogin.ui;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * keycode与windows vk键值映射
 */
public class KeyMapping
{
    /**
     * Public and static, so it is one shared table for every caller; being a HashMap, entries can
     * still be added or replaced at run time.
     */
    public static final Map<Integer, String> mAndroidKeysMap = new HashMap<Integer, String>()
    {
        // Present because HashMap is Serializable and this anonymous subclass would otherwise have
        // no declared version id.
        private static final long serialVersionUID = 1L;
        {
            put(KeyEvent.KEYCODE_SOFT_LEFT, "LEFT");
            put(KeyEvent.KEYCODE_SOFT_RIGHT, "RIGHT");

            put(KeyEvent.KEYCODE_0, "0");
            put(KeyEvent.KEYCODE_1, "1");
            put(KeyEvent.KEYCODE_2, "2");
            put(KeyEvent.KEYCODE_3, "3");
            put(KeyEvent.KEYCODE_4, "4");
            put(KeyEvent.KEYCODE_5, "5");
            put(KeyEvent.KEYCODE_6, "6");
            put(KeyEvent.KEYCODE_7, "7");
            put(KeyEvent.KEYCODE_8, "8");
            put(KeyEvent.KEYCODE_9, "9");

            put(KeyEvent.KEYCODE_A, "A");
            put(KeyEvent.KEYCODE_B, "B");
            put(KeyEvent.KEYCODE_C, "C");
            put(KeyEvent.KEYCODE_D, "D");
            put(KeyEvent.KEYCODE_E, "E");
            put(KeyEvent.KEYCODE_F, "F");
            put(KeyEvent.KEYCODE_G, "G");
            put(KeyEvent.KEYCODE_H, "H");
            put(KeyEvent.KEYCODE_I, "I");
            put(KeyEvent.KEYCODE_J, "J");
            put(KeyEvent.KEYCODE_K, "K");
            put(KeyEvent.KEYCODE_L, "L");
            put(KeyEvent.KEYCODE_M, "M");
            put(KeyEvent.KEYCODE_N, "N");
            put(KeyEvent.KEYCODE_O, "O");
            put(KeyEvent.KEYCODE_P, "P");
            put(KeyEvent.KEYCODE_Q, "Q");
            put(KeyEvent.KEYCODE_R, "R");
            put(KeyEvent.KEYCODE_S, "S");
            put(KeyEvent.KEYCODE_T, "T");
            put(KeyEvent.KEYCODE_U, "U");
            put(KeyEvent.KEYCODE_V, "V");
            put(KeyEvent.KEYCODE_W, "W");
            put(KeyEvent.KEYCODE_X, "X");
            put(KeyEvent.KEYCODE_Y, "Y");
            put(KeyEvent.KEYCODE_Z, "Z");

            put(KeyEvent.KEYCODE_CAPS_LOCK, "CAPITAL");
        }
    };
    // 按索引保存的windows虚拟键值
    int      mKeys[]  = new int[5];

    public KeyMapping()
    {
        mKeys[1] = 37;
        mKeys[2] = 39;
        mKeys[4] = 8;
    }

}
