/*
 * Holds the program's keyboard and mouse command numbers as interface fields, each loaded from an
 * integer resource instead of being written in the source. The initializers call methods, so these
 * fields are not compile-time constants. The JVM fills all of them, in declaration order, the
 * first time any one is read, and ViewUtils.getContext() must already return a usable context at
 * that moment. The numbers themselves live only in the resource files, so changing a mapping means
 * editing those resources, not this interface.
 */
package app.constants;

import com.brivatia.sunlogin.R;

import app.util.ViewUtils;

/**
 * Fields are implicitly public, static and final, so each value is fixed for the life of the
 * process once first read, and a later change of device configuration does not reload them. If any
 * initializer throws, for example Resources.NotFoundException for an id with no value, the first
 * access fails with ExceptionInInitializerError and later accesses fail with NoClassDefFoundError.
 */
public interface KeyCommands {
    /**
     * These values are not constant expressions, so they cannot be case labels in a switch
     * statement; code that dispatches on them has to compare with == in if-else chains.
     */
    int keyA = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_A);
    int keyB = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_B);
    int keyC = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_C);
    int keyD = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_D);
    int keyE = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_E);
    int keyF = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F);
    int keyG = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_G);
    int keyH = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_H);
    int keyI = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_I);
    int keyJ = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_J);
    int keyK = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_K);
    int keyL = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_L);
    int keyM = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_M);
    int keyN = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_N);
    int keyO = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_O);
    int keyP = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_P);
    int keyQ = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_Q);
    int keyR = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_R);
    int keyS = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_S);
    int keyT = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_T);
    int keyU = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_U);
    int keyV = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_V);
    int keyW = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_W);
    int keyX = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_X);
    int keyY = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_Y);
    int keyZ = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_Z);

    /**
     * Digits are declared 1 through 9 and then 0; the declaration order only sets the order of the
     * resource lookups, since each field reads its own id.
     */
    int key1 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_1);
    int key2 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_2);
    int key3 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_3);
    int key4 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_4);
    int key5 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_5);
    int key6 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_6);
    int key7 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_7);
    int key8 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_8);
    int key9 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_9);
    int key0 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_0);

    /**
     * Each field is tied to one R.integer id. A misspelled id fails at build time through R, but a
     * value missing for some resource configuration fails only at run time, during initialization.
     */
    int keyF1 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F1);
    int keyF2 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F2);
    int keyF3 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F3);
    int keyF4 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F4);
    int keyF5 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F5);
    int keyF6 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F6);
    int keyF7 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F7);
    int keyF8 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F8);
    int keyF9 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F9);
    int keyF10 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F10);
    int keyF11 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F11);
    int keyF12 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_F12);

    /**
     * keyCtrl, keyShift and keyWin read different resource ids from keyCtrlRight, keyShiftRight
     * and keyWinRight further down, so a left and right pair is equal only if the resources give
     * them the same number.
     */
    int keyEsc = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_ESC);
    int keyTab = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_TAB);
    int keyCtrl = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_CTRL);
    int keyShift = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_SHIFT);
    int keyWin = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_WIN);
    int keyEnter = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_ENTER);

    /**
     * keyDel here, keyBack and keyNumDel below are three separate lookups; any equality among them
     * comes only from the resource values.
     */
    int keyIns = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_INS);
    int keyPgUp = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_PgUp);
    int keyPgDn = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_PgDn);
    int keyHome = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_HOME);
    int keyEnd = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_END);
    int keyDel = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_DEL);

    /**
     * These names follow the resource ids as they stand; which number each one carries is set only
     * by the integer in resources, not by any character code in this source.
     */
    int keyLess = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_LESS);
    int keyPlus = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_PLUS);
    int keyLeftBracket = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_LEFT_BRACKET);
    int keyRightBracket = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_RIGHT_BRACKET);
    int keyLeftSlash = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_LEFT_SLASH);
    int keyRightSlash = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_RIGHT_SLASH);

    /**
     * This group is read the same way as the letters, so two fields that hold the same resource
     * value match the same incoming command wherever callers compare with ==.
     */
    int keyComma = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_COMMA);
    int keyPoint = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_POINT);
    int keyBack = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_BACK);
    int keyMarks = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_MARKS);
    int keyWave = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_WAVE);
    int keySemicolon = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_SEMICOLON);

    /**
     * Arrow keys are grouped here, but nothing in this interface ties their values together; the
     * four numbers need not be consecutive.
     */
    int keyLeft = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_LEFT);
    int keyRight = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_RIGHT);
    int keyUp = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_UP);
    int keyDown = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_DOWN);

    /**
     * keyAlt here, keyAltRight and keyAltLeft further down are three distinct resource reads.
     */
    int keyPrtScr = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_PRTSCR);
    int keyScrLock = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_SCR_LOCK);
    int keySpace = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_SPACE);
    int keyAlt = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_ALT);
    int keyPause = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_PAUSE);
    int keyCapLock = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_CAP_LOCK);

    /**
     * NumLock, divide and multiply open the keypad set; the keypad add and subtract fields sit
     * further down, after the keypad digits.
     */
    int keyNumLock = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_LOCK);
    int keyDivide = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_DIVIDE);
    int keyMultiply = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_MULTIPLY);

    /**
     * Right-hand modifiers and keypad keys. Like every field above, each one triggers its own
     * getResources().getInteger call during the single initialization pass.
     */
    int keyShiftRight = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_SHIFT_RIGHT);
    int keyCtrlRight = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_CTRL_RIGHT);
    int keyAltRight = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_ALT_RIGHT);
    int keyWinRight = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_WIN_RIGHT);
    int keyNumDel = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_DEL);
    int keyNum1 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_1);
    int keyNum2 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_2);
    int keyNum3 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_3);
    int keyNum4 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_4);
    int keyNum5 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_5);
    int keyNum6 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_6);
    int keyNum7 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_7);
    int keyNum8 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_8);
    int keyNum9 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_9);
    int keyNum0 = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_0);
    int keyNumAdd = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_ADD);
    int keyNumSubtract = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_NUM_SUBTRACT);
    /**
     * keyAltLeft is declared after the keypad fields; its position changes only when it is looked
     * up, not its value.
     */
    int keyAltLeft = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_ALT_LEFT);

    /**
     * Composite operations (direction, WASD, mouse buttons, scroll) have the same int type and
     * lookup path as single keys, so only the resource value tells a caller which kind a number
     * names.
     */
    int keyOperationDirection = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_DIRECTION);
    int keyOperationWasd = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_WASD);
    int keyOperationMouseLeft = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_LEFT);
    int keyOperationMouseCenter = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_CENTER);
    int keyOperationMouseRight = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_RIGHT);
    int keyOperationMouseForward = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_FORWARD);
    int keyOperationMouseBackward = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_MOUSE_BACKWARD);
    int keyOperationScrollUp = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_SCROLL_UP);
    int keyOperationScrollDown = ViewUtils.getContext().getResources().getInteger(R.integer.COMMAND_OPERATION_SCROLL_DOWN);
}
