/*
 * Translates Android keyboard input into the key name strings used by KeyCommandMapping.
 * mAndroidStringMap works on typed text one character at a time, and mAndroidKeysMap works on
 * KeyEvent key codes. Both are static tables filled when the class loads and read directly by
 * callers, since the class has no methods. A character or key code with no entry gives null from
 * get, so callers must handle input the tables do not list.
 */
package com.brivatia.sunlogin.entity;

import android.util.SparseArray;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    /**
     * Keyed by single-character strings, so callers must look up one character at a time. A longer
     * string, an upper-case letter or a shifted symbol such as "!" has no entry and returns null.
     * Letters map to themselves in lower case, e.g. "q" gives "q", while
     * KeyCommandMapping.mKeyCommand4Ids holds only upper-case names, so a direct lookup there with
     * these returns null.
     */
    public static final Map<String, String> mAndroidStringMap = new HashMap<String, String>() {

        // The anonymous subclass is Serializable through HashMap, so it declares its own version
        // id.
        private static final long serialVersionUID = 1L;

        {
            // A space character becomes the named key "SPACE" rather than staying " ".
            this.put(" ", "SPACE");
            this.put("0", "0");
            this.put("1", "1");
            this.put("2", "2");
            this.put("3", "3");
            this.put("4", "4");
            this.put("5", "5");
            this.put("6", "6");
            this.put("7", "7");
            this.put("8", "8");
            this.put("9", "9");
            this.put("q", "q");
            this.put("w", "w");
            this.put("e", "e");
            this.put("r", "r");
            this.put("t", "t");
            this.put("y", "y");
            this.put("u", "u");
            this.put("i", "i");
            this.put("o", "o");
            this.put("p", "p");
            this.put("a", "a");
            this.put("s", "s");
            this.put("d", "d");
            this.put("f", "f");
            this.put("g", "g");
            this.put("h", "h");
            this.put("j", "j");
            this.put("k", "k");
            this.put("l", "l");
            this.put("z", "z");
            this.put("x", "x");
            this.put("c", "c");
            this.put("v", "v");
            this.put("b", "b");
            this.put("n", "n");
            this.put("m", "m");
            // Punctuation maps to the same OEM_ names KeyCommandMapping uses, e.g. "[" to "OEM_4"
            // and "`" to "OEM_3".
            this.put("`", "OEM_3");
            // "*" and "+" map to the numpad names "MULTIPLY" and "ADD", while "=" maps to
            // "OEM_PLUS", the main-row key.
            this.put("*", "MULTIPLY");
            this.put("-", "OEM_MINUS");
            this.put("+", "ADD");
            this.put("=", "OEM_PLUS");
            this.put("[", "OEM_4");
            this.put("]", "OEM_6");
            this.put("\\", "OEM_5");
            this.put(";", "OEM_1");
            this.put("'", "OEM_7");
            this.put(",", "OEM_COMMA");
            this.put(".", "OEM_PERIOD");
            this.put("/", "OEM_2");
            // A newline in typed text is sent as the "RETURN" key.
            this.put("\n", "RETURN");
        }
    };

    /**
     * Keyed by Android KeyEvent codes, with several codes sharing one name. Both KEYCODE_SOFT_LEFT
     * and KEYCODE_DPAD_LEFT give "LEFT", and both KEYCODE_STAR and KEYCODE_NUMPAD_MULTIPLY give
     * "MULTIPLY", so the name alone cannot tell which key was pressed.
     */
    public static final SparseArray<String> mAndroidKeysMap = new SparseArray<String>() {

        {
            this.put(KeyEvent.KEYCODE_SOFT_LEFT, "LEFT");
            this.put(KeyEvent.KEYCODE_SOFT_RIGHT, "RIGHT");
            this.put(KeyEvent.KEYCODE_0, "0");
            this.put(KeyEvent.KEYCODE_1, "1");
            this.put(KeyEvent.KEYCODE_2, "2");
            this.put(KeyEvent.KEYCODE_3, "3");
            this.put(KeyEvent.KEYCODE_4, "4");
            this.put(KeyEvent.KEYCODE_5, "5");
            this.put(KeyEvent.KEYCODE_6, "6");
            this.put(KeyEvent.KEYCODE_7, "7");
            this.put(KeyEvent.KEYCODE_8, "8");
            this.put(KeyEvent.KEYCODE_9, "9");
            this.put(KeyEvent.KEYCODE_STAR, "MULTIPLY");
            // "POUND" here, and "AT", "LSHIFT" and "LCTRL" further down, have no entry in
            // KeyCommandMapping.mKeyCommand4Ids, so looking them up there gives null.
            this.put(KeyEvent.KEYCODE_POUND, "POUND");
            this.put(KeyEvent.KEYCODE_DPAD_UP, "UP");
            this.put(KeyEvent.KEYCODE_DPAD_DOWN, "DOWN");
            this.put(KeyEvent.KEYCODE_DPAD_LEFT, "LEFT");
            this.put(KeyEvent.KEYCODE_DPAD_RIGHT, "RIGHT");
            // Letter codes give upper-case names, unlike the lower-case letters of
            // mAndroidStringMap.
            this.put(KeyEvent.KEYCODE_A, "A");
            this.put(KeyEvent.KEYCODE_B, "B");
            this.put(KeyEvent.KEYCODE_C, "C");
            this.put(KeyEvent.KEYCODE_D, "D");
            this.put(KeyEvent.KEYCODE_E, "E");
            this.put(KeyEvent.KEYCODE_F, "F");
            this.put(KeyEvent.KEYCODE_G, "G");
            this.put(KeyEvent.KEYCODE_H, "H");
            this.put(KeyEvent.KEYCODE_I, "I");
            this.put(KeyEvent.KEYCODE_J, "J");
            this.put(KeyEvent.KEYCODE_K, "K");
            this.put(KeyEvent.KEYCODE_L, "L");
            this.put(KeyEvent.KEYCODE_M, "M");
            this.put(KeyEvent.KEYCODE_N, "N");
            this.put(KeyEvent.KEYCODE_O, "O");
            this.put(KeyEvent.KEYCODE_P, "P");
            this.put(KeyEvent.KEYCODE_Q, "Q");
            this.put(KeyEvent.KEYCODE_R, "R");
            this.put(KeyEvent.KEYCODE_S, "S");
            this.put(KeyEvent.KEYCODE_T, "T");
            this.put(KeyEvent.KEYCODE_U, "U");
            this.put(KeyEvent.KEYCODE_V, "V");
            this.put(KeyEvent.KEYCODE_W, "W");
            this.put(KeyEvent.KEYCODE_X, "X");
            this.put(KeyEvent.KEYCODE_Y, "Y");
            this.put(KeyEvent.KEYCODE_Z, "Z");
            this.put(KeyEvent.KEYCODE_COMMA, "OEM_COMMA");
            this.put(KeyEvent.KEYCODE_PERIOD, "OEM_PERIOD");
            // Left and right modifiers keep separate names, e.g. "LALT" and "RALT"; no code here
            // gives the plain "ALT", "SHIFT" or "CTRL" names.
            this.put(KeyEvent.KEYCODE_ALT_LEFT, "LALT");
            this.put(KeyEvent.KEYCODE_ALT_RIGHT, "RALT");
            this.put(KeyEvent.KEYCODE_SHIFT_LEFT, "LSHIFT");
            this.put(KeyEvent.KEYCODE_SHIFT_RIGHT, "RSHIFT");
            this.put(KeyEvent.KEYCODE_TAB, "TAB");
            this.put(KeyEvent.KEYCODE_SPACE, "SPACE");
            this.put(KeyEvent.KEYCODE_ENTER, "RETURN");
            // KEYCODE_DEL is Android's backspace and becomes "BACK"; KEYCODE_FORWARD_DEL below
            // becomes "DELETE".
            this.put(KeyEvent.KEYCODE_DEL, "BACK");
            this.put(KeyEvent.KEYCODE_GRAVE, "OEM_3");
            this.put(KeyEvent.KEYCODE_MINUS, "OEM_MINUS");
            this.put(KeyEvent.KEYCODE_EQUALS, "OEM_PLUS");
            this.put(KeyEvent.KEYCODE_LEFT_BRACKET, "OEM_4");
            this.put(KeyEvent.KEYCODE_RIGHT_BRACKET, "OEM_6");
            this.put(KeyEvent.KEYCODE_BACKSLASH, "OEM_5");
            this.put(KeyEvent.KEYCODE_SEMICOLON, "OEM_1");
            this.put(KeyEvent.KEYCODE_APOSTROPHE, "OEM_7");
            this.put(KeyEvent.KEYCODE_SLASH, "OEM_2");
            this.put(KeyEvent.KEYCODE_AT, "AT");
            this.put(KeyEvent.KEYCODE_PLUS, "ADD");
            this.put(KeyEvent.KEYCODE_PAGE_UP, "PRIOR");
            this.put(KeyEvent.KEYCODE_PAGE_DOWN, "NEXT");
            this.put(KeyEvent.KEYCODE_ESCAPE, "ESCAPE");
            this.put(KeyEvent.KEYCODE_FORWARD_DEL, "DELETE");
            this.put(KeyEvent.KEYCODE_CTRL_LEFT, "LCTRL");
            this.put(KeyEvent.KEYCODE_CTRL_RIGHT, "RCTRL");
            this.put(KeyEvent.KEYCODE_CAPS_LOCK, "CAPITAL");
            this.put(KeyEvent.KEYCODE_SCROLL_LOCK, "SCROLL");
            this.put(KeyEvent.KEYCODE_SYSRQ, "SNAPSHOT");
            this.put(KeyEvent.KEYCODE_BREAK, "PAUSE");
            this.put(KeyEvent.KEYCODE_MOVE_HOME, "HOME");
            this.put(KeyEvent.KEYCODE_MOVE_END, "END");
            this.put(KeyEvent.KEYCODE_INSERT, "INSERT");
            this.put(KeyEvent.KEYCODE_F1, "F1");
            this.put(KeyEvent.KEYCODE_F2, "F2");
            this.put(KeyEvent.KEYCODE_F3, "F3");
            this.put(KeyEvent.KEYCODE_F4, "F4");
            this.put(KeyEvent.KEYCODE_F5, "F5");
            this.put(KeyEvent.KEYCODE_F6, "F6");
            this.put(KeyEvent.KEYCODE_F7, "F7");
            this.put(KeyEvent.KEYCODE_F8, "F8");
            this.put(KeyEvent.KEYCODE_F9, "F9");
            this.put(KeyEvent.KEYCODE_F10, "F10");
            this.put(KeyEvent.KEYCODE_F11, "F11");
            this.put(KeyEvent.KEYCODE_F12, "F12");
            this.put(KeyEvent.KEYCODE_NUM_LOCK, "NUMLOCK");
            this.put(KeyEvent.KEYCODE_NUMPAD_0, "NUMPAD0");
            this.put(KeyEvent.KEYCODE_NUMPAD_1, "NUMPAD1");
            this.put(KeyEvent.KEYCODE_NUMPAD_2, "NUMPAD2");
            this.put(KeyEvent.KEYCODE_NUMPAD_3, "NUMPAD3");
            this.put(KeyEvent.KEYCODE_NUMPAD_4, "NUMPAD4");
            this.put(KeyEvent.KEYCODE_NUMPAD_5, "NUMPAD5");
            this.put(KeyEvent.KEYCODE_NUMPAD_6, "NUMPAD6");
            this.put(KeyEvent.KEYCODE_NUMPAD_7, "NUMPAD7");
            this.put(KeyEvent.KEYCODE_NUMPAD_8, "NUMPAD8");
            this.put(KeyEvent.KEYCODE_NUMPAD_9, "NUMPAD9");
            // Numpad operator codes reuse names: KEYCODE_NUMPAD_ADD gives "ADD" like KEYCODE_PLUS,
            // and KEYCODE_NUMPAD_DOT gives "DECIMAL".
            this.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, "MULTIPLY");
            this.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, "DIVIDE");
            this.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, "SUBTRACT");
            this.put(KeyEvent.KEYCODE_NUMPAD_ADD, "ADD");
            this.put(KeyEvent.KEYCODE_NUMPAD_DOT, "DECIMAL");
        }
    };
}
