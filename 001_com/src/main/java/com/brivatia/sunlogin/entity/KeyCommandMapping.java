/*
 * Holds two fixed lookup tables between the program's integer key command ids from KeyCommands and
 * upper-case key name strings. mKeyCommand goes from id to name and mKeyCommand4Ids goes from name
 * back to id. Both are filled in static initializers when the class loads. Each entry of one
 * appears reversed in the other, in the same order. The class has no methods, so callers read the
 * public maps directly, and adding a key means adding a line to both maps to keep them mirrored.
 */
package com.brivatia.sunlogin.entity;

import android.util.SparseArray;

import java.util.HashMap;

import app.constants.KeyCommands;

/**
 * Holds only static tables, so nothing in the class needs an instance.
 */
public class KeyCommandMapping {
    /**
     * A SparseArray from id to name, filled by an anonymous subclass's instance initializer.
     * SparseArray keeps its keys sorted and finds them by binary search, so the put order does not
     * matter, and get returns null for an id with no entry. final fixes only the reference: a put
     * or remove made elsewhere at run time changes the table for every reader. If two KeyCommands
     * constants shared a value, the later put would replace the earlier name.
     */
    public static final SparseArray<String> mKeyCommand = new SparseArray<String>() {
        {
            // Letters map to single upper-case names, e.g. keyA gives "A"; no lower-case names
            // appear in either table.
            this.put(KeyCommands.keyA, "A");
            this.put(KeyCommands.keyB, "B");
            this.put(KeyCommands.keyC, "C");
            this.put(KeyCommands.keyD, "D");
            this.put(KeyCommands.keyE, "E");
            this.put(KeyCommands.keyF, "F");
            this.put(KeyCommands.keyG, "G");
            this.put(KeyCommands.keyH, "H");
            this.put(KeyCommands.keyI, "I");
            this.put(KeyCommands.keyJ, "J");
            this.put(KeyCommands.keyK, "K");
            this.put(KeyCommands.keyL, "L");
            this.put(KeyCommands.keyM, "M");
            this.put(KeyCommands.keyN, "N");
            this.put(KeyCommands.keyO, "O");
            this.put(KeyCommands.keyP, "P");
            this.put(KeyCommands.keyQ, "Q");
            this.put(KeyCommands.keyR, "R");
            this.put(KeyCommands.keyS, "S");
            this.put(KeyCommands.keyT, "T");
            this.put(KeyCommands.keyU, "U");
            this.put(KeyCommands.keyV, "V");
            this.put(KeyCommands.keyW, "W");
            this.put(KeyCommands.keyX, "X");
            this.put(KeyCommands.keyY, "Y");
            this.put(KeyCommands.keyZ, "Z");
            // Digits are listed 1 to 9 and then 0; the listing order has no effect on lookups.
            this.put(KeyCommands.key1, "1");
            this.put(KeyCommands.key2, "2");
            this.put(KeyCommands.key3, "3");
            this.put(KeyCommands.key4, "4");
            this.put(KeyCommands.key5, "5");
            this.put(KeyCommands.key6, "6");
            this.put(KeyCommands.key7, "7");
            this.put(KeyCommands.key8, "8");
            this.put(KeyCommands.key9, "9");
            this.put(KeyCommands.key0, "0");
            this.put(KeyCommands.keyF1, "F1");
            this.put(KeyCommands.keyF2, "F2");
            this.put(KeyCommands.keyF3, "F3");
            this.put(KeyCommands.keyF4, "F4");
            this.put(KeyCommands.keyF5, "F5");
            this.put(KeyCommands.keyF6, "F6");
            this.put(KeyCommands.keyF7, "F7");
            this.put(KeyCommands.keyF8, "F8");
            this.put(KeyCommands.keyF9, "F9");
            this.put(KeyCommands.keyF10, "F10");
            this.put(KeyCommands.keyF11, "F11");
            this.put(KeyCommands.keyF12, "F12");
            // From here a name is not simply the constant's suffix: keyEsc gives "ESCAPE" and
            // keyEnter gives "RETURN", so callers must use these exact strings rather than names
            // built from the constants.
            this.put(KeyCommands.keyEsc, "ESCAPE");
            this.put(KeyCommands.keyTab, "TAB");
            this.put(KeyCommands.keyCtrl, "CTRL");
            this.put(KeyCommands.keyShift, "SHIFT");
            // keyWin maps to "LWIN"; the right-hand key is a separate entry further down,
            // keyWinRight to "RWIN".
            this.put(KeyCommands.keyWin, "LWIN");
            this.put(KeyCommands.keyEnter, "RETURN");
            this.put(KeyCommands.keyIns, "INSERT");
            // Page up and page down become "PRIOR" and "NEXT", not PGUP or PGDN.
            this.put(KeyCommands.keyPgUp, "PRIOR");
            this.put(KeyCommands.keyPgDn, "NEXT");
            this.put(KeyCommands.keyHome, "HOME");
            this.put(KeyCommands.keyEnd, "END");
            this.put(KeyCommands.keyPause, "PAUSE");
            this.put(KeyCommands.keyDel, "DELETE");
            // Punctuation keys use OEM_ names, e.g. keyLeftBracket gives "OEM_4" and keyWave gives
            // "OEM_3". These are the same strings KeyMapping produces for the matching characters,
            // such as "[" to "OEM_4".
            this.put(KeyCommands.keyLess, "OEM_MINUS");
            this.put(KeyCommands.keyPlus, "OEM_PLUS");
            this.put(KeyCommands.keyLeftBracket, "OEM_4");
            this.put(KeyCommands.keyRightBracket, "OEM_6");
            this.put(KeyCommands.keyLeftSlash, "OEM_2");
            this.put(KeyCommands.keyRightSlash, "OEM_5");
            this.put(KeyCommands.keyComma, "OEM_COMMA");
            this.put(KeyCommands.keyPoint, "OEM_PERIOD");
            this.put(KeyCommands.keyBack, "BACK");
            this.put(KeyCommands.keyMarks, "OEM_7");
            this.put(KeyCommands.keyWave, "OEM_3");
            this.put(KeyCommands.keySemicolon, "OEM_1");
            this.put(KeyCommands.keyLeft, "LEFT");
            this.put(KeyCommands.keyRight, "RIGHT");
            this.put(KeyCommands.keyUp, "UP");
            this.put(KeyCommands.keyDown, "DOWN");
            this.put(KeyCommands.keyPrtScr, "SNAPSHOT");
            this.put(KeyCommands.keyScrLock, "SCROLL");
            this.put(KeyCommands.keySpace, "SPACE");
            // keyAlt ("ALT") and keyAltLeft ("LALT") are distinct entries, as are keyShift
            // ("SHIFT") and keyShiftRight ("RSHIFT"); this class has no "LSHIFT" or "LCTRL" name.
            this.put(KeyCommands.keyAlt, "ALT");
            this.put(KeyCommands.keyCapLock, "CAPITAL");
            this.put(KeyCommands.keyNumLock, "NUMLOCK");
            this.put(KeyCommands.keyDivide, "DIVIDE");
            this.put(KeyCommands.keyMultiply, "MULTIPLY");
            // keyNumDel maps to "DECIMAL", the numpad point name, and not to "DELETE", which
            // keyDel already uses.
            this.put(KeyCommands.keyNumDel, "DECIMAL");
            this.put(KeyCommands.keyShiftRight, "RSHIFT");
            this.put(KeyCommands.keyCtrlRight, "RCTRL");
            this.put(KeyCommands.keyAltRight, "RALT");
            this.put(KeyCommands.keyAltLeft, "LALT");
            this.put(KeyCommands.keyWinRight, "RWIN");
            // Numpad digits are named NUMPAD0 to NUMPAD9, kept apart from the top-row digits "0"
            // to "9".
            this.put(KeyCommands.keyNum0, "NUMPAD0");
            this.put(KeyCommands.keyNum1, "NUMPAD1");
            this.put(KeyCommands.keyNum2, "NUMPAD2");
            this.put(KeyCommands.keyNum3, "NUMPAD3");
            this.put(KeyCommands.keyNum4, "NUMPAD4");
            this.put(KeyCommands.keyNum5, "NUMPAD5");
            this.put(KeyCommands.keyNum6, "NUMPAD6");
            this.put(KeyCommands.keyNum7, "NUMPAD7");
            this.put(KeyCommands.keyNum8, "NUMPAD8");
            this.put(KeyCommands.keyNum9, "NUMPAD9");
            // The numpad add and subtract keys become "ADD" and "SUBTRACT"; the main-row plus key
            // is "OEM_PLUS" above.
            this.put(KeyCommands.keyNumAdd, "ADD");
            this.put(KeyCommands.keyNumSubtract, "SUBTRACT");
        }
    };

    /**
     * A HashMap from name back to id, the reverse of mKeyCommand. Lookups are exact and
     * case-sensitive, so "a" or "Esc" return null. The values are boxed Integers, so a caller that
     * assigns the result to an int must check for null first or get a NullPointerException.
     */
    public static final HashMap<String, Integer> mKeyCommand4Ids = new HashMap<String, Integer>() {
        {
            this.put("A", KeyCommands.keyA);
            this.put("B", KeyCommands.keyB);
            this.put("C", KeyCommands.keyC);
            this.put("D", KeyCommands.keyD);
            this.put("E", KeyCommands.keyE);
            this.put("F", KeyCommands.keyF);
            this.put("G", KeyCommands.keyG);
            this.put("H", KeyCommands.keyH);
            this.put("I", KeyCommands.keyI);
            this.put("J", KeyCommands.keyJ);
            this.put("K", KeyCommands.keyK);
            this.put("L", KeyCommands.keyL);
            this.put("M", KeyCommands.keyM);
            this.put("N", KeyCommands.keyN);
            this.put("O", KeyCommands.keyO);
            this.put("P", KeyCommands.keyP);
            this.put("Q", KeyCommands.keyQ);
            this.put("R", KeyCommands.keyR);
            this.put("S", KeyCommands.keyS);
            this.put("T", KeyCommands.keyT);
            this.put("U", KeyCommands.keyU);
            this.put("V", KeyCommands.keyV);
            this.put("W", KeyCommands.keyW);
            this.put("X", KeyCommands.keyX);
            this.put("Y", KeyCommands.keyY);
            this.put("Z", KeyCommands.keyZ);
            this.put("1", KeyCommands.key1);
            this.put("2", KeyCommands.key2);
            this.put("3", KeyCommands.key3);
            this.put("4", KeyCommands.key4);
            this.put("5", KeyCommands.key5);
            this.put("6", KeyCommands.key6);
            this.put("7", KeyCommands.key7);
            this.put("8", KeyCommands.key8);
            this.put("9", KeyCommands.key9);
            this.put("0", KeyCommands.key0);
            this.put("F1", KeyCommands.keyF1);
            this.put("F2", KeyCommands.keyF2);
            this.put("F3", KeyCommands.keyF3);
            this.put("F4", KeyCommands.keyF4);
            this.put("F5", KeyCommands.keyF5);
            this.put("F6", KeyCommands.keyF6);
            this.put("F7", KeyCommands.keyF7);
            this.put("F8", KeyCommands.keyF8);
            this.put("F9", KeyCommands.keyF9);
            this.put("F10", KeyCommands.keyF10);
            this.put("F11", KeyCommands.keyF11);
            this.put("F12", KeyCommands.keyF12);
            // Special names match mKeyCommand, e.g. "RETURN" to keyEnter. A name added to one
            // table and not the other makes a round trip through both return null.
            this.put("ESCAPE", KeyCommands.keyEsc);
            this.put("TAB", KeyCommands.keyTab);
            this.put("CTRL", KeyCommands.keyCtrl);
            this.put("SHIFT", KeyCommands.keyShift);
            this.put("LWIN", KeyCommands.keyWin);
            this.put("RETURN", KeyCommands.keyEnter);
            this.put("INSERT", KeyCommands.keyIns);
            this.put("PRIOR", KeyCommands.keyPgUp);
            this.put("NEXT", KeyCommands.keyPgDn);
            this.put("HOME", KeyCommands.keyHome);
            this.put("END", KeyCommands.keyEnd);
            this.put("PAUSE", KeyCommands.keyPause);
            this.put("DELETE", KeyCommands.keyDel);
            this.put("OEM_MINUS", KeyCommands.keyLess);
            this.put("OEM_PLUS", KeyCommands.keyPlus);
            this.put("OEM_4", KeyCommands.keyLeftBracket);
            this.put("OEM_6", KeyCommands.keyRightBracket);
            this.put("OEM_2", KeyCommands.keyLeftSlash);
            this.put("OEM_5", KeyCommands.keyRightSlash);
            this.put("OEM_COMMA", KeyCommands.keyComma);
            this.put("OEM_PERIOD", KeyCommands.keyPoint);
            this.put("BACK", KeyCommands.keyBack);
            this.put("OEM_7", KeyCommands.keyMarks);
            this.put("OEM_3", KeyCommands.keyWave);
            this.put("OEM_1", KeyCommands.keySemicolon);
            this.put("LEFT", KeyCommands.keyLeft);
            this.put("RIGHT", KeyCommands.keyRight);
            this.put("UP", KeyCommands.keyUp);
            this.put("DOWN", KeyCommands.keyDown);
            this.put("SNAPSHOT", KeyCommands.keyPrtScr);
            this.put("SCROLL", KeyCommands.keyScrLock);
            this.put("SPACE", KeyCommands.keySpace);
            // "ALT" and "LALT" lead to different ids, keyAlt and keyAltLeft, so the name a caller
            // chooses decides which command results.
            this.put("ALT", KeyCommands.keyAlt);
            this.put("CAPITAL", KeyCommands.keyCapLock);
            this.put("NUMLOCK", KeyCommands.keyNumLock);
            this.put("DIVIDE", KeyCommands.keyDivide);
            this.put("MULTIPLY", KeyCommands.keyMultiply);
            this.put("DECIMAL", KeyCommands.keyNumDel);
            this.put("RSHIFT", KeyCommands.keyShiftRight);
            this.put("RCTRL", KeyCommands.keyCtrlRight);
            this.put("RALT", KeyCommands.keyAltRight);
            this.put("LALT", KeyCommands.keyAltLeft);
            this.put("RWIN", KeyCommands.keyWinRight);
            this.put("NUMPAD0", KeyCommands.keyNum0);
            this.put("NUMPAD1", KeyCommands.keyNum1);
            this.put("NUMPAD2", KeyCommands.keyNum2);
            this.put("NUMPAD3", KeyCommands.keyNum3);
            this.put("NUMPAD4", KeyCommands.keyNum4);
            this.put("NUMPAD5", KeyCommands.keyNum5);
            this.put("NUMPAD6", KeyCommands.keyNum6);
            this.put("NUMPAD7", KeyCommands.keyNum7);
            this.put("NUMPAD8", KeyCommands.keyNum8);
            this.put("NUMPAD9", KeyCommands.keyNum9);
            this.put("ADD", KeyCommands.keyNumAdd);
            this.put("SUBTRACT", KeyCommands.keyNumSubtract);
        }
    };
}
