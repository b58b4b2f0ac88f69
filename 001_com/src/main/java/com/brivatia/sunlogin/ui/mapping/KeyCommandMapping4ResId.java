/*
 * Holds one static lookup from integer key command codes to the short label shown for each key. It
 * is filled once, when the class is initialised, by an anonymous SparseArray subclass whose
 * instance initializer calls put for each entry. Labels for letters, digits, function, numpad,
 * modifier, navigation and punctuation keys are literal strings. The space bar and most mouse
 * operations read localised text from string resources through UIUtils.getContext(). Callers look
 * up a label with get(code).
 */
package com.brivatia.sunlogin.ui.mapping;

import android.util.SparseArray;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.utils.UIUtils;

public class KeyCommandMapping4ResId {
    /**
     * SparseArray.get returns null for a code with no entry, so a caller that shows arbitrary
     * codes must handle a missing label. The field is final, but the array it holds is public and
     * mutable, so any code can add or replace entries at run time and every caller sees the
     * change.
     */
    public static final SparseArray<String> mKeyCommandForResId = new SparseArray<String>() {
        {
            // If two KeyCommandCode constants ever share a value, the later put replaces the
            // earlier label, because SparseArray keeps one value per key.
            put(KeyCommandCode.COMMAND_A, "A");
            put(KeyCommandCode.COMMAND_B, "B");
            put(KeyCommandCode.COMMAND_C, "C");
            put(KeyCommandCode.COMMAND_D, "D");
            put(KeyCommandCode.COMMAND_E, "E");
            put(KeyCommandCode.COMMAND_F, "F");
            put(KeyCommandCode.COMMAND_G, "G");
            put(KeyCommandCode.COMMAND_H, "H");
            put(KeyCommandCode.COMMAND_I, "I");
            put(KeyCommandCode.COMMAND_J, "J");
            put(KeyCommandCode.COMMAND_K, "K");
            put(KeyCommandCode.COMMAND_L, "L");
            put(KeyCommandCode.COMMAND_M, "M");
            put(KeyCommandCode.COMMAND_N, "N");
            put(KeyCommandCode.COMMAND_O, "O");
            put(KeyCommandCode.COMMAND_P, "P");
            put(KeyCommandCode.COMMAND_Q, "Q");
            put(KeyCommandCode.COMMAND_R, "R");
            put(KeyCommandCode.COMMAND_S, "S");
            put(KeyCommandCode.COMMAND_T, "T");
            put(KeyCommandCode.COMMAND_U, "U");
            put(KeyCommandCode.COMMAND_V, "V");
            put(KeyCommandCode.COMMAND_W, "W");
            put(KeyCommandCode.COMMAND_X, "X");
            put(KeyCommandCode.COMMAND_Y, "Y");
            put(KeyCommandCode.COMMAND_Z, "Z");
            put(KeyCommandCode.COMMAND_1, "1");
            put(KeyCommandCode.COMMAND_2, "2");
            put(KeyCommandCode.COMMAND_3, "3");
            put(KeyCommandCode.COMMAND_4, "4");
            put(KeyCommandCode.COMMAND_5, "5");
            put(KeyCommandCode.COMMAND_6, "6");
            put(KeyCommandCode.COMMAND_7, "7");
            put(KeyCommandCode.COMMAND_8, "8");
            put(KeyCommandCode.COMMAND_9, "9");
            put(KeyCommandCode.COMMAND_0, "0");
            put(KeyCommandCode.COMMAND_F1, "F1");
            put(KeyCommandCode.COMMAND_F2, "F2");
            put(KeyCommandCode.COMMAND_F3, "F3");
            put(KeyCommandCode.COMMAND_F4, "F4");
            put(KeyCommandCode.COMMAND_F5, "F5");
            put(KeyCommandCode.COMMAND_F6, "F6");
            put(KeyCommandCode.COMMAND_F7, "F7");
            put(KeyCommandCode.COMMAND_F8, "F8");
            put(KeyCommandCode.COMMAND_F9, "F9");
            put(KeyCommandCode.COMMAND_F10, "F10");
            put(KeyCommandCode.COMMAND_F11, "F11");
            put(KeyCommandCode.COMMAND_F12, "F12");
            // Numpad digits get a Num prefix so they read differently from the top-row digits
            // above, which carry the bare character.
            put(KeyCommandCode.COMMAND_NUM_0, "Num0");
            put(KeyCommandCode.COMMAND_NUM_1, "Num1");
            put(KeyCommandCode.COMMAND_NUM_2, "Num2");
            put(KeyCommandCode.COMMAND_NUM_3, "Num3");
            put(KeyCommandCode.COMMAND_NUM_4, "Num4");
            put(KeyCommandCode.COMMAND_NUM_5, "Num5");
            put(KeyCommandCode.COMMAND_NUM_6, "Num6");
            put(KeyCommandCode.COMMAND_NUM_7, "Num7");
            put(KeyCommandCode.COMMAND_NUM_8, "Num8");
            put(KeyCommandCode.COMMAND_NUM_9, "Num9");
            put(KeyCommandCode.COMMAND_FORWARD_SLASH, "/");
            put(KeyCommandCode.COMMAND_STAR, "*");
            // Labels are not unique. This key and COMMAND_POINT both show ".", COMMAND_NUM_MINUS
            // and COMMAND_LESS both show "-", and COMMAND_FORWARD_SLASH and COMMAND_LEFT_SLASH
            // both show "/", so a label cannot be mapped back to one code.
            put(KeyCommandCode.COMMAND_NUM_DEL, ".");
            put(KeyCommandCode.COMMAND_NUM_LOCK, "NumLK");
            put(KeyCommandCode.COMMAND_NUM_PLUS, "+");
            put(KeyCommandCode.COMMAND_NUM_MINUS, "-");
            put(KeyCommandCode.COMMAND_ESC, "Esc");
            put(KeyCommandCode.COMMAND_TAB, "Tab");
            put(KeyCommandCode.COMMAND_CTRL, "Ctrl");
            put(KeyCommandCode.COMMAND_SHIFT, "Shift");
            put(KeyCommandCode.COMMAND_WIN, "Win");
            put(KeyCommandCode.COMMAND_ENTER, "Enter");
            put(KeyCommandCode.COMMAND_INS, "Ins");
            put(KeyCommandCode.COMMAND_PgUp, "PgUp");
            put(KeyCommandCode.COMMAND_PgDn, "PgDn");
            put(KeyCommandCode.COMMAND_HOME, "Home");
            put(KeyCommandCode.COMMAND_END, "End");
            put(KeyCommandCode.COMMAND_DEL, "Del");
            // Right-hand modifiers reuse the left-hand labels, so Shift, Ctrl, Alt and Win look
            // the same on either side and only the code tells them apart.
            put(KeyCommandCode.COMMAND_SHIFT_RIGHT, "Shift");
            put(KeyCommandCode.COMMAND_CTRL_RIGHT, "Ctrl");
            put(KeyCommandCode.COMMAND_ALT_RIGHT, "Alt");
            put(KeyCommandCode.COMMAND_WIN_RIGHT, "Win");
            put(KeyCommandCode.COMMAND_LESS, "-");
            put(KeyCommandCode.COMMAND_PLUS, "=");
            put(KeyCommandCode.COMMAND_LEFT_BRACKET, "[");
            put(KeyCommandCode.COMMAND_RIGHT_BRACKET, "]");
            put(KeyCommandCode.COMMAND_LEFT_SLASH, "/");
            // The Java literal "\\" is a single backslash character.
            put(KeyCommandCode.COMMAND_RIGHT_SLASH, "\\");
            put(KeyCommandCode.COMMAND_COMMA, ",");
            put(KeyCommandCode.COMMAND_POINT, ".");
            put(KeyCommandCode.COMMAND_BACK, "Back");
            put(KeyCommandCode.COMMAND_MARKS, "\u2018"); //左右引号
            put(KeyCommandCode.COMMAND_WAVE, "`");
            put(KeyCommandCode.COMMAND_SEMICOLON, ";");
            put(KeyCommandCode.COMMAND_LEFT, "Left");
            put(KeyCommandCode.COMMAND_RIGHT, "Right");
            put(KeyCommandCode.COMMAND_UP, "Up");
            put(KeyCommandCode.COMMAND_DOWN, "Down");
            put(KeyCommandCode.COMMAND_PRTSCR, "PrtScr");
            put(KeyCommandCode.COMMAND_SCR_LOCK, "Scr");
            // These getString calls run once, during class initialisation. UIUtils.getContext()
            // must therefore return a usable context when the class is first touched, and the
            // labels keep the language that was active at that moment even if the locale changes
            // later.
            put(KeyCommandCode.COMMAND_SPACE, UIUtils.getContext().getString(R.string.spacebar));
            put(KeyCommandCode.COMMAND_ALT, "Alt");
            put(KeyCommandCode.COMMAND_CAP_LOCK, "Caps");
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT, UIUtils.getContext().getString(R.string.mouse_operation_left_down));
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT, UIUtils.getContext().getString(R.string.mouse_operation_right_down));
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER, UIUtils.getContext().getString(R.string.mouse_operation_center_down));
            put(KeyCommandCode.COMMAND_OPERATION_SCROLL_UP, UIUtils.getContext().getString(R.string.mouse_operation_scroll_up));
            put(KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN, UIUtils.getContext().getString(R.string.mouse_operation_scroll_down));
            put(KeyCommandCode.COMMAND_OPERATION_DIRECTION, UIUtils.getContext().getString(R.string.mouse_operation_direction));
            // WASD is a literal, unlike the mouse operations above, so it reads the same in every
            // language.
            put(KeyCommandCode.COMMAND_OPERATION_WASD, "WASD");
        }
    };

}
