/*
 * Links on-screen key and mouse buttons, identified by view resource ids, to the internal key
 * constants imported from KeyCommands, and links those constants to the text shown for each key.
 * keyCodeOrder fixes one sequence of the button ids. keyCodeToInternal turns a button id into its
 * constant, internalToKeyCode turns a constant back into its button id, and keyLabels gives a
 * constant's display text. The three maps are filled by static initializers the first time the
 * class is used, and this class never changes them afterwards. Adding or removing a key means
 * editing all four tables together, since nothing here checks that they agree.
 */
package app.gamepad;

import android.util.SparseArray;

import com.brivatia.sunlogin.R;

import app.util.ViewUtils;

import static app.constants.KeyCommands.*;

/*
  keyCode 映射 键盘 映射表
 */
public class KeyCodeMapper {
    /**
     * Holds all 86 button ids: 83 keyboard keys followed by the three mouse buttons, and each id
     * has an entry in keyCodeToInternal. The order runs modifiers, F1 to F12, navigation and
     * editing keys, letter rows with Space, digits, Backspace and punctuation, Caps Lock, then
     * mouse buttons. This order is unrelated to the order of puts in the maps, which SparseArray
     * ignores because it keeps its keys sorted.
     */
    public static int[] keyCodeOrder={R.id.button_keycode_ctrl, R.id.button_keycode_shift, R.id.button_keycode_alt, R.id.button_keycode_win,
            R.id.button_keycode_f1, R.id.button_keycode_f2, R.id.button_keycode_f3, R.id.button_keycode_f4, R.id.button_keycode_f5,
            R.id.button_keycode_f6,R.id.button_keycode_f7, R.id.button_keycode_f8, R.id.button_keycode_f9, R.id.button_keycode_f10,
            R.id.button_keycode_f11, R.id.button_keycode_f12, R.id.button_keycode_numlk, R.id.button_keycode_insert,
            R.id.button_keycode_home, R.id.button_keycode_pageup,R.id.button_keycode_prtScr, R.id.button_keycode_pause,
            R.id.button_keycode_delete, R.id.button_keycode_end, R.id.button_keycode_pageDn, R.id.button_keycode_up,
            R.id.button_keycode_sorlk, R.id.button_keycode_esc, R.id.button_keycode_tab, R.id.button_keycode_left,
            R.id.button_keycode_down,R.id.button_keycode_right, R.id.button_keycode_enter, R.id.button_keycode_q,
            R.id.button_keycode_w, R.id.button_keycode_e,R.id.button_keycode_r, R.id.button_keycode_t, R.id.button_keycode_y,
            R.id.button_keycode_u, R.id.button_keycode_i,R.id.button_keycode_o, R.id.button_keycode_p, R.id.button_keycode_a,
            R.id.button_keycode_s, R.id.button_keycode_d,R.id.button_keycode_f, R.id.button_keycode_g, R.id.button_keycode_h,
            R.id.button_keycode_j, R.id.button_keycode_k,R.id.button_keycode_l, R.id.button_keycode_space, R.id.button_keycode_z,
            R.id.button_keycode_x, R.id.button_keycode_c,R.id.button_keycode_v, R.id.button_keycode_b, R.id.button_keycode_n,
            R.id.button_keycode_m, R.id.button_keycode_1,R.id.button_keycode_2, R.id.button_keycode_3, R.id.button_keycode_4,
            R.id.button_keycode_5, R.id.button_keycode_6,R.id.button_keycode_7, R.id.button_keycode_8, R.id.button_keycode_9,
            R.id.button_keycode_0, R.id.button_keycode_backspace, R.id.button_keycode_wave, R.id.button_keycode_less,
            R.id.button_keycode_plus, R.id.button_keycode_colon, R.id.button_keycode_quot,R.id.button_keycode_comma,
            R.id.button_keycode_delimiter, R.id.button_keycode_point,R.id.button_keycode_quest_mark, R.id.button_keycode_left_bracket,
            R.id.button_keycode_right_bracket,R.id.button_keycode_capsLock, R.id.button_mouse_left,
            R.id.button_mouse_center, R.id.button_mouse_right
    };


    /**
     * Filled by double-brace initialization: an anonymous SparseArray subclass whose instance
     * initializer runs each put, so the map is complete once the field is assigned. For an id not
     * listed, get returns null, and unboxing that null into an int throws NullPointerException, so
     * a caller passing an arbitrary view id must check for null. final fixes only the reference;
     * put and remove can still change the entries.
     */
    public static final SparseArray<Integer> keyCodeToInternal = new SparseArray<Integer>() {{
        // Entries are spread over three groups whose order has no effect on lookups; together the
        // groups cover every id in keyCodeOrder.
        put(R.id.button_keycode_ctrl, keyCtrl);
        put(R.id.button_keycode_win, keyWin);
        put(R.id.button_keycode_f3, keyF3);
        put(R.id.button_keycode_f6, keyF6);
        put(R.id.button_keycode_f9, keyF9);
        put(R.id.button_keycode_f12, keyF12);
        put(R.id.button_keycode_pageup, keyPgUp);
        put(R.id.button_keycode_delete, keyDel);
        put(R.id.button_keycode_up, keyUp);
        put(R.id.button_keycode_tab, keyTab);
        put(R.id.button_keycode_right, keyRight);
        put(R.id.button_keycode_w, keyW);
        put(R.id.button_keycode_t, keyT);
        put(R.id.button_keycode_i, keyI);
        put(R.id.button_keycode_a, keyA);
        put(R.id.button_keycode_f, keyF);
        put(R.id.button_keycode_j, keyJ);
        put(R.id.button_keycode_space, keySpace);
        put(R.id.button_keycode_c, keyC);
        put(R.id.button_keycode_n, keyN);
        put(R.id.button_keycode_2, key2);
        put(R.id.button_keycode_5, key5);
        put(R.id.button_keycode_8, key8);
        put(R.id.button_keycode_backspace, keyBack);
        put(R.id.button_keycode_plus, keyPlus);
        put(R.id.button_keycode_comma, keyComma);
        // Ids and constants do not always share a name: the quest_mark button maps to
        // keyLeftSlash, which keyLabels shows as "/". Likewise the colon button goes to
        // keySemicolon (";") and the delimiter button to keyRightSlash ("\").
        put(R.id.button_keycode_quest_mark, keyLeftSlash);

        put(R.id.button_keycode_shift, keyShift);
        put(R.id.button_keycode_f1, keyF1);
        put(R.id.button_keycode_f4, keyF4);
        put(R.id.button_keycode_f7, keyF7);
        put(R.id.button_keycode_f10, keyF10);
        put(R.id.button_keycode_numlk, keyNumLock);
        put(R.id.button_keycode_insert, keyIns);
        put(R.id.button_keycode_prtScr, keyPrtScr);
        put(R.id.button_keycode_end, keyEnd);
        put(R.id.button_keycode_sorlk, keyScrLock);
        put(R.id.button_keycode_left, keyLeft);
        put(R.id.button_keycode_enter, keyEnter);
        put(R.id.button_keycode_e, keyE);
        put(R.id.button_keycode_y, keyY);
        put(R.id.button_keycode_o, keyO);
        put(R.id.button_keycode_s, keyS);
        put(R.id.button_keycode_g, keyG);
        put(R.id.button_keycode_k, keyK);
        put(R.id.button_keycode_z, keyZ);
        put(R.id.button_keycode_v, keyV);
        put(R.id.button_keycode_m, keyM);
        put(R.id.button_keycode_3, key3);
        put(R.id.button_keycode_6, key6);
        put(R.id.button_keycode_9, key9);
        put(R.id.button_keycode_wave, keyWave);
        put(R.id.button_keycode_colon, keySemicolon);
        put(R.id.button_keycode_delimiter, keyRightSlash);
        put(R.id.button_keycode_left_bracket, keyLeftBracket);
        put(R.id.button_keycode_capsLock, keyCapLock);

        put(R.id.button_keycode_alt, keyAlt);
        put(R.id.button_keycode_f2, keyF2);
        put(R.id.button_keycode_f5, keyF5);
        put(R.id.button_keycode_f8, keyF8);
        put(R.id.button_keycode_f11, keyF11);
        put(R.id.button_keycode_home, keyHome);

        put(R.id.button_keycode_pause, keyPause);
        put(R.id.button_keycode_pageDn, keyPgDn);
        put(R.id.button_keycode_esc, keyEsc);
        put(R.id.button_keycode_down, keyDown);
        put(R.id.button_keycode_q, keyQ);
        put(R.id.button_keycode_r, keyR);
        put(R.id.button_keycode_u, keyU);
        put(R.id.button_keycode_p, keyP);
        put(R.id.button_keycode_d, keyD);
        put(R.id.button_keycode_h, keyH);
        put(R.id.button_keycode_l, keyL);
        put(R.id.button_keycode_x, keyX);
        put(R.id.button_keycode_b, keyB);
        put(R.id.button_keycode_1, key1);
        put(R.id.button_keycode_4, key4);
        put(R.id.button_keycode_7, key7);
        put(R.id.button_keycode_0, key0);
        put(R.id.button_keycode_less, keyLess);
        // The quot button maps to keyMarks, which keyLabels shows as a left single quotation mark.
        put(R.id.button_keycode_quot, keyMarks);
        put(R.id.button_keycode_point, keyPoint);
        put(R.id.button_keycode_right_bracket, keyRightBracket);

        // The three mouse buttons map to operation constants rather than keyboard keys. They close
        // keyCodeOrder and are the only entries whose labels come from string resources.
        put(R.id.button_mouse_left, keyOperationMouseLeft);
        put(R.id.button_mouse_center, keyOperationMouseCenter);
        put(R.id.button_mouse_right, keyOperationMouseRight);
    }};

    /**
     * Holds the same 86 pairs as keyCodeToInternal with key and value swapped, so a stored
     * constant can be turned back into its button id; get returns null for a constant with no
     * button. A SparseArray keeps one value per key, so if two KeyCommands constants shared a
     * value, only the later put would survive and one button would be unreachable from here. Any
     * key added to one map needs the mirrored entry in the other.
     */
    public static final SparseArray<Integer> internalToKeyCode = new SparseArray<Integer>() {{
        put(keyCtrl, R.id.button_keycode_ctrl);
        put(keyWin, R.id.button_keycode_win);
        put(keyF3, R.id.button_keycode_f3);
        put(keyF6, R.id.button_keycode_f6);
        put(keyF9, R.id.button_keycode_f9);
        put(keyF12, R.id.button_keycode_f12);
        put(keyPgUp, R.id.button_keycode_pageup);
        put(keyDel, R.id.button_keycode_delete);
        put(keyUp, R.id.button_keycode_up);
        put(keyTab, R.id.button_keycode_tab);
        put(keyRight, R.id.button_keycode_right);
        put(keyW, R.id.button_keycode_w);
        put(keyT, R.id.button_keycode_t);
        put(keyI, R.id.button_keycode_i);
        put(keyA, R.id.button_keycode_a);
        put(keyF, R.id.button_keycode_f);
        put(keyJ, R.id.button_keycode_j);
        put(keySpace, R.id.button_keycode_space);
        put(keyC, R.id.button_keycode_c);
        put(keyN, R.id.button_keycode_n);
        put(key2, R.id.button_keycode_2);
        put(key5, R.id.button_keycode_5);
        put(key8, R.id.button_keycode_8);
        put(keyBack, R.id.button_keycode_backspace);
        put(keyPlus, R.id.button_keycode_plus);
        put(keyComma, R.id.button_keycode_comma);
        put(keyLeftSlash, R.id.button_keycode_quest_mark);
        // keyCapLock sits in the first group here but in the second group of keyCodeToInternal.
        // SparseArray stores keys sorted, so where a put appears changes nothing.
        put(keyCapLock, R.id.button_keycode_capsLock);

        put(keyShift, R.id.button_keycode_shift);
        put(keyF1, R.id.button_keycode_f1);
        put(keyF4, R.id.button_keycode_f4);
        put(keyF7, R.id.button_keycode_f7);
        put(keyF10, R.id.button_keycode_f10);
        put(keyNumLock, R.id.button_keycode_numlk);
        put(keyIns, R.id.button_keycode_insert);
        put(keyPrtScr, R.id.button_keycode_prtScr);
        put(keyEnd, R.id.button_keycode_end);
        put(keyScrLock, R.id.button_keycode_sorlk);
        put(keyLeft, R.id.button_keycode_left);
        put(keyEnter, R.id.button_keycode_enter);
        put(keyE, R.id.button_keycode_e);
        put(keyY, R.id.button_keycode_y);
        put(keyO, R.id.button_keycode_o);
        put(keyS, R.id.button_keycode_s);
        put(keyG, R.id.button_keycode_g);
        put(keyK, R.id.button_keycode_k);
        put(keyZ, R.id.button_keycode_z);
        put(keyV, R.id.button_keycode_v);
        put(keyM, R.id.button_keycode_m);
        put(key3, R.id.button_keycode_3);
        put(key6, R.id.button_keycode_6);
        put(key9, R.id.button_keycode_9);
        put(keyWave, R.id.button_keycode_wave);
        put(keySemicolon, R.id.button_keycode_colon);
        put(keyRightSlash, R.id.button_keycode_delimiter);
        put(keyLeftBracket, R.id.button_keycode_left_bracket);

        put(keyAlt, R.id.button_keycode_alt);
        put(keyF2, R.id.button_keycode_f2);
        put(keyF5, R.id.button_keycode_f5);
        put(keyF8, R.id.button_keycode_f8);
        put(keyF11, R.id.button_keycode_f11);
        put(keyHome, R.id.button_keycode_home);
        put(keyPause, R.id.button_keycode_pause);
        put(keyPgDn, R.id.button_keycode_pageDn);
        put(keyEsc, R.id.button_keycode_esc);
        put(keyDown, R.id.button_keycode_down);
        put(keyQ, R.id.button_keycode_q);
        put(keyR, R.id.button_keycode_r);
        put(keyU, R.id.button_keycode_u);
        put(keyP, R.id.button_keycode_p);
        put(keyD, R.id.button_keycode_d);
        put(keyH, R.id.button_keycode_h);
        put(keyL, R.id.button_keycode_l);
        put(keyX, R.id.button_keycode_x);
        put(keyB, R.id.button_keycode_b);
        put(key1, R.id.button_keycode_1);
        put(key4, R.id.button_keycode_4);
        put(key7, R.id.button_keycode_7);
        put(key0, R.id.button_keycode_0);
        put(keyLess, R.id.button_keycode_less);
        put(keyMarks, R.id.button_keycode_quot);
        put(keyPoint, R.id.button_keycode_point);
        put(keyRightBracket, R.id.button_keycode_right_bracket);

        put(keyOperationMouseLeft, R.id.button_mouse_left);
        put(keyOperationMouseCenter, R.id.button_mouse_center);
        put(keyOperationMouseRight, R.id.button_mouse_right);
    }};

    /**
     * Gives display text for the same 86 constants that internalToKeyCode covers. Most labels are
     * fixed, unlocalised strings, while the three mouse labels come from string resources. A
     * constant missing here makes get return null, so a caller showing the text must handle that.
     */
    public static final SparseArray<String> keyLabels = new SparseArray<String>() {{
        put(keyCtrl, "Ctrl");
        put(keyShift, "Shift");
        put(keyAlt, "Alt");
        put(keyWin, "Win");
        put(keyF1, "F1");
        put(keyF2, "F2");
        put(keyF3, "F3");
        put(keyF4, "F4");
        put(keyF5, "F5");
        put(keyF6, "F6");
        put(keyF7, "F7");
        put(keyF8, "F8");
        put(keyF9, "F9");
        put(keyF10, "F10");
        put(keyF11, "F11");
        put(keyF12, "F12");
        put(keyNumLock, "NumLK");
        put(keyIns, "Insert");
        put(keyEnter, "Enter");

        put(keyHome, "Home");
        put(keyPgUp, "PageUp");
        put(keyPrtScr, "PrtScr");
        put(keyPause, "Pause");
        put(keyDel, "Delete");
        put(keyEnd, "End");
        put(keyPgDn, "PageDn");
        put(keyUp, "Up");
        put(keyScrLock, "ScrLK");

        put(keyEsc, "Esc");
        put(keyTab, "Tab");
        put(keyLeft, "Left");
        put(keyDown, "Down");
        put(keyRight, "Right");


        put(keyQ, "Q");
        put(keyW, "W");
        put(keyE, "E");
        put(keyR, "R");
        put(keyT, "T");
        put(keyY, "Y");
        put(keyU, "U");
        put(keyI, "I");
        put(keyO, "O");
        put(keyP, "P");
        put(keyA, "A");
        put(keyS, "S");
        put(keyD, "D");
        put(keyF, "F");
        put(keyG, "G");
        put(keyH, "H");
        put(keyJ, "J");
        put(keyK, "K");
        put(keyL, "L");
        put(keySpace, "Space");
        put(keyZ, "Z");
        put(keyX, "X");
        put(keyC, "C");
        put(keyV, "V");
        put(keyB, "B");
        put(keyN, "N");
        put(keyM, "M");
        put(key1, "1");
        put(key2, "2");
        put(key3, "3");
        put(key4, "4");
        put(key5, "5");
        put(key6, "6");
        put(key7, "7");
        put(key8, "8");
        put(key9, "9");
        put(key0, "0");

        // Punctuation keys get one-character labels that differ from their constant names, e.g.
        // keyWave shows "`", keyLess "-" and keyPlus "=", so search by constant rather than by
        // label when editing.
        put(keyBack, "BackSpace");
        put(keyWave, "`");
        put(keyLess, "-");
        put(keyPlus, "=");
        put(keyLeftBracket, "[");
        put(keyRightBracket, "]");
        put(keyRightSlash, "\\");
        put(keySemicolon, ";");
        put(keyMarks, "‘");


        put(keyComma, "，");// 逗号 显示为 中文全角逗号
        put(keyPoint, ".");
        put(keyLeftSlash, "/");
        put(keyCapLock, "Caps");

        // getString runs in the static initializer on the first access to any field of this class,
        // so ViewUtils.getContext() must already return a usable Context by then. If this line
        // throws, class initialization fails with ExceptionInInitializerError, and every later use
        // of KeyCodeMapper throws NoClassDefFoundError. The text is read once, in the locale
        // active at that moment, and does not follow a later language change.
        put(keyOperationMouseLeft, ViewUtils.getContext().getString(R.string.mouse_operation_left_down));
        put(keyOperationMouseCenter, ViewUtils.getContext().getString(R.string.mouse_operation_center_down));
        put(keyOperationMouseRight, ViewUtils.getContext().getString(R.string.mouse_operation_right_down));
    }};
}
