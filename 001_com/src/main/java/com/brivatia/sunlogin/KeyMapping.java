/*
 * Holds a fixed lookup from Android KeyEvent key codes to upper-case key name strings, covering
 * digits, letters, the soft left and right keys, shift, delete, enter, space and common
 * punctuation. Codes not in the map give null from get.
 */
package com.brivatia.sunlogin;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping
{
    int[] mKeys = { 0, 37, 39, 0, 8 };

    /**
     * Built by double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer puts every entry when the class loads, which is why it declares
     * serialVersionUID. final fixes only the reference; the map itself stays modifiable and, as a
     * plain HashMap, is not synchronized.
     */
    public static final Map<Integer, String> mAndroidKeysMap = new HashMap<Integer, String>()
    {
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

            // Only the left shift key is mapped.
            put(KeyEvent.KEYCODE_SHIFT_LEFT, "LSHIFT");
            put(KeyEvent.KEYCODE_DEL, "BACK");
            put(KeyEvent.KEYCODE_ENTER, "RETURN");
            put(KeyEvent.KEYCODE_SPACE, "SPACE");

            put(KeyEvent.KEYCODE_SLASH, "SLASH");
            put(KeyEvent.KEYCODE_AT, "AT");
            put(KeyEvent.KEYCODE_POUND, "POUND");
            // Several names follow keypad key names rather than the character: star gives
            // MULTIPLY, minus gives SEPARATOR, period gives DECIMAL and plus gives ADD, so a
            // consumer matching on names sees these strings.
            put(KeyEvent.KEYCODE_STAR, "MULTIPLY");
            put(KeyEvent.KEYCODE_MINUS, "SEPARATOR");
            put(KeyEvent.KEYCODE_APOSTROPHE, "APOSTROPHE");
            put(KeyEvent.KEYCODE_SEMICOLON, "SEMICOLON");
            put(KeyEvent.KEYCODE_COMMA, "COMMA");
            put(KeyEvent.KEYCODE_PERIOD, "DECIMAL");
            put(KeyEvent.KEYCODE_EQUALS, "EQUALS");
            put(KeyEvent.KEYCODE_LEFT_BRACKET, "LEFT_BRACKET");
            put(KeyEvent.KEYCODE_RIGHT_BRACKET, "RIGHT_BRACKET");
            put(KeyEvent.KEYCODE_BACKSLASH, "BACKSLASH");
            put(KeyEvent.KEYCODE_PLUS, "ADD");
        }
    };
}
