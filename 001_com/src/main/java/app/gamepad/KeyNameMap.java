/*
 * Holds one static lookup from KeyCommands codes to the labels shown for keys. It is filled once,
 * when the class initializes, by the instance initializer of an anonymous SparseArray subclass.
 * Most labels are literals, but the space bar and the mouse and operation entries are read from
 * string resources through ViewUtils.getContext(), so that context must be available before the
 * class is first used. Labels are not unique per key: left and right modifiers share names, and
 * some symbols such as "/", "." and "-" appear under two different codes.
 */
package app.gamepad;

import android.util.SparseArray;

import com.brivatia.sunlogin.R;

import app.util.ViewUtils;

import app.constants.KeyCommands;

public class KeyNameMap {
    /**
     * SparseArray.get returns null for any code that is not put here.
     */
    public static final SparseArray<String> keyNames = new SparseArray<String>() {
        {
            // Letters and top-row digits use their plain characters as labels.
            put(KeyCommands.keyA, "A");
            put(KeyCommands.keyB, "B");
            put(KeyCommands.keyC, "C");
            put(KeyCommands.keyD, "D");
            put(KeyCommands.keyE, "E");
            put(KeyCommands.keyF, "F");
            put(KeyCommands.keyG, "G");
            put(KeyCommands.keyH, "H");
            put(KeyCommands.keyI, "I");
            put(KeyCommands.keyJ, "J");
            put(KeyCommands.keyK, "K");
            put(KeyCommands.keyL, "L");
            put(KeyCommands.keyM, "M");
            put(KeyCommands.keyN, "N");
            put(KeyCommands.keyO, "O");
            put(KeyCommands.keyP, "P");
            put(KeyCommands.keyQ, "Q");
            put(KeyCommands.keyR, "R");
            put(KeyCommands.keyS, "S");
            put(KeyCommands.keyT, "T");
            put(KeyCommands.keyU, "U");
            put(KeyCommands.keyV, "V");
            put(KeyCommands.keyW, "W");
            put(KeyCommands.keyX, "X");
            put(KeyCommands.keyY, "Y");
            put(KeyCommands.keyZ, "Z");
            put(KeyCommands.key1, "1");
            put(KeyCommands.key2, "2");
            put(KeyCommands.key3, "3");
            put(KeyCommands.key4, "4");
            put(KeyCommands.key5, "5");
            put(KeyCommands.key6, "6");
            put(KeyCommands.key7, "7");
            put(KeyCommands.key8, "8");
            put(KeyCommands.key9, "9");
            put(KeyCommands.key0, "0");
            // Function keys F1 to F12.
            put(KeyCommands.keyF1, "F1");
            put(KeyCommands.keyF2, "F2");
            put(KeyCommands.keyF3, "F3");
            put(KeyCommands.keyF4, "F4");
            put(KeyCommands.keyF5, "F5");
            put(KeyCommands.keyF6, "F6");
            put(KeyCommands.keyF7, "F7");
            put(KeyCommands.keyF8, "F8");
            put(KeyCommands.keyF9, "F9");
            put(KeyCommands.keyF10, "F10");
            put(KeyCommands.keyF11, "F11");
            put(KeyCommands.keyF12, "F12");
            // Numeric keypad digits get a "Num" prefix so they differ from the top-row digits.
            put(KeyCommands.keyNum0, "Num0");
            put(KeyCommands.keyNum1, "Num1");
            put(KeyCommands.keyNum2, "Num2");
            put(KeyCommands.keyNum3, "Num3");
            put(KeyCommands.keyNum4, "Num4");
            put(KeyCommands.keyNum5, "Num5");
            put(KeyCommands.keyNum6, "Num6");
            put(KeyCommands.keyNum7, "Num7");
            put(KeyCommands.keyNum8, "Num8");
            put(KeyCommands.keyNum9, "Num9");
            // Keypad operators show bare symbols, so keyDivide and keyLeftSlash both read "/", and
            // keyNumDel and keyPoint both read ".".
            put(KeyCommands.keyDivide, "/");
            put(KeyCommands.keyMultiply, "*");
            put(KeyCommands.keyNumDel, ".");
            put(KeyCommands.keyNumLock, "NumLK");
            put(KeyCommands.keyNumAdd, "+");
            put(KeyCommands.keyNumSubtract, "-");
            // Editing, navigation and modifier keys use short English abbreviations.
            put(KeyCommands.keyEsc, "Esc");
            put(KeyCommands.keyTab, "Tab");
            put(KeyCommands.keyCtrl, "Ctrl");
            put(KeyCommands.keyShift, "Shift");
            put(KeyCommands.keyWin, "Win");
            put(KeyCommands.keyEnter, "Enter");
            put(KeyCommands.keyIns, "Ins");
            put(KeyCommands.keyPgUp, "PgUp");
            put(KeyCommands.keyPgDn, "PgDn");
            put(KeyCommands.keyHome, "Home");
            put(KeyCommands.keyEnd, "End");
            put(KeyCommands.keyDel, "Del");
            // Right-hand modifiers reuse the left-hand labels, so the label alone cannot tell the
            // two sides apart.
            put(KeyCommands.keyShiftRight, "Shift");
            put(KeyCommands.keyCtrlRight, "Ctrl");
            put(KeyCommands.keyAltRight, "Alt");
            put(KeyCommands.keyWinRight, "Win");
            // Labels come from the key cap rather than the constant name: keyLess shows "-" and
            // keyPlus shows "=".
            put(KeyCommands.keyLess, "-");
            put(KeyCommands.keyPlus, "=");
            put(KeyCommands.keyLeftBracket, "[");
            put(KeyCommands.keyRightBracket, "]");
            put(KeyCommands.keyLeftSlash, "/");
            // The escaped literal is a single backslash character.
            put(KeyCommands.keyRightSlash, "\\");
            put(KeyCommands.keyComma, ",");
            put(KeyCommands.keyPoint, ".");
            put(KeyCommands.keyBack, "Back");
            // The label is a typographic left single quote, not an ASCII apostrophe.
            put(KeyCommands.keyMarks, "‘");
            put(KeyCommands.keyWave, "`");
            put(KeyCommands.keySemicolon, ";");
            put(KeyCommands.keyLeft, "Left");
            put(KeyCommands.keyRight, "Right");
            put(KeyCommands.keyUp, "Up");
            put(KeyCommands.keyDown, "Down");
            put(KeyCommands.keyPrtScr, "PrtScr");
            // Scroll Lock is shortened to "Scr".
            put(KeyCommands.keyScrLock, "Scr");
            // Localized label read from resources, not a literal.
            put(KeyCommands.keySpace, ViewUtils.getContext().getString(R.string.spacebar));
            put(KeyCommands.keyAlt, "Alt");
            put(KeyCommands.keyCapLock, "Caps");
            // Mouse and operation labels are localized and read from string resources.
            put(KeyCommands.keyOperationMouseLeft, ViewUtils.getContext().getString(R.string.mouse_operation_left_down));
            put(KeyCommands.keyOperationMouseRight, ViewUtils.getContext().getString(R.string.mouse_operation_right_down));
            put(KeyCommands.keyOperationMouseCenter, ViewUtils.getContext().getString(R.string.mouse_operation_center_down));
            put(KeyCommands.keyOperationScrollUp, ViewUtils.getContext().getString(R.string.mouse_operation_scroll_up));
            put(KeyCommands.keyOperationScrollDown, ViewUtils.getContext().getString(R.string.mouse_operation_scroll_down));
            put(KeyCommands.keyOperationDirection, ViewUtils.getContext().getString(R.string.mouse_operation_direction));
            // The WASD operation keeps a literal label, unlike the other operation entries.
            put(KeyCommands.keyOperationWasd, "WASD");
        }
    };
}
