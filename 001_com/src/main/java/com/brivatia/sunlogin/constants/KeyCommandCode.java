/*
 * Supplies integer command codes for letter, digit, function, navigation, punctuation, modifier
 * and numeric-keypad keys, plus two operation modes and mouse button and scroll actions. No value
 * is written here: each one is read from an integer resource through the Resources of the context
 * that UIUtils.getContext() returns, when the interface is first initialized. The fields are
 * evaluated in one pass in textual order, so touching any one constant reads all of them. Callers
 * therefore need that context to be ready before any constant is first used, and should treat the
 * values as numbers defined in the resource files.
 */
package com.brivatia.sunlogin.constants;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * Interface fields are implicitly public, static and final, but each initializer here is a method
 * call, so these are not compile-time constants. They can't be used as case labels in a switch
 * statement or as annotation values, so callers compare them with if chains, maps or other runtime
 * lookups. Their values are also not inlined into calling classes, so a changed resource value
 * reaches callers without recompiling them. If any initializer throws, for example because a
 * resource is missing, class initialization fails and every later access to the interface fails
 * too.
 */
public interface KeyCommandCode {

    /*A*/
    int COMMAND_A = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_A);
    /*B*/
    int COMMAND_B = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_B);
    /*C*/
    int COMMAND_C = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_C);
    /*D*/
    int COMMAND_D = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_D);
    /*E*/
    int COMMAND_E = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_E);
    /*F*/
    int COMMAND_F = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F);
    /*G*/
    int COMMAND_G = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_G);
    /*H*/
    int COMMAND_H = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_H);
    /*I*/
    int COMMAND_I = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_I);
    /*J*/
    int COMMAND_J = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_J);
    /*K*/
    int COMMAND_K = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_K);
    /*L*/
    int COMMAND_L = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_L);
    /*M*/
    int COMMAND_M = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_M);
    /*N*/
    int COMMAND_N = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_N);
    /*O*/
    int COMMAND_O = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_O);
    /*P*/
    int COMMAND_P = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_P);
    /*Q*/
    int COMMAND_Q = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_Q);
    /*R*/
    int COMMAND_R = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_R);
    /*S*/
    int COMMAND_S = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_S);
    /*T*/
    int COMMAND_T = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_T);
    /*U*/
    int COMMAND_U = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_U);
    /*V*/
    int COMMAND_V = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_V);
    /*W*/
    int COMMAND_W = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_W);
    /*X*/
    int COMMAND_X = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_X);
    /*Y*/
    int COMMAND_Y = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_Y);
    /*Z*/
    int COMMAND_Z = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_Z);

    /*1*/
    int COMMAND_1 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_1);
    /*2*/
    int COMMAND_2 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_2);
    /*3*/
    int COMMAND_3 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_3);
    /*4*/
    int COMMAND_4 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_4);
    /*5*/
    int COMMAND_5 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_5);
    /*6*/
    int COMMAND_6 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_6);
    /*7*/
    int COMMAND_7 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_7);
    /*8*/
    int COMMAND_8 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_8);
    /*9*/
    int COMMAND_9 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_9);
    /*0*/
    int COMMAND_0 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_0);

    /*F1*/
    int COMMAND_F1 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F1);
    /*F2*/
    int COMMAND_F2 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F2);
    /*F3*/
    int COMMAND_F3 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F3);
    /*F4*/
    int COMMAND_F4 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F4);
    /*F5*/
    int COMMAND_F5 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F5);
    /*F6*/
    int COMMAND_F6 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F6);
    /*F7*/
    int COMMAND_F7 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F7);
    /*F8*/
    int COMMAND_F8 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F8);
    /*F9*/
    int COMMAND_F9 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F9);
    /*F10*/
    int COMMAND_F10 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F10);
    /*F11*/
    int COMMAND_F11 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F11);
    /*F12*/
    int COMMAND_F12 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_F12);


    /*ESC*/
    int COMMAND_ESC = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_ESC);
    /*TAB*/
    int COMMAND_TAB = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_TAB);
    /*CTRL*/
    int COMMAND_CTRL = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_CTRL);
    /*SHIFT*/
    int COMMAND_SHIFT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_SHIFT);
    /*WIN*/
    int COMMAND_WIN = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_WIN);
    /*ENTER*/
    int COMMAND_ENTER = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_ENTER);
    /*INS*/
    int COMMAND_INS = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_INS);
    /*PgUP*/
    int COMMAND_PgUp = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_PgUp);
    /*PgDn*/
    int COMMAND_PgDn = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_PgDn);
    /*HOME*/
    int COMMAND_HOME = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_HOME);
    /*END*/
    int COMMAND_END = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_END);
    /*DEL*/
    int COMMAND_DEL = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_DEL);
    /*</, ,*/
    int COMMAND_LESS = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_LESS);
    /*=/, +*/
    int COMMAND_PLUS = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_PLUS);
    /*([, {*/
    int COMMAND_LEFT_BRACKET = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_LEFT_BRACKET);
    /*)], }*/
    int COMMAND_RIGHT_BRACKET = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_RIGHT_BRACKET);
    /*/?, \|*/
    int COMMAND_LEFT_SLASH = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_LEFT_SLASH);
    /**
     * Nothing in this interface checks that the resource values differ from one another. If two
     * integer resources, such as this one and the left-slash one above, held the same number, the
     * two constants would compare equal, and code that tests a received code against them could
     * not tell the keys apart. When adding or changing a resource value, keep it distinct from all
     * the others.
     */
    int COMMAND_RIGHT_SLASH = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_RIGHT_SLASH);

    /*<*/
    int COMMAND_COMMA = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_COMMA);
    /*>*/
    int COMMAND_POINT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_POINT);
    /*-_*/
    int COMMAND_BACK = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_BACK);
    /*/"*/
    int COMMAND_MARKS = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_MARKS);

    /*`~*/
    int COMMAND_WAVE = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_WAVE);

    /*;*/
    int COMMAND_SEMICOLON = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_SEMICOLON);

    /*←*/
    int COMMAND_LEFT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_LEFT);
    /*→*/
    int COMMAND_RIGHT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_RIGHT);
    /*↑*/
    int COMMAND_UP = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_UP);
    /*↓*/
    int COMMAND_DOWN = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_DOWN);

    /*PrtScr*/
    int COMMAND_PRTSCR = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_PRTSCR);
    /*Scr Lock*/
    int COMMAND_SCR_LOCK = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_SCR_LOCK);
    /*SPACE*/
    int COMMAND_SPACE = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_SPACE);
    /*ALT*/
    int COMMAND_ALT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_ALT);
    /*Pause*/
    int COMMAND_PAUSE = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_PAUSE);

    /**
     * Each constant is evaluated once, when the interface is initialized, and is then fixed. If an
     * integer resource has variants for different device configurations, the value kept is the
     * variant the context resolved at that moment, and a later configuration change does not
     * refresh it. This holds for every field here, and each resource is read even if no caller
     * uses that key.
     */
    int COMMAND_CAP_LOCK = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_CAP_LOCK);

    /*Num Lock*/
    int COMMAND_NUM_LOCK = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_LOCK);
    /*/*/
    int COMMAND_FORWARD_SLASH = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_DIVIDE);
    /**
     * Here the field and resource names differ: COMMAND_STAR reads COMMAND_MULTIPLY. In the same
     * way, COMMAND_FORWARD_SLASH above reads COMMAND_DIVIDE, and the keypad plus and minus fields
     * below read COMMAND_NUM_ADD and COMMAND_NUM_SUBTRACT. A search for a resource by field name
     * misses these four, and renaming either the field or the resource means changing the matching
     * line here.
     */
    int COMMAND_STAR = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_MULTIPLY);
    /*Shift Right*/
    int COMMAND_SHIFT_RIGHT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_SHIFT_RIGHT);
    /*CTRL Right*/
    int COMMAND_CTRL_RIGHT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_CTRL_RIGHT);
    /*Alt Right*/
    int COMMAND_ALT_RIGHT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_ALT_RIGHT);
    /*WIN Right*/
    int COMMAND_WIN_RIGHT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_WIN_RIGHT);
    /*Num*/
    int COMMAND_NUM_DEL = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_DEL);
    /*1 near End*/
    int COMMAND_NUM_1 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_1);
    /*2 near ↓*/
    int COMMAND_NUM_2 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_2);
    /*3 near PgDn*/
    int COMMAND_NUM_3 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_3);
    /*4 near ←*/
    int COMMAND_NUM_4 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_4);
    /*5 near Clear*/
    int COMMAND_NUM_5 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_5);
    /*6 near →*/
    int COMMAND_NUM_6 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_6);
    /*7 near Home*/
    int COMMAND_NUM_7 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_7);
    /*8 near ↑*/
    int COMMAND_NUM_8 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_8);
    /*9 near PgUp*/
    int COMMAND_NUM_9 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_9);
    /*0 near Ins*/
    int COMMAND_NUM_0 = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_0);
    /*+*/
    int COMMAND_NUM_PLUS = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_ADD);
    /*-*/
    int COMMAND_NUM_MINUS = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_SUBTRACT);
    /*ALT LEFT*/
    int COMMAND_ALT_LEFT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_ALT_LEFT);


    /*操作模式方向键*/
    int COMMAND_OPERATION_DIRECTION = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_DIRECTION);
    /*操作模式WASD*/
    int COMMAND_OPERATION_WASD = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_WASD);
    /**鼠标左键*/
    int COMMAND_OPERATION_MOUSE_LEFT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_LEFT);
    /**鼠标中键*/
    int COMMAND_OPERATION_MOUSE_CENTER = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_CENTER);
    /**鼠标右键*/
    int COMMAND_OPERATION_MOUSE_RIGHT = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_RIGHT);
    /**鼠标前进*/
    int COMMAND_OPERATION_MOUSE_FORWARD = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_FORWARD);
    /**鼠标后退*/
    int COMMAND_OPERATION_MOUSE_BACKWARD = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_BACKWARD);
    /**鼠标上滚*/
    int COMMAND_OPERATION_SCROLL_UP = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_SCROLL_UP);
    /**鼠标下滚*/
    int COMMAND_OPERATION_SCROLL_DOWN = UIUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_SCROLL_DOWN);
}
