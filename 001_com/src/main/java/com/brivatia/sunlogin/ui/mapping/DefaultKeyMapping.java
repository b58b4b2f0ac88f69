/*
 * Holds fixed lookup tables that link the on-screen key and mouse buttons to numeric key command
 * codes and to the text shown for each command. key_id lists the button view ids. mMappingForKey
 * turns a button id into its command code, mMappingResKey turns the code back into that button id,
 * and mMappingResIdKeyString turns a code into a label. A button id reaches its label in two
 * steps: id to code, then code to text. All four are static, shared by every reader, and built
 * once in declaration order when the class is first initialized.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.util.SparseArray;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * Only static members, so callers read the tables straight off the class and never need an
 * instance.
 */
public class DefaultKeyMapping {
    /**
     * Button view ids in keyboard order: modifiers, function and navigation keys, letters with
     * space among them, digits, punctuation, Caps Lock, then the three mouse buttons. Checked
     * entry by entry, each id here also has an entry in mMappingForKey, so looking up any of them
     * there returns a command code. A button added here needs entries in the three tables below as
     * well, or its lookups return null.
     */
    public static int[] key_id = {
            R.id.button_keycode_ctrl, R.id.button_keycode_shift, R.id.button_keycode_alt, R.id.button_keycode_win, R.id.button_keycode_f1,
            R.id.button_keycode_f2, R.id.button_keycode_f3, R.id.button_keycode_f4, R.id.button_keycode_f5, R.id.button_keycode_f6, R.id.button_keycode_f7,
            R.id.button_keycode_f8, R.id.button_keycode_f9, R.id.button_keycode_f10, R.id.button_keycode_f11, R.id.button_keycode_f12, R.id.button_keycode_numlk,
            R.id.button_keycode_insert, R.id.button_keycode_home, R.id.button_keycode_pageup, R.id.button_keycode_prtScr, R.id.button_keycode_pause,
            R.id.button_keycode_delete, R.id.button_keycode_end, R.id.button_keycode_pageDn, R.id.button_keycode_up, R.id.button_keycode_sorlk,
            R.id.button_keycode_esc, R.id.button_keycode_tab, R.id.button_keycode_left, R.id.button_keycode_down, R.id.button_keycode_right, R.id.button_keycode_enter,
            R.id.button_keycode_q, R.id.button_keycode_w, R.id.button_keycode_e, R.id.button_keycode_r, R.id.button_keycode_t, R.id.button_keycode_y,
            R.id.button_keycode_u, R.id.button_keycode_i, R.id.button_keycode_o, R.id.button_keycode_p, R.id.button_keycode_a, R.id.button_keycode_s,
            R.id.button_keycode_d, R.id.button_keycode_f, R.id.button_keycode_g, R.id.button_keycode_h, R.id.button_keycode_j, R.id.button_keycode_k,
            R.id.button_keycode_l, R.id.button_keycode_space, R.id.button_keycode_z, R.id.button_keycode_x, R.id.button_keycode_c, R.id.button_keycode_v,
            R.id.button_keycode_b, R.id.button_keycode_n, R.id.button_keycode_m,
            R.id.button_keycode_1, R.id.button_keycode_2, R.id.button_keycode_3, R.id.button_keycode_4, R.id.button_keycode_5, R.id.button_keycode_6, R.id.button_keycode_7,
            R.id.button_keycode_8, R.id.button_keycode_9, R.id.button_keycode_0, R.id.button_keycode_backspace, R.id.button_keycode_wave, R.id.button_keycode_less,
            R.id.button_keycode_plus, R.id.button_keycode_colon, R.id.button_keycode_quot, R.id.button_keycode_comma, R.id.button_keycode_delimiter, R.id.button_keycode_point,
            R.id.button_keycode_quest_mark, R.id.button_keycode_left_bracket, R.id.button_keycode_right_bracket, R.id.button_keycode_capsLock,
            R.id.button_mouse_left, R.id.button_mouse_center, R.id.button_mouse_right
    };


    /**
     * Button id to command code. SparseArray keeps its int keys sorted and finds them by binary
     * search, and get returns null for a key that was never put. Unboxing that null into an int
     * throws NullPointerException, so a caller that may pass an unrelated view id must check for
     * null first. The anonymous subclass makes its put calls from an instance initializer, which
     * runs once, when this static field is assigned.
     */
    public static final SparseArray<Integer> mMappingForKey = new SparseArray<Integer>() {
        {
            // Entries are split into three runs by blank lines, with keys taken from across key_id
            // in each run. The order of put calls has no effect on lookups because SparseArray
            // sorts by key. A repeated put for the same id would keep only the later code.
            put(R.id.button_keycode_ctrl, KeyCommandCode.COMMAND_CTRL);
            put(R.id.button_keycode_win, KeyCommandCode.COMMAND_WIN);
            put(R.id.button_keycode_f3, KeyCommandCode.COMMAND_F3);
            put(R.id.button_keycode_f6, KeyCommandCode.COMMAND_F6);
            put(R.id.button_keycode_f9, KeyCommandCode.COMMAND_F9);
            put(R.id.button_keycode_f12, KeyCommandCode.COMMAND_F12);
            put(R.id.button_keycode_pageup, KeyCommandCode.COMMAND_PgUp);
            put(R.id.button_keycode_delete, KeyCommandCode.COMMAND_DEL);
            put(R.id.button_keycode_up, KeyCommandCode.COMMAND_UP);
            put(R.id.button_keycode_tab, KeyCommandCode.COMMAND_TAB);
            put(R.id.button_keycode_right, KeyCommandCode.COMMAND_RIGHT);
            put(R.id.button_keycode_w, KeyCommandCode.COMMAND_W);
            put(R.id.button_keycode_t, KeyCommandCode.COMMAND_T);
            put(R.id.button_keycode_i, KeyCommandCode.COMMAND_I);
            put(R.id.button_keycode_a, KeyCommandCode.COMMAND_A);
            put(R.id.button_keycode_f, KeyCommandCode.COMMAND_F);
            put(R.id.button_keycode_j, KeyCommandCode.COMMAND_J);
            put(R.id.button_keycode_space, KeyCommandCode.COMMAND_SPACE);
            put(R.id.button_keycode_c, KeyCommandCode.COMMAND_C);
            put(R.id.button_keycode_n, KeyCommandCode.COMMAND_N);
            put(R.id.button_keycode_2, KeyCommandCode.COMMAND_2);
            put(R.id.button_keycode_5, KeyCommandCode.COMMAND_5);
            put(R.id.button_keycode_8, KeyCommandCode.COMMAND_8);
            put(R.id.button_keycode_backspace, KeyCommandCode.COMMAND_BACK);
            put(R.id.button_keycode_plus, KeyCommandCode.COMMAND_PLUS);
            put(R.id.button_keycode_comma, KeyCommandCode.COMMAND_COMMA);
            // The button named quest_mark is paired with COMMAND_LEFT_SLASH. Through the label
            // table that code reads "/", so "/" is the text shown for this button.
            put(R.id.button_keycode_quest_mark, KeyCommandCode.COMMAND_LEFT_SLASH);

            // Second run, starting with Shift. Caps Lock closes this run here, while
            // mMappingResKey lists it first in the matching run; the position makes no difference
            // to either table.
            put(R.id.button_keycode_shift, KeyCommandCode.COMMAND_SHIFT);
            put(R.id.button_keycode_f1, KeyCommandCode.COMMAND_F1);
            put(R.id.button_keycode_f4, KeyCommandCode.COMMAND_F4);
            put(R.id.button_keycode_f7, KeyCommandCode.COMMAND_F7);
            put(R.id.button_keycode_f10, KeyCommandCode.COMMAND_F10);
            put(R.id.button_keycode_numlk, KeyCommandCode.COMMAND_NUM_LOCK);
            put(R.id.button_keycode_insert, KeyCommandCode.COMMAND_INS);
            put(R.id.button_keycode_prtScr, KeyCommandCode.COMMAND_PRTSCR);
            put(R.id.button_keycode_end, KeyCommandCode.COMMAND_END);
            put(R.id.button_keycode_sorlk, KeyCommandCode.COMMAND_SCR_LOCK);
            put(R.id.button_keycode_left, KeyCommandCode.COMMAND_LEFT);
            put(R.id.button_keycode_enter, KeyCommandCode.COMMAND_ENTER);
            put(R.id.button_keycode_e, KeyCommandCode.COMMAND_E);
            put(R.id.button_keycode_y, KeyCommandCode.COMMAND_Y);
            put(R.id.button_keycode_o, KeyCommandCode.COMMAND_O);
            put(R.id.button_keycode_s, KeyCommandCode.COMMAND_S);
            put(R.id.button_keycode_g, KeyCommandCode.COMMAND_G);
            put(R.id.button_keycode_k, KeyCommandCode.COMMAND_K);
            put(R.id.button_keycode_z, KeyCommandCode.COMMAND_Z);
            put(R.id.button_keycode_v, KeyCommandCode.COMMAND_V);
            put(R.id.button_keycode_m, KeyCommandCode.COMMAND_M);
            put(R.id.button_keycode_3, KeyCommandCode.COMMAND_3);
            put(R.id.button_keycode_6, KeyCommandCode.COMMAND_6);
            put(R.id.button_keycode_9, KeyCommandCode.COMMAND_9);
            // The button named wave carries COMMAND_WAVE, whose label below is "`".
            put(R.id.button_keycode_wave, KeyCommandCode.COMMAND_WAVE);
            // The button named colon sends COMMAND_SEMICOLON, labeled ";" below. Button names and
            // command names do not always match, so this table is the authority for what a button
            // sends.
            put(R.id.button_keycode_colon, KeyCommandCode.COMMAND_SEMICOLON);
            // The button named delimiter sends COMMAND_RIGHT_SLASH, labeled as a single backslash
            // below.
            put(R.id.button_keycode_delimiter, KeyCommandCode.COMMAND_RIGHT_SLASH);
            put(R.id.button_keycode_left_bracket, KeyCommandCode.COMMAND_LEFT_BRACKET);
            put(R.id.button_keycode_capsLock, KeyCommandCode.COMMAND_CAP_LOCK);

            // Third run, starting with Alt. It also holds the mouse buttons, so this one table
            // serves both key and mouse commands.
            put(R.id.button_keycode_alt, KeyCommandCode.COMMAND_ALT);
            put(R.id.button_keycode_f2, KeyCommandCode.COMMAND_F2);
            put(R.id.button_keycode_f5, KeyCommandCode.COMMAND_F5);
            put(R.id.button_keycode_f8, KeyCommandCode.COMMAND_F8);
            put(R.id.button_keycode_f11, KeyCommandCode.COMMAND_F11);
            put(R.id.button_keycode_home, KeyCommandCode.COMMAND_HOME);
            put(R.id.button_keycode_pause, KeyCommandCode.COMMAND_PAUSE);
            put(R.id.button_keycode_pageDn, KeyCommandCode.COMMAND_PgDn);
            put(R.id.button_keycode_esc, KeyCommandCode.COMMAND_ESC);
            put(R.id.button_keycode_down, KeyCommandCode.COMMAND_DOWN);
            put(R.id.button_keycode_q, KeyCommandCode.COMMAND_Q);
            put(R.id.button_keycode_r, KeyCommandCode.COMMAND_R);
            put(R.id.button_keycode_u, KeyCommandCode.COMMAND_U);
            put(R.id.button_keycode_p, KeyCommandCode.COMMAND_P);
            put(R.id.button_keycode_d, KeyCommandCode.COMMAND_D);
            put(R.id.button_keycode_h, KeyCommandCode.COMMAND_H);
            put(R.id.button_keycode_l, KeyCommandCode.COMMAND_L);
            put(R.id.button_keycode_x, KeyCommandCode.COMMAND_X);
            put(R.id.button_keycode_b, KeyCommandCode.COMMAND_B);
            put(R.id.button_keycode_1, KeyCommandCode.COMMAND_1);
            put(R.id.button_keycode_4, KeyCommandCode.COMMAND_4);
            put(R.id.button_keycode_7, KeyCommandCode.COMMAND_7);
            put(R.id.button_keycode_0, KeyCommandCode.COMMAND_0);
            put(R.id.button_keycode_less, KeyCommandCode.COMMAND_LESS);
            put(R.id.button_keycode_quot, KeyCommandCode.COMMAND_MARKS);
            put(R.id.button_keycode_point, KeyCommandCode.COMMAND_POINT);
            put(R.id.button_keycode_right_bracket, KeyCommandCode.COMMAND_RIGHT_BRACKET);
            // Mouse buttons map to operation codes in the same table as key codes. A caller that
            // has only the code may need to tell a mouse action from a key press by checking for
            // these three values.
            put(R.id.button_mouse_left, KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT);
            put(R.id.button_mouse_center, KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER);
            put(R.id.button_mouse_right, KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT);
        }

    };

    /**
     * Command code back to button id, built as the inverse of mMappingForKey pair by pair. Because
     * put on an existing key overwrites it, this stays a true inverse only while every
     * KeyCommandCode value used here is distinct. If two commands shared a value, only the button
     * id put later would remain. For example, COMMAND_F3 gives back R.id.button_keycode_f3, which
     * in turn maps to COMMAND_F3, so the round trip returns the starting id. A code added to one
     * table but not the other makes that round trip end in null.
     */
    public static final SparseArray<Integer> mMappingResKey = new SparseArray<Integer>() {
        {
            // First run, holding the same pairs in the same order as the first run of
            // mMappingForKey, with key and value swapped.
            put(KeyCommandCode.COMMAND_CTRL, R.id.button_keycode_ctrl);
            put(KeyCommandCode.COMMAND_WIN, R.id.button_keycode_win);
            put(KeyCommandCode.COMMAND_F3, R.id.button_keycode_f3);
            put(KeyCommandCode.COMMAND_F6, R.id.button_keycode_f6);
            put(KeyCommandCode.COMMAND_F9, R.id.button_keycode_f9);
            put(KeyCommandCode.COMMAND_F12, R.id.button_keycode_f12);
            put(KeyCommandCode.COMMAND_PgUp, R.id.button_keycode_pageup);
            put(KeyCommandCode.COMMAND_DEL, R.id.button_keycode_delete);
            put(KeyCommandCode.COMMAND_UP, R.id.button_keycode_up);
            put(KeyCommandCode.COMMAND_TAB, R.id.button_keycode_tab);
            put(KeyCommandCode.COMMAND_RIGHT, R.id.button_keycode_right);
            put(KeyCommandCode.COMMAND_W, R.id.button_keycode_w);
            put(KeyCommandCode.COMMAND_T, R.id.button_keycode_t);
            put(KeyCommandCode.COMMAND_I, R.id.button_keycode_i);
            put(KeyCommandCode.COMMAND_A, R.id.button_keycode_a);
            put(KeyCommandCode.COMMAND_F, R.id.button_keycode_f);
            put(KeyCommandCode.COMMAND_J, R.id.button_keycode_j);
            put(KeyCommandCode.COMMAND_SPACE, R.id.button_keycode_space);
            put(KeyCommandCode.COMMAND_C, R.id.button_keycode_c);
            put(KeyCommandCode.COMMAND_N, R.id.button_keycode_n);
            put(KeyCommandCode.COMMAND_2, R.id.button_keycode_2);
            put(KeyCommandCode.COMMAND_5, R.id.button_keycode_5);
            put(KeyCommandCode.COMMAND_8, R.id.button_keycode_8);
            put(KeyCommandCode.COMMAND_BACK, R.id.button_keycode_backspace);
            put(KeyCommandCode.COMMAND_PLUS, R.id.button_keycode_plus);
            put(KeyCommandCode.COMMAND_COMMA, R.id.button_keycode_comma);
            // The slash command returns the quest_mark button, mirroring the pairing in
            // mMappingForKey.
            put(KeyCommandCode.COMMAND_LEFT_SLASH, R.id.button_keycode_quest_mark);

            // Caps Lock opens the second run here but closes it in mMappingForKey. SparseArray
            // order is by key, so the pairs match all the same.
            put(KeyCommandCode.COMMAND_CAP_LOCK, R.id.button_keycode_capsLock);
            put(KeyCommandCode.COMMAND_SHIFT, R.id.button_keycode_shift);
            put(KeyCommandCode.COMMAND_F1, R.id.button_keycode_f1);
            put(KeyCommandCode.COMMAND_F4, R.id.button_keycode_f4);
            put(KeyCommandCode.COMMAND_F7, R.id.button_keycode_f7);
            put(KeyCommandCode.COMMAND_F10, R.id.button_keycode_f10);
            put(KeyCommandCode.COMMAND_NUM_LOCK, R.id.button_keycode_numlk);
            put(KeyCommandCode.COMMAND_INS, R.id.button_keycode_insert);
            put(KeyCommandCode.COMMAND_PRTSCR, R.id.button_keycode_prtScr);
            put(KeyCommandCode.COMMAND_END, R.id.button_keycode_end);
            put(KeyCommandCode.COMMAND_SCR_LOCK, R.id.button_keycode_sorlk);
            put(KeyCommandCode.COMMAND_LEFT, R.id.button_keycode_left);
            put(KeyCommandCode.COMMAND_ENTER, R.id.button_keycode_enter);
            put(KeyCommandCode.COMMAND_E, R.id.button_keycode_e);
            put(KeyCommandCode.COMMAND_Y, R.id.button_keycode_y);
            put(KeyCommandCode.COMMAND_O, R.id.button_keycode_o);
            put(KeyCommandCode.COMMAND_S, R.id.button_keycode_s);
            put(KeyCommandCode.COMMAND_G, R.id.button_keycode_g);
            put(KeyCommandCode.COMMAND_K, R.id.button_keycode_k);
            put(KeyCommandCode.COMMAND_Z, R.id.button_keycode_z);
            put(KeyCommandCode.COMMAND_V, R.id.button_keycode_v);
            put(KeyCommandCode.COMMAND_M, R.id.button_keycode_m);
            put(KeyCommandCode.COMMAND_3, R.id.button_keycode_3);
            put(KeyCommandCode.COMMAND_6, R.id.button_keycode_6);
            put(KeyCommandCode.COMMAND_9, R.id.button_keycode_9);
            put(KeyCommandCode.COMMAND_WAVE, R.id.button_keycode_wave);
            // The semicolon command returns the colon button, mirroring mMappingForKey.
            put(KeyCommandCode.COMMAND_SEMICOLON, R.id.button_keycode_colon);
            put(KeyCommandCode.COMMAND_RIGHT_SLASH, R.id.button_keycode_delimiter);
            put(KeyCommandCode.COMMAND_LEFT_BRACKET, R.id.button_keycode_left_bracket);

            // Third run, ending with the three mouse operation codes.
            put(KeyCommandCode.COMMAND_ALT, R.id.button_keycode_alt);
            put(KeyCommandCode.COMMAND_F2, R.id.button_keycode_f2);
            put(KeyCommandCode.COMMAND_F5, R.id.button_keycode_f5);
            put(KeyCommandCode.COMMAND_F8, R.id.button_keycode_f8);
            put(KeyCommandCode.COMMAND_F11, R.id.button_keycode_f11);
            put(KeyCommandCode.COMMAND_HOME, R.id.button_keycode_home);
            put(KeyCommandCode.COMMAND_PAUSE, R.id.button_keycode_pause);
            put(KeyCommandCode.COMMAND_PgDn, R.id.button_keycode_pageDn);
            put(KeyCommandCode.COMMAND_ESC, R.id.button_keycode_esc);
            put(KeyCommandCode.COMMAND_DOWN, R.id.button_keycode_down);
            put(KeyCommandCode.COMMAND_Q, R.id.button_keycode_q);
            put(KeyCommandCode.COMMAND_R, R.id.button_keycode_r);
            put(KeyCommandCode.COMMAND_U, R.id.button_keycode_u);
            put(KeyCommandCode.COMMAND_P, R.id.button_keycode_p);
            put(KeyCommandCode.COMMAND_D, R.id.button_keycode_d);
            put(KeyCommandCode.COMMAND_H, R.id.button_keycode_h);
            put(KeyCommandCode.COMMAND_L, R.id.button_keycode_l);
            put(KeyCommandCode.COMMAND_X, R.id.button_keycode_x);
            put(KeyCommandCode.COMMAND_B, R.id.button_keycode_b);
            put(KeyCommandCode.COMMAND_1, R.id.button_keycode_1);
            put(KeyCommandCode.COMMAND_4, R.id.button_keycode_4);
            put(KeyCommandCode.COMMAND_7, R.id.button_keycode_7);
            put(KeyCommandCode.COMMAND_0, R.id.button_keycode_0);
            put(KeyCommandCode.COMMAND_LESS, R.id.button_keycode_less);
            put(KeyCommandCode.COMMAND_MARKS, R.id.button_keycode_quot);
            put(KeyCommandCode.COMMAND_POINT, R.id.button_keycode_point);
            put(KeyCommandCode.COMMAND_RIGHT_BRACKET, R.id.button_keycode_right_bracket);
            // These let a mouse operation code find its button, for example to mark which mouse
            // button a stored command belongs to.
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT, R.id.button_mouse_left);
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER, R.id.button_mouse_center);
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT, R.id.button_mouse_right);
        }
    };

    /**
     * Command code to display text. Despite the field name the key is the command code, not the
     * button id, so a button id must go through mMappingForKey first. Example:
     * R.id.button_keycode_f3 gives COMMAND_F3 there, and COMMAND_F3 gives "F3" here. A code with
     * no entry yields null from get. Most labels are literal strings and are the same in every
     * locale; only the three mouse entries come from string resources.
     */
    public static final SparseArray<String> mMappingResIdKeyString = new SparseArray<String>() {
        {
            // Entries follow key_id order rather than the three runs used above. A put for a code
            // that is already present would replace its label.
            put(KeyCommandCode.COMMAND_CTRL, "Ctrl");
            put(KeyCommandCode.COMMAND_SHIFT, "Shift");
            put(KeyCommandCode.COMMAND_ALT, "Alt");
            put(KeyCommandCode.COMMAND_WIN, "Win");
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
            // Lock and paging keys use short labels such as "NumLK", "ScrLK" and "PageDn"; these
            // strings are what gets displayed, not names looked up anywhere else.
            put(KeyCommandCode.COMMAND_NUM_LOCK, "NumLK");
            put(KeyCommandCode.COMMAND_INS, "Insert");
            put(KeyCommandCode.COMMAND_ENTER, "Enter");
            put(KeyCommandCode.COMMAND_HOME, "Home");
            put(KeyCommandCode.COMMAND_PgUp, "PageUp");
            put(KeyCommandCode.COMMAND_PRTSCR, "PrtScr");
            put(KeyCommandCode.COMMAND_PAUSE, "Pause");
            put(KeyCommandCode.COMMAND_DEL, "Delete");
            put(KeyCommandCode.COMMAND_END, "End");
            put(KeyCommandCode.COMMAND_PgDn, "PageDn");
            put(KeyCommandCode.COMMAND_UP, "Up");
            put(KeyCommandCode.COMMAND_SCR_LOCK, "ScrLK");
            put(KeyCommandCode.COMMAND_ESC, "Esc");
            put(KeyCommandCode.COMMAND_TAB, "Tab");
            put(KeyCommandCode.COMMAND_LEFT, "Left");
            put(KeyCommandCode.COMMAND_DOWN, "Down");
            put(KeyCommandCode.COMMAND_RIGHT, "Right");
            put(KeyCommandCode.COMMAND_Q, "Q");
            put(KeyCommandCode.COMMAND_W, "W");
            put(KeyCommandCode.COMMAND_E, "E");
            put(KeyCommandCode.COMMAND_R, "R");
            put(KeyCommandCode.COMMAND_T, "T");
            put(KeyCommandCode.COMMAND_Y, "Y");
            put(KeyCommandCode.COMMAND_U, "U");
            put(KeyCommandCode.COMMAND_I, "I");
            put(KeyCommandCode.COMMAND_O, "O");
            put(KeyCommandCode.COMMAND_P, "P");
            put(KeyCommandCode.COMMAND_A, "A");
            put(KeyCommandCode.COMMAND_S, "S");
            put(KeyCommandCode.COMMAND_D, "D");
            put(KeyCommandCode.COMMAND_F, "F");
            put(KeyCommandCode.COMMAND_G, "G");
            put(KeyCommandCode.COMMAND_H, "H");
            put(KeyCommandCode.COMMAND_J, "J");
            put(KeyCommandCode.COMMAND_K, "K");
            put(KeyCommandCode.COMMAND_L, "L");
            // Space is the only letter-row key with a word label; the letter keys show a single
            // capital letter.
            put(KeyCommandCode.COMMAND_SPACE, "Space");
            put(KeyCommandCode.COMMAND_Z, "Z");
            put(KeyCommandCode.COMMAND_X, "X");
            put(KeyCommandCode.COMMAND_C, "C");
            put(KeyCommandCode.COMMAND_V, "V");
            put(KeyCommandCode.COMMAND_B, "B");
            put(KeyCommandCode.COMMAND_N, "N");
            put(KeyCommandCode.COMMAND_M, "M");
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
            // Backspace gets the longest label, "BackSpace"; a layout that fits text to the button
            // width has to allow for it.
            put(KeyCommandCode.COMMAND_BACK, "BackSpace");
            // Punctuation labels do not follow the constant names. COMMAND_WAVE shows "`",
            // COMMAND_LESS shows "-" and COMMAND_PLUS shows "=".
            put(KeyCommandCode.COMMAND_WAVE, "`");
            put(KeyCommandCode.COMMAND_LESS, "-");
            put(KeyCommandCode.COMMAND_PLUS, "=");
            put(KeyCommandCode.COMMAND_LEFT_BRACKET, "[");
            put(KeyCommandCode.COMMAND_RIGHT_BRACKET, "]");
            // The Java literal "\\" holds one backslash character, so the label is a single
            // character long.
            put(KeyCommandCode.COMMAND_RIGHT_SLASH, "\\");
            put(KeyCommandCode.COMMAND_SEMICOLON, ";");
            put(KeyCommandCode.COMMAND_MARKS, "‘");
            put(KeyCommandCode.COMMAND_COMMA, "，");
            put(KeyCommandCode.COMMAND_POINT, ".");
            put(KeyCommandCode.COMMAND_LEFT_SLASH, "/");
            put(KeyCommandCode.COMMAND_CAP_LOCK, "Caps");
            // Read through UIUtils.getContext() during static initialization, so these strings are
            // fixed at the first access of the class. A later change of app language does not
            // update them. If the context call throws or returns null at that moment, class
            // initialization fails with ExceptionInInitializerError, and every later use of the
            // class throws NoClassDefFoundError. Any code that touches this class must therefore
            // run only after that context is available.
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT, UIUtils.getContext().getString(R.string.mouse_operation_left_down));
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER, UIUtils.getContext().getString(R.string.mouse_operation_center_down));
            put(KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT, UIUtils.getContext().getString(R.string.mouse_operation_right_down));
        }
    };
}
