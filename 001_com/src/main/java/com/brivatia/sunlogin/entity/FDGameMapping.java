/*
 * Translates numeric input codes into KeyCommands values through one static SparseArray filled
 * when the class is initialized. Codes 4 to 29 give the letters A to Z, and 30 to 39 give the
 * digits 1 to 9 and then 0. Later ranges cover control, function, navigation and keypad keys,
 * mouse buttons and scrolling, and left and right modifiers. A lookup is a plain get on the array,
 * so any code not put returns null.
 */
package com.brivatia.sunlogin.entity;

import android.util.SparseArray;

import app.constants.KeyCommands;

public class FDGameMapping {
    /**
     * Public and mutable, so a put by any caller changes the table for the whole process. Codes 40
     * and 88 both give keyEnter, so inverting the table would keep only one of them.
     */
    public static SparseArray<Integer> FDGameForKeyCommand = new SparseArray<Integer>() {
        {
            put(4, KeyCommands.keyA);
            put(5, KeyCommands.keyB);
            put(6, KeyCommands.keyC);
            put(7, KeyCommands.keyD);
            put(8, KeyCommands.keyE);
            put(9, KeyCommands.keyF);
            put(10, KeyCommands.keyG);
            put(11, KeyCommands.keyH);
            put(12, KeyCommands.keyI);
            put(13, KeyCommands.keyJ);
            put(14, KeyCommands.keyK);
            put(15, KeyCommands.keyL);
            put(16, KeyCommands.keyM);
            put(17, KeyCommands.keyN);
            put(18, KeyCommands.keyO);
            put(19, KeyCommands.keyP);
            put(20, KeyCommands.keyQ);
            put(21, KeyCommands.keyR);
            put(22, KeyCommands.keyS);
            put(23, KeyCommands.keyT);
            put(24, KeyCommands.keyU);
            put(25, KeyCommands.keyV);
            put(26, KeyCommands.keyW);
            put(27, KeyCommands.keyX);
            put(28, KeyCommands.keyY);
            put(29, KeyCommands.keyZ);
            // Digits run 1 to 9 first and 0 last, so code 39, not code 30, gives key0.
            put(30, KeyCommands.key1);
            put(31, KeyCommands.key2);
            put(32, KeyCommands.key3);
            put(33, KeyCommands.key4);
            put(34, KeyCommands.key5);
            put(35, KeyCommands.key6);
            put(36, KeyCommands.key7);
            put(37, KeyCommands.key8);
            put(38, KeyCommands.key9);
            put(39, KeyCommands.key0);
            //Enter回车键
            put(40, KeyCommands.keyEnter);
            put(41, KeyCommands.keyEsc);
            put(42, KeyCommands.keyBack);//退格
            put(43, KeyCommands.keyTab);
            put(44, KeyCommands.keySpace);
            put(45, KeyCommands.keyLess);// -
            put(46, KeyCommands.keyPlus);// +
            put(47, KeyCommands.keyLeftBracket);// [
            put(48, KeyCommands.keyRightBracket);// ]
            put(49, KeyCommands.keyRightSlash);// \
            // Code 50 is not put, so the table jumps from 49 to 51 and get(50) returns null.
            put(51, KeyCommands.keySemicolon);// ;
            put(52, KeyCommands.keyMarks);// '
            put(53, KeyCommands.keyWave);// ~
            put(54, KeyCommands.keyComma);// ,
            put(55, KeyCommands.keyPoint);// .
            put(56, KeyCommands.keyLeftSlash);// /
            put(57, KeyCommands.keyCapLock);
            // Codes 58 to 69 give F1 to F12 in order, so code 57 + n gives Fn; for example, 62
            // gives keyF5.
            put(58, KeyCommands.keyF1);
            put(59, KeyCommands.keyF2);
            put(60, KeyCommands.keyF3);
            put(61, KeyCommands.keyF4);
            put(62, KeyCommands.keyF5);
            put(63, KeyCommands.keyF6);
            put(64, KeyCommands.keyF7);
            put(65, KeyCommands.keyF8);
            put(66, KeyCommands.keyF9);
            put(67, KeyCommands.keyF10);
            put(68, KeyCommands.keyF11);
            put(69, KeyCommands.keyF12);
            put(70, KeyCommands.keyPrtScr);
            put(71, KeyCommands.keyScrLock);
            put(72, KeyCommands.keyPause);
            //Insert
            put(73, KeyCommands.keyIns);
            put(74, KeyCommands.keyHome);
            put(75, KeyCommands.keyPgUp);
            put(76, KeyCommands.keyDel);
            put(77, KeyCommands.keyEnd);
            put(78, KeyCommands.keyPgDn);
            // The arrows run right, left, down, up on 79 to 82, not in the order their names might
            // suggest.
            put(79, KeyCommands.keyRight);//right key
            put(80, KeyCommands.keyLeft);//left
            put(81, KeyCommands.keyDown);//down
            put(82, KeyCommands.keyUp);//up
            put(83, KeyCommands.keyNumLock);
            put(84, KeyCommands.keyDivide);
            put(85, KeyCommands.keyMultiply);
            put(86, KeyCommands.keyNumSubtract);
            put(87, KeyCommands.keyNumAdd);
            // Code 88 gives keyEnter, the same value as code 40, so both send the same command.
            put(88, KeyCommands.keyEnter);
            // Keypad digits follow the same order as the top row: 89 to 97 give 1 to 9, and 98
            // gives 0.
            put(89, KeyCommands.keyNum1);
            put(90, KeyCommands.keyNum2);
            put(91, KeyCommands.keyNum3);
            put(92, KeyCommands.keyNum4);
            put(93, KeyCommands.keyNum5);
            put(94, KeyCommands.keyNum6);
            put(95, KeyCommands.keyNum7);
            put(96, KeyCommands.keyNum8);
            put(97, KeyCommands.keyNum9);
            put(98, KeyCommands.keyNum0);
            put(99, KeyCommands.keyNumDel);
            // 鼠标左键
            put(100, KeyCommands.keyOperationMouseLeft);
            //鼠标右键
            put(101, KeyCommands.keyOperationMouseRight);
            //鼠标中键
            put(102, KeyCommands.keyOperationMouseCenter);

            //鼠标前进
            put(103, KeyCommands.keyOperationMouseForward);
            //鼠标后退
            put(104, KeyCommands.keyOperationMouseBackward);
            //鼠标上翻页
            put(105, KeyCommands.keyOperationScrollUp);
            //鼠标下翻页
            put(106, KeyCommands.keyOperationScrollDown);
            // Code 107 is not put, so the modifiers start at 108. Left Shift, Ctrl, Win and Alt
            // sit on 108 to 111, and the right-hand ones on 112 to 115 in the same order.
            put(108, KeyCommands.keyShift);//LeftShift
            put(109, KeyCommands.keyCtrl);//LeftCtrl
            put(110, KeyCommands.keyWin);//LeftWin
            put(111, KeyCommands.keyAlt);//LeftAlt
            put(112, KeyCommands.keyShiftRight);//RightShift
            put(113, KeyCommands.keyCtrlRight);//RightCtrl
            put(114, KeyCommands.keyWinRight);//RightWin
            put(115, KeyCommands.keyAltRight);//RightAlt
        }
    };
}
