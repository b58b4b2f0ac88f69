/*
 * Builds the built-in on-screen control layouts for eight game presets as lists of
 * GameOperationWrapper objects, and hands them out by preset index. The generation* overloads form
 * a chain. The short forms fill in a default size, gamepad type and alpha, and end at one of three
 * builders. Each builder sets the operation type (0 for keyboard, 1 for mouse, 2 for gamepad),
 * wraps a single key code in a list and stores the position. Each per-game method reads the
 * current screen width and height and converts dp offsets to pixels with dp2px, then places each
 * control relative to the left/top or the right/bottom edge. getItemOperation builds all eight
 * layouts on its first call and caches them in a static map, whose keys follow the same index
 * order as the names from getDefaultStrKeyBoard.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GameOperationWrapper;

import app.constants.KeyCommands;
import app.ads2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static: the class acts as a set of factory functions plus one shared cache, and
 * holds no per-instance state.
 */
public class KeyBoardDefaultGeneration {

    /**
     * Maps preset index 0 to 7 to its generated layout. It stays null until the first
     * getItemOperation call fills it. Every caller asking for the same index then receives the
     * same list object.
     */
    private static HashMap<Integer, ArrayList<GameOperationWrapper>> defaultGameOperation;

//    生成默认大小的摇杆操作
    public static GameOperationWrapper generationGamePadGameOperation(int keyValue, int x, int y) {
        // Default-size gamepad: passes size type 1. The next overloads then add gamepad type 1 and
        // alpha 102 before reaching the six-argument builder.
        return KeyBoardDefaultGeneration.generationGamePadGameOperation(keyValue, 1, x, y);
    }

//生成默认大小的键盘操作
    public static GameOperationWrapper generationKeyBoardGameOperation(int keyValue, int x, int y) {
        // Default-size keyboard control: passes size type 2, and the four-coordinate overload then
        // adds alpha 102. Most keys in the layouts below are built through here.
        return KeyBoardDefaultGeneration.generationKeyBoardGameOperation(keyValue, 2, x, y);
    }

//生成默认大小的鼠标操作
    public static GameOperationWrapper generationMouseGameOperation(int keyValue, int x, int y) {
        // Default-size mouse control: passes size type 3, then alpha 102 is added. Layouts that
        // want a different size call the sizeType overload directly, as the LoL right mouse button
        // does with 8.
        return KeyBoardDefaultGeneration.generationMouseGameOperation(keyValue, 3, x, y);
    }

//    生成摇杆操作
    public static GameOperationWrapper generationGamePadGameOperation(int keyValue, int sizeType, int x, int y) {
        // Supplies gamepad type 1 when the caller gives only a size. Callers needing another
        // gamepad type use the five-argument form.
        return KeyBoardDefaultGeneration.generationGamePadGameOperation(keyValue, sizeType, x, y, 1);
    }

//生成键盘操作
    public static GameOperationWrapper generationKeyBoardGameOperation(int keyValue, int sizeType, int x, int y) {
        // Supplies alpha 102. Every keyboard control in the per-game layouts passes through this
        // overload, so they all share that alpha value.
        return KeyBoardDefaultGeneration.generationKeyBoardGameOperation(keyValue, sizeType, x, y, 102);
    }

//生成鼠标操作
    public static GameOperationWrapper generationMouseGameOperation(int keyValue, int sizeType, int x, int y) {
        // Supplies the same alpha, 102, for mouse controls. Every mouse control in the layouts
        // below is built through this overload.
        return KeyBoardDefaultGeneration.generationMouseGameOperation(keyValue, sizeType, x, y, 102);
    }

//生成指定类型的摇杆操作
    public static GameOperationWrapper generationGamePadGameOperation(int keyValue, int sizeType, int x, int y, int gamePadType) {
        // Supplies alpha 102, so the six-argument builder is reached with every field given.
        return KeyBoardDefaultGeneration.generationGamePadGameOperation(keyValue, sizeType, x, y, gamePadType, 102);
    }

//生成具有透明度的摇杆操作
    public static GameOperationWrapper generationGamePadGameOperation(int keyValue, int sizeType, int x, int y, int gamePadType, int alpha) {
        // Gamepad builder: sets operation type 2 and press type 0, then the gamepad type, alpha,
        // size, one-element key list and position. The x and y pixel values are stored exactly as
        // passed; this method does no clamping to the screen.
        return new GameOperationWrapper()
                .setOperationPressType(0)
                .setOperationType(2)
                .setGamePadType(gamePadType)
                .setGamePadAlpha(alpha)
                .setOperationSize(sizeType)
                .setKeyBoardInfo(generationKeyCodes(keyValue))
                .setOperationLocationX(x)
                .setOperationLocationY(y);
    }

//生成具有透明度的键盘操作
    public static GameOperationWrapper generationKeyBoardGameOperation(int keyValue, int sizeType, int x, int y, int alpha) {
        // Keyboard builder: sets operation type 0 and press type 0. It never calls setGamePadType,
        // so that field keeps whatever GameOperationWrapper starts with. The alpha is still stored
        // through setGamePadAlpha, the same setter the gamepad builder uses.
        return new GameOperationWrapper()
                .setOperationPressType(0)
                .setOperationType(0)
                .setOperationSize(sizeType)
                .setGamePadAlpha(alpha)
                .setKeyBoardInfo(generationKeyCodes(keyValue))
                .setOperationLocationX(x)
                .setOperationLocationY(y);
    }
//    生成具有透明度的鼠标操作
    public static GameOperationWrapper generationMouseGameOperation(int keyValue, int sizeType, int x, int y, int alpha) {
        // Mouse builder: the same steps as the keyboard builder but with operation type 1. The
        // keyValue here is a mouse-button command such as keyOperationMouseLeft, rather than a
        // keyboard key.
        return new GameOperationWrapper()
                .setOperationPressType(0)
                .setOperationType(1)
                .setOperationSize(sizeType)
                .setGamePadAlpha(alpha)
                .setKeyBoardInfo(generationKeyCodes(keyValue))
                .setOperationLocationX(x)
                .setOperationLocationY(y);
    }

//    生成键值的数组
    public static ArrayList<Integer> generationKeyCodes(int codes) {
        // Each call makes a fresh list holding exactly the one code passed in, so no two wrappers
        // share a key list.
        ArrayList<Integer> keyCodes = new ArrayList<>();
        keyCodes.add(codes);
        return keyCodes;
    }

    /**
     * Converts through ScreenUtils.dpToPx on every call, with no cached density. The layout
     * methods therefore repeat the conversion for each offset, and each result depends on the
     * context passed.
     */
    private static int dp2px(int dp, Context context) {
        return ScreenUtils.dpToPx(dp, context);
    }

//生成英雄联盟的操作
    public static ArrayList<GameOperationWrapper> generationLolKeyBoard(@NonNull Context context) {
        // Returns a new list on each call. Only getItemOperation keeps a generated layout around.
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        // Width and height are read once per call. Every right-side x is width minus a dp offset
        // and every bottom y is height minus a dp offset, so those controls keep the same dp
        // distance from the right and bottom edges on any screen size.
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // A 20 dp gap from the left and top edges. Esc, plus the columns and rows that hug an
        // edge, are placed by it.
        int basePadding = dp2px(20, context);
        // 第三列Y参考值，用于后续第三列使用
        int third_y = height - dp2px(60, context);

        //第一列
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // Keys 1 to 4 form a column under Esc at x = basePadding. Their y values are 70, 120, 170
        // and 220 dp, so each key sits 50 dp below the one before; Esc itself is at 20 dp.
        GameOperationWrapper key_1 = generationKeyBoardGameOperation(KeyCommands.key1, basePadding, dp2px(70, context));
        GameOperationWrapper key_2 = generationKeyBoardGameOperation(KeyCommands.key2, basePadding, dp2px(120, context));
        GameOperationWrapper key_3 = generationKeyBoardGameOperation(KeyCommands.key3, basePadding, dp2px(170, context));
        GameOperationWrapper key_4 = generationKeyBoardGameOperation(KeyCommands.key4, basePadding, dp2px(220, context));

        //第三列
        GameOperationWrapper key_y = generationKeyBoardGameOperation(KeyCommands.keyY, basePadding, third_y);
        // Bottom-left row on third_y, 60 dp above the bottom edge: Y at basePadding, then P, B and
        // Space at 70, 120 and 170 dp from the left.
        GameOperationWrapper key_p = generationKeyBoardGameOperation(KeyCommands.keyP, dp2px(70, context), third_y);
        GameOperationWrapper key_b = generationKeyBoardGameOperation(KeyCommands.keyB, dp2px(120, context), third_y);
        GameOperationWrapper key_space = generationKeyBoardGameOperation(KeyCommands.keySpace, dp2px(170, context), third_y);

        //第二列
        GameOperationWrapper key_f1 = generationKeyBoardGameOperation(KeyCommands.keyF1, width - dp2px(210, context), basePadding);
        // F1 to F3 and Tab form a top-right row with 50 dp steps. For example, with a 2000 px wide
        // screen and 2 px per dp, F1 x = 2000 − 420 = 1580 and Tab x = 2000 − 120 = 1880, both at
        // y = basePadding.
        GameOperationWrapper key_f2 = generationKeyBoardGameOperation(KeyCommands.keyF2, width - dp2px(160, context), basePadding);
        GameOperationWrapper key_f3 = generationKeyBoardGameOperation(KeyCommands.keyF3, width - dp2px(110, context), basePadding);
        GameOperationWrapper key_tab = generationKeyBoardGameOperation(KeyCommands.keyTab, width - dp2px(60, context), basePadding);

        //下方
        GameOperationWrapper mouse_left_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, width - dp2px(68, context), height - dp2px(68, context));
        // The right mouse button is given size type 8 explicitly. The left one on the previous
        // line goes through the default-size overload and so gets size type 3.
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseRight, 8, width - dp2px(160, context), height - dp2px(108, context));

        //技能 "QWER"
        GameOperationWrapper skill_q = generationKeyBoardGameOperation(KeyCommands.keyQ, (width - dp2px(218, context)), height - dp2px(82, context));
        // Q, W, E and R step up and to the right near the bottom-right corner: their right offsets
        // are 218, 201, 155 and 107 dp and their bottom offsets are 82, 130, 156 and 154 dp. D and
        // F sit further left on third_y.
        GameOperationWrapper skill_w = generationKeyBoardGameOperation(KeyCommands.keyW, (width - dp2px(201, context)), height - dp2px(130, context));
        GameOperationWrapper skill_e = generationKeyBoardGameOperation(KeyCommands.keyE, (width - dp2px(155, context)), height - dp2px(156, context));
        GameOperationWrapper skill_r = generationKeyBoardGameOperation(KeyCommands.keyR, (width - dp2px(107, context)), height - dp2px(154, context));
        GameOperationWrapper skill_d = generationKeyBoardGameOperation(KeyCommands.keyD, (width - dp2px(324, context)), third_y);
        GameOperationWrapper skill_f = generationKeyBoardGameOperation(KeyCommands.keyF, (width - dp2px(272, context)), third_y);

        // The list holds 21 wrappers. They are added by screen area (left column, bottom row, top
        // row, mice, skills), not in the order of their coordinates.
        gameOperations.add(esc);
        gameOperations.add(key_1);
        gameOperations.add(key_2);
        gameOperations.add(key_3);
        gameOperations.add(key_4);
        gameOperations.add(key_y);
        gameOperations.add(key_p);
        gameOperations.add(key_b);
        gameOperations.add(key_space);
        gameOperations.add(key_f1);
        gameOperations.add(key_f2);
        gameOperations.add(key_f3);
        gameOperations.add(key_tab);
        gameOperations.add(mouse_left_bottom);
        gameOperations.add(mouse_right_bottom);
        gameOperations.add(skill_q);
        gameOperations.add(skill_w);
        gameOperations.add(skill_e);
        gameOperations.add(skill_r);
        gameOperations.add(skill_d);
        gameOperations.add(skill_f);

        return gameOperations;
    }


//生成第一人称射击类游戏默认按键
    public static ArrayList<GameOperationWrapper> generationFpsKeyBoard(@NonNull Context context) {
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // Unlike LoL, this layout has a single bottom reference row, second_y, 64 dp above the
        // bottom edge.
        int basePadding = dp2px(20, context);
        // 第二行Y参考值，用于后续第二行使用
        int second_y = height - dp2px(64, context);

        //第一列
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // Tab, Shift and Ctrl stack under Esc at 78, 128 and 178 dp. The next line adds a
        // default-size WASD gamepad 40 dp from the left and 122 dp above the bottom.
        GameOperationWrapper keyTAb = generationKeyBoardGameOperation(KeyCommands.keyTab, basePadding, dp2px(78, context));
        GameOperationWrapper keyShift = generationKeyBoardGameOperation(KeyCommands.keyShift, basePadding, dp2px(128, context));
        GameOperationWrapper keyCtrl = generationKeyBoardGameOperation(KeyCommands.keyCtrl, basePadding, dp2px(178, context));
        //gamepad wasd
        GameOperationWrapper gamePad = generationGamePadGameOperation(KeyCommands.keyOperationWasd, dp2px(40, context), height - dp2px(122, context));

        //第二行
        GameOperationWrapper key_f = generationKeyBoardGameOperation(KeyCommands.keyF, dp2px(144, context), second_y);
        // F, G, V and B run along second_y at 144, 194, 244 and 294 dp from the left, 50 dp apart.
        GameOperationWrapper key_g = generationKeyBoardGameOperation(KeyCommands.keyG, dp2px(194, context), second_y);
        GameOperationWrapper key_v = generationKeyBoardGameOperation(KeyCommands.keyV, dp2px(244, context), second_y);
        GameOperationWrapper key_b = generationKeyBoardGameOperation(KeyCommands.keyB, dp2px(294, context), second_y);


        //第三行
        GameOperationWrapper key_1 = generationKeyBoardGameOperation(KeyCommands.key1, width - dp2px(210, context), basePadding);
        // The number keys take the same top-right offsets (210 to 60 dp) that the LoL layout uses
        // for F1 to Tab.
        GameOperationWrapper key_2 = generationKeyBoardGameOperation(KeyCommands.key2, width - dp2px(160, context), basePadding);
        GameOperationWrapper key_3 = generationKeyBoardGameOperation(KeyCommands.key3, width - dp2px(110, context), basePadding);
        GameOperationWrapper key_4 = generationKeyBoardGameOperation(KeyCommands.key4, width - dp2px(60, context), basePadding);

        //鼠标
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseRight, 4, width - dp2px(76, context), dp2px(115, context));
        // The mouse buttons use explicit size types: 4 for the right button on the previous line,
        // placed 115 dp from the top, and 5 for this left button near the bottom-right corner.
        GameOperationWrapper mouse_left_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, 5, width - dp2px(82, context), height - dp2px(98, context));

        // 右边下方
        GameOperationWrapper keySpace = generationKeyBoardGameOperation(KeyCommands.keySpace, width - dp2px(156, context), second_y);
        // Space sits on second_y near the right edge. Q, E and R sit higher, at 116, 153 and 154
        // dp above the bottom, with right offsets that shrink from 168 to 68 dp.
        GameOperationWrapper keyQ = generationKeyBoardGameOperation(KeyCommands.keyQ, width - dp2px(168, context), height - dp2px(116, context));
        GameOperationWrapper keyE = generationKeyBoardGameOperation(KeyCommands.keyE, width - dp2px(124, context), height - dp2px(153, context));
        GameOperationWrapper keyR = generationKeyBoardGameOperation(KeyCommands.keyR, width - dp2px(68, context), height - dp2px(154, context));

        // The list holds 19 wrappers, with the gamepad fifth, right after the left column.
        gameOperations.add(esc);
        gameOperations.add(keyTAb);
        gameOperations.add(keyShift);
        gameOperations.add(keyCtrl);
        gameOperations.add(gamePad);
        gameOperations.add(key_f);
        gameOperations.add(key_g);
        gameOperations.add(key_v);
        gameOperations.add(key_b);
        gameOperations.add(key_1);
        gameOperations.add(key_2);
        gameOperations.add(key_3);
        gameOperations.add(key_4);
        gameOperations.add(mouse_right_bottom);
        gameOperations.add(mouse_left_bottom);
        gameOperations.add(keySpace);
        gameOperations.add(keyQ);
        gameOperations.add(keyE);
        gameOperations.add(keyR);
        // The list is returned uncached, like every per-game builder here.
        return gameOperations;
    }
//生成地下城与勇士默认按键
    public static ArrayList<GameOperationWrapper> generationDNFKeyBoard(@NonNull Context context) {
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // Three bottom reference rows are set up next: first_y, second_y and third_y at 174, 110
        // and 60 dp above the bottom edge. The right-hand key grid uses them.
        int basePadding = dp2px(20, context);
        // 第三行Y参考值，用于后续第三行使用
        int third_y = height - dp2px(60, context);
        // 第二行Y参考值，用于后续第二行使用
        int second_y = height - dp2px(110, context);
        // 第一行Y参考值，用于后续第一行使用
        int first_y = height - dp2px(174, context);


        //第一行
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // Keys 1 to 4 follow Esc along the top edge at 70, 120, 170 and 220 dp. These are the same
        // steps LoL uses for its vertical number column.
        GameOperationWrapper key_1 = generationKeyBoardGameOperation(KeyCommands.key1, dp2px(70, context), basePadding);
        GameOperationWrapper key_2 = generationKeyBoardGameOperation(KeyCommands.key2, dp2px(120, context), basePadding);
        GameOperationWrapper key_3 = generationKeyBoardGameOperation(KeyCommands.key3, dp2px(170, context), basePadding);
        GameOperationWrapper key_4 = generationKeyBoardGameOperation(KeyCommands.key4, dp2px(220, context), basePadding);
        // This gamepad carries keyOperationDirection instead of keyOperationWasd. Its default size
        // and its position of 40 dp from the left and 122 dp above the bottom match the FPS
        // gamepad.
        GameOperationWrapper gamePad = generationGamePadGameOperation(KeyCommands.keyOperationDirection, dp2px(40, context), height - dp2px(122, context));

        // Both mouse buttons use size type 4 and share x = width − 76 dp. They are stacked 20 dp
        // and 88 dp from the top edge.
        GameOperationWrapper mouse_left_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, 4, width - dp2px(76, context), basePadding);
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseRight, 4, width - dp2px(76, context), dp2px(88, context));

        // 右下方
        GameOperationWrapper keyX = generationKeyBoardGameOperation(KeyCommands.keyX, 3, width - dp2px(242, context), first_y);
        // X, Z, C and Space are size type 3 and sit on first_y, 58 dp apart (right offsets 242,
        // 184, 126 and 68 dp).
        GameOperationWrapper keyZ = generationKeyBoardGameOperation(KeyCommands.keyZ, 3, width - dp2px(184, context), first_y);
        GameOperationWrapper keyC = generationKeyBoardGameOperation(KeyCommands.keyC, 3, width - dp2px(126, context), first_y);
        GameOperationWrapper keySpace = generationKeyBoardGameOperation(KeyCommands.keySpace, 3, width - dp2px(68, context), first_y);

        // Q to Y on second_y and, below, A to H on third_y share the right offsets 310 to 60 dp in
        // 50 dp steps. Together they form a two-row, six-column grid.
        GameOperationWrapper keyQ = generationKeyBoardGameOperation(KeyCommands.keyQ,width - dp2px(310, context), second_y);
        GameOperationWrapper keyW = generationKeyBoardGameOperation(KeyCommands.keyW,width - dp2px(260, context), second_y);
        GameOperationWrapper keyE = generationKeyBoardGameOperation(KeyCommands.keyE,width - dp2px(210, context), second_y);
        GameOperationWrapper keyR = generationKeyBoardGameOperation(KeyCommands.keyR,width - dp2px(160, context), second_y);
        GameOperationWrapper keyT = generationKeyBoardGameOperation(KeyCommands.keyT,width - dp2px(110, context), second_y);
        GameOperationWrapper keyY = generationKeyBoardGameOperation(KeyCommands.keyY, (width - dp2px(60, context)), second_y);

        GameOperationWrapper keyA = generationKeyBoardGameOperation(KeyCommands.keyA,(width - dp2px(310, context)), third_y);
        GameOperationWrapper keyS = generationKeyBoardGameOperation(KeyCommands.keyS,(width - dp2px(260, context)), third_y);
        GameOperationWrapper keyD = generationKeyBoardGameOperation(KeyCommands.keyD,(width - dp2px(210, context)), third_y);
        GameOperationWrapper keyF = generationKeyBoardGameOperation(KeyCommands.keyF,(width - dp2px(160, context)), third_y);
        GameOperationWrapper keyG = generationKeyBoardGameOperation(KeyCommands.keyG,(width - dp2px(110, context)), third_y);
        GameOperationWrapper keyH = generationKeyBoardGameOperation(KeyCommands.keyH,(width - dp2px(60, context)), third_y);

        // The list holds 24 wrappers, added top-left first, then the gamepad and mice, then the
        // right-hand rows from top to bottom.
        gameOperations.add(esc);
        gameOperations.add(key_1);
        gameOperations.add(key_2);
        gameOperations.add(key_3);
        gameOperations.add(key_4);
        gameOperations.add(gamePad);
        gameOperations.add(mouse_left_bottom);
        gameOperations.add(mouse_right_bottom);
        gameOperations.add(keyX);
        gameOperations.add(keyZ);
        gameOperations.add(keyC);
        gameOperations.add(keySpace);
        gameOperations.add(keyQ);
        gameOperations.add(keyW);
        gameOperations.add(keyE);
        gameOperations.add(keyR);
        gameOperations.add(keyT);
        gameOperations.add(keyY);
        gameOperations.add(keyA);
        gameOperations.add(keyS);
        gameOperations.add(keyD);
        gameOperations.add(keyF);
        gameOperations.add(keyG);
        gameOperations.add(keyH);
        // A new list is returned; the cache lives only in getItemOperation.
        return gameOperations;
    }
//生成守望先锋的默认按键
    public static ArrayList<GameOperationWrapper> generationWatchKeyBoard(@NonNull Context context) {
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int basePadding = dp2px(20, context);
        // 第二行Y参考值，用于后续第二行使用
        int second_y = height - dp2px(64, context);

        //第一行
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // Keys 1 and 2 follow Esc along the top edge at 70 and 120 dp.
        GameOperationWrapper key_1 = generationKeyBoardGameOperation(KeyCommands.key1, dp2px(70, context), basePadding);
        GameOperationWrapper key_2 = generationKeyBoardGameOperation(KeyCommands.key2, dp2px(120, context), basePadding);

        //第一列
        GameOperationWrapper key_shift = generationKeyBoardGameOperation(KeyCommands.keyShift, basePadding, dp2px(128, context));
        // Shift and Ctrl take the same left-column spots as in the FPS layout, 128 and 178 dp from
        // the top.
        GameOperationWrapper key_ctrl = generationKeyBoardGameOperation(KeyCommands.keyCtrl, basePadding, dp2px(178, context));

        //第二行
        GameOperationWrapper gamePad = generationGamePadGameOperation(KeyCommands.keyOperationWasd, dp2px(40, context), height - dp2px(122, context));
        // The right mouse button matches the FPS spot and size (width − 76 dp, 115 dp, size 4).
        // The left button on the next line is size 5, at 112 dp from the right and 88 dp above the
        // bottom.
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseRight, 4, width - dp2px(76, context), dp2px(115, context));
        GameOperationWrapper mouse_left_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, 5, width - dp2px(112, context), height - dp2px(88, context));

        // Q and Space sit on second_y, 64 dp above the bottom. E and R sit higher, at 124 and 144
        // dp above it.
        GameOperationWrapper skill_q = generationKeyBoardGameOperation(KeyCommands.keyQ, (width - dp2px(219, context)), second_y);
        GameOperationWrapper skill_space1 = generationKeyBoardGameOperation(KeyCommands.keySpace, (width - dp2px(163, context)), second_y);
        GameOperationWrapper skill_e = generationKeyBoardGameOperation(KeyCommands.keyE, (width - dp2px(150, context)), height - dp2px(124, context));
        GameOperationWrapper skill_r = generationKeyBoardGameOperation(KeyCommands.keyR, (width - dp2px(90, context)), height - dp2px(144, context));

        //第三行
        GameOperationWrapper key_z1 = generationKeyBoardGameOperation(KeyCommands.keyZ, width - dp2px(160, context), basePadding);
        // Z, C and H fill the last three slots of the shared top-right row (right offsets 160, 110
        // and 60 dp).
        GameOperationWrapper key_c = generationKeyBoardGameOperation(KeyCommands.keyC, width - dp2px(110, context), basePadding);
        GameOperationWrapper key_h = generationKeyBoardGameOperation(KeyCommands.keyH, width - dp2px(60, context), basePadding);

        // The list holds 15 wrappers. The top-right keys come before the mice, which differs from
        // their creation order.
        gameOperations.add(esc);
        gameOperations.add(key_1);
        gameOperations.add(key_2);
        gameOperations.add(key_shift);
        gameOperations.add(key_ctrl);
        gameOperations.add(gamePad);
        gameOperations.add(key_z1);
        gameOperations.add(key_c);
        gameOperations.add(key_h);
        gameOperations.add(mouse_right_bottom);
        gameOperations.add(mouse_left_bottom);
        gameOperations.add(skill_q);
        gameOperations.add(skill_space1);
        gameOperations.add(skill_e);
        gameOperations.add(skill_r);

        return gameOperations;
    }
//生成赛车游戏的默认按键
    public static ArrayList<GameOperationWrapper> generationCarKeyBoard(@NonNull Context context) {
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // No reference rows here: every bottom offset is written inline as height minus a dp
        // value.
        int basePadding = dp2px(20, context);
        //第一行
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        //方向键
        GameOperationWrapper key_left = generationKeyBoardGameOperation(KeyCommands.keyLeft, 4, basePadding, height - dp2px(80, context));
        // The arrow keys are all size type 4. Left, Down and Right sit on height − 80 dp at 20, 88
        // and 156 dp from the left, and Up sits above Down at height − 180 dp.
        GameOperationWrapper key_down = generationKeyBoardGameOperation(KeyCommands.keyDown, 4, dp2px(88, context), height - dp2px(80, context));
        GameOperationWrapper key_up = generationKeyBoardGameOperation(KeyCommands.keyUp, 4,dp2px(88, context), height - dp2px(180, context));
        GameOperationWrapper key_right = generationKeyBoardGameOperation(KeyCommands.keyRight, 4,dp2px(156, context), height - dp2px(80, context));

        // The wrapper on this line carries keyOperationMouseLeft and sits 20 dp from the top. The
        // next one carries keyOperationMouseRight, 88 dp from the top, at the same x of width − 76
        // dp.
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, 4,width - dp2px(76, context), basePadding);
        GameOperationWrapper mouse_left_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseRight, 4,width - dp2px(76, context), dp2px(88, context));

        // R and F stack at the right edge, at width − 68 dp, 164 and 214 dp from the top.
        GameOperationWrapper key_r = generationKeyBoardGameOperation(KeyCommands.keyR, width - dp2px(68, context),  dp2px(164, context));
        GameOperationWrapper key_f = generationKeyBoardGameOperation(KeyCommands.keyF, width - dp2px(68, context), dp2px(214, context));

        //右下角 CTRL, SHIFT, 空格
        GameOperationWrapper key_ctrl = generationKeyBoardGameOperation(KeyCommands.keyCtrl, 4,width - dp2px(220, context), height - dp2px(80, context));
        // Ctrl, Shift and Space form a size-4 row on height − 80 dp, 72 dp apart (right offsets
        // 220, 148 and 76 dp).
        GameOperationWrapper key_shift = generationKeyBoardGameOperation(KeyCommands.keyShift, 4,width - dp2px(148, context), height - dp2px(80, context));
        GameOperationWrapper key_space = generationKeyBoardGameOperation(KeyCommands.keySpace, 4,width - dp2px(76, context), height - dp2px(80, context));


        // The list holds 12 wrappers.
        gameOperations.add(esc);
        gameOperations.add(key_left);
        gameOperations.add(key_down);
        gameOperations.add(key_up);
        gameOperations.add(key_right);
        gameOperations.add(mouse_right_bottom);
        gameOperations.add(mouse_left_bottom);
        gameOperations.add(key_r);
        gameOperations.add(key_f);
        gameOperations.add(key_ctrl);
        gameOperations.add(key_shift);
        gameOperations.add(key_space);
        return gameOperations;
    }
//生成war3默认按键
    public static ArrayList<GameOperationWrapper> generationWarCraftKeyBoard(@NonNull Context context) {
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // Three bottom reference rows follow at 56, 104 and 152 dp above the bottom, a 48 dp
        // pitch. Both key grids below use them.
        int basePadding = dp2px(20, context);
        // 第三行Y参考值，用于后续第三行使用
        int third_y = height - dp2px(56, context);
        // 第二行Y参考值，用于后续第二行使用
        int second_y = height - dp2px(104, context);
        // 第一行Y参考值，用于后续第一行使用
        int first_y = height - dp2px(152, context);
        //第一行
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // Shift, Alt and Ctrl stack under Esc at 70, 120 and 170 dp from the top.
        GameOperationWrapper key_shift = generationKeyBoardGameOperation(KeyCommands.keyShift, basePadding, dp2px(70, context));
        GameOperationWrapper key_alt = generationKeyBoardGameOperation(KeyCommands.keyAlt, basePadding, dp2px(120, context));
        GameOperationWrapper key_ctrl = generationKeyBoardGameOperation(KeyCommands.keyCtrl, basePadding, dp2px(170, context));
        // This gamepad is 20 dp from the left rather than the 40 dp used in the other layouts, and
        // 123 dp above the bottom.
        GameOperationWrapper gamePad = generationGamePadGameOperation(KeyCommands.keyOperationWasd, dp2px(20, context), height - dp2px(123, context));

        //第二行
        GameOperationWrapper key_f1 = generationKeyBoardGameOperation(KeyCommands.keyF1, dp2px(124, context), first_y);
        // F1 to F4 on first_y, C T Y L on second_y and B F M N on third_y share the x values 124,
        // 172, 220 and 268 dp. Together they form a 4×3 grid with 48 dp steps both ways.
        GameOperationWrapper key_f2 = generationKeyBoardGameOperation(KeyCommands.keyF2, dp2px(172, context), first_y);
        GameOperationWrapper key_f3 = generationKeyBoardGameOperation(KeyCommands.keyF3, dp2px(220, context), first_y);
        GameOperationWrapper key_f4 = generationKeyBoardGameOperation(KeyCommands.keyF4, dp2px(268, context), first_y);


        GameOperationWrapper key_c = generationKeyBoardGameOperation(KeyCommands.keyC, dp2px(124, context), second_y);
        GameOperationWrapper key_t = generationKeyBoardGameOperation(KeyCommands.keyT, dp2px(172, context), second_y);
        GameOperationWrapper key_y = generationKeyBoardGameOperation(KeyCommands.keyY, dp2px(220, context), second_y);
        GameOperationWrapper key_l = generationKeyBoardGameOperation(KeyCommands.keyL, dp2px(268, context), second_y);

        GameOperationWrapper key_b = generationKeyBoardGameOperation(KeyCommands.keyB, dp2px(124, context), third_y);
        GameOperationWrapper key_f = generationKeyBoardGameOperation(KeyCommands.keyF, dp2px(172, context), third_y);
        GameOperationWrapper key_m = generationKeyBoardGameOperation(KeyCommands.keyM, dp2px(220, context), third_y);
        GameOperationWrapper key_n = generationKeyBoardGameOperation(KeyCommands.keyN, dp2px(268, context), third_y);

        // Right mouse is size 8. Tab and Space on the next lines are size 3 with explicit offsets,
        // placed diagonally above the right button.
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseRight, 8,width - dp2px(108, context), height - dp2px(108, context));
        GameOperationWrapper key_tab = generationKeyBoardGameOperation(KeyCommands.keyTab, 3,width - dp2px(84, context),height - dp2px(168, context));
        //空格
        GameOperationWrapper key_space = generationKeyBoardGameOperation(KeyCommands.keySpace,3,width - dp2px(144, context),height - dp2px(144, context));
        // The left mouse button uses the default-size overload, so it gets size type 3.
        GameOperationWrapper mouse_left_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, width - dp2px(168, context),height - dp2px(84, context));


        //数字键与 R Q E
        GameOperationWrapper key_1 = generationKeyBoardGameOperation(KeyCommands.key1, width - dp2px(320, context), first_y);
        // Keys 1 to 6 with R, Q and E form a 3×3 grid: right offsets 320, 272 and 224 dp across
        // the first_y, second_y and third_y rows. This mirrors the left grid's 48 dp step.
        GameOperationWrapper key_2 = generationKeyBoardGameOperation(KeyCommands.key2, width - dp2px(272, context), first_y);
        GameOperationWrapper key_3 = generationKeyBoardGameOperation(KeyCommands.key3, width - dp2px(224, context), first_y);
        GameOperationWrapper key_4 = generationKeyBoardGameOperation(KeyCommands.key4, width - dp2px(320, context), second_y);
        GameOperationWrapper key_5 = generationKeyBoardGameOperation(KeyCommands.key5, width - dp2px(272, context), second_y);
        GameOperationWrapper key_6 = generationKeyBoardGameOperation(KeyCommands.key6, width - dp2px(224, context), second_y);
        GameOperationWrapper key_r = generationKeyBoardGameOperation(KeyCommands.keyR, width - dp2px(320, context), third_y);
        GameOperationWrapper key_q = generationKeyBoardGameOperation(KeyCommands.keyQ, width - dp2px(272, context), third_y);
        GameOperationWrapper key_e = generationKeyBoardGameOperation(KeyCommands.keyE, width - dp2px(224, context), third_y);


        // The list holds 30 wrappers, grouped by the blank-line sections below.
        gameOperations.add(esc);
        gameOperations.add(key_shift);
        gameOperations.add(key_alt);
        gameOperations.add(key_ctrl);
        gameOperations.add(gamePad);
        gameOperations.add(key_f1);
        gameOperations.add(key_f2);
        gameOperations.add(key_f3);
        gameOperations.add(key_f4);

        gameOperations.add(key_c);
        gameOperations.add(key_t);
        gameOperations.add(key_y);
        gameOperations.add(key_l);

        gameOperations.add(key_b);
        gameOperations.add(key_f);
        gameOperations.add(key_m);
        gameOperations.add(key_n);

        gameOperations.add(mouse_right_bottom);
        gameOperations.add(key_tab);
        gameOperations.add(key_space);
        gameOperations.add(mouse_left_bottom);

        gameOperations.add(key_1);
        gameOperations.add(key_2);
        gameOperations.add(key_3);
        gameOperations.add(key_4);
        gameOperations.add(key_5);
        gameOperations.add(key_6);
        gameOperations.add(key_r);
        gameOperations.add(key_q);
        gameOperations.add(key_e);
        return gameOperations;

    }
//生成QQ飞车默认按键
    public static ArrayList<GameOperationWrapper> generationQQCarKeyBoard(@NonNull Context context) {
        // Builds a second driving layout. The arrow block, Shift and mouse-free setup echo
        // generationCarKeyBoard, with different offsets.
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int basePadding = dp2px(20, context);
        //第一行
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // F5 to F8 use the shared top-right offsets 210, 160, 110 and 60 dp at y = basePadding.
        GameOperationWrapper key_f5 = generationKeyBoardGameOperation(KeyCommands.keyF5, width - dp2px(210, context), basePadding);
        GameOperationWrapper key_f6 = generationKeyBoardGameOperation(KeyCommands.keyF6, width - dp2px(160, context), basePadding);
        GameOperationWrapper key_f7 = generationKeyBoardGameOperation(KeyCommands.keyF7, width - dp2px(110, context), basePadding);
        GameOperationWrapper key_f8 = generationKeyBoardGameOperation(KeyCommands.keyF8, width - dp2px(60, context), basePadding);

        //第二行
        GameOperationWrapper key_tab = generationKeyBoardGameOperation(KeyCommands.keyTab, basePadding, dp2px(88, context));
        // Tab and R stack under Esc at 88 and 138 dp. W on the next line is size 4 at width − 140
        // dp, the same x as Shift, 148 dp above the bottom.
        GameOperationWrapper key_r = generationKeyBoardGameOperation(KeyCommands.keyR, basePadding, dp2px(138, context));
        GameOperationWrapper key_w = generationKeyBoardGameOperation(KeyCommands.keyW, 4, width - dp2px(140, context), height - dp2px(148, context));
        //第三行
        GameOperationWrapper key_left = generationKeyBoardGameOperation(KeyCommands.keyLeft, 4,basePadding, height - dp2px(80, context));
        // The arrows are placed as in generationCarKeyBoard, except that Up here is at height −
        // 148 dp instead of height − 180 dp.
        GameOperationWrapper key_down = generationKeyBoardGameOperation(KeyCommands.keyDown, 4,dp2px(88, context), height - dp2px(80, context));
        GameOperationWrapper key_up = generationKeyBoardGameOperation(KeyCommands.keyUp, 4,dp2px(88, context), height - dp2px(148, context));
        GameOperationWrapper key_right = generationKeyBoardGameOperation(KeyCommands.keyRight, 4,dp2px(156, context), height - dp2px(80, context));

        //右下角 CTRL, Shift， E
        GameOperationWrapper key_ctrl = generationKeyBoardGameOperation(KeyCommands.keyCtrl, 3,width - dp2px(204, context), height - dp2px(76, context));
        //SHIFT
        GameOperationWrapper key_shift = generationKeyBoardGameOperation(KeyCommands.keyShift, 4,width - dp2px(140, context), height - dp2px(80, context));
        //E
        GameOperationWrapper key_e = generationKeyBoardGameOperation(KeyCommands.keyE, 3,width - dp2px(68, context),height - dp2px(76, context));


        // The list holds 15 wrappers. The arrows are added before Tab, R and the F keys, even
        // though they are created later.
        gameOperations.add(esc);
        gameOperations.add(key_left);
        gameOperations.add(key_down);
        gameOperations.add(key_up);
        gameOperations.add(key_right);
        gameOperations.add(key_tab);
        gameOperations.add(key_r);
        gameOperations.add(key_f5);
        gameOperations.add(key_f6);
        gameOperations.add(key_f7);
        gameOperations.add(key_f8);
        gameOperations.add(key_w);
        gameOperations.add(key_ctrl);
        gameOperations.add(key_shift);
        gameOperations.add(key_e);
        return gameOperations;
    }
//生成云顶之弈默认按键
    public static ArrayList<GameOperationWrapper> generationTacticsKeyBoard(@NonNull Context context) {
        ArrayList<GameOperationWrapper> gameOperations = new ArrayList<>();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int basePadding = dp2px(20, context);
        //第一行
        GameOperationWrapper esc = generationKeyBoardGameOperation(KeyCommands.keyEsc, basePadding, basePadding);
        // Keys 1 and 2 sit in the last two slots of the top-right row (right offsets 110 and 60
        // dp).
        GameOperationWrapper key_1 = generationKeyBoardGameOperation(KeyCommands.key1, width - dp2px(110, context), basePadding);
        GameOperationWrapper key_2 = generationKeyBoardGameOperation(KeyCommands.key2, width - dp2px(60, context), basePadding);

        //第二行
        GameOperationWrapper key_d = generationKeyBoardGameOperation(KeyCommands.keyD,3,width - dp2px(132, context), height - dp2px(186, context));
        // D and F are size type 3. D is higher and further left (132 dp from the right, 186 dp
        // above the bottom) than F (68 and 153 dp).
        GameOperationWrapper key_f = generationKeyBoardGameOperation(KeyCommands.keyF,3,width - dp2px(68, context), height - dp2px(153, context));

        // This layout's only mouse control carries keyOperationMouseLeft, with size type 8.
        GameOperationWrapper mouse_right_bottom = generationMouseGameOperation(KeyCommands.keyOperationMouseLeft, 8,width - dp2px(156, context), height - dp2px(122, context));
        // The list holds 6 wrappers, the fewest of any preset.
        gameOperations.add(esc);
        gameOperations.add(key_1);
        gameOperations.add(key_2);
        gameOperations.add(key_d);
        gameOperations.add(key_f);
        gameOperations.add(mouse_right_bottom);

        return gameOperations;
    }

//generate default keyboard names
    public static ArrayList<String> getDefaultStrKeyBoard(Context context) {
        // Names are added in index order 0 to 7, the same order getItemOperation uses for its map
        // keys. Reordering or adding a preset must change both methods together, or a name will
        // point to the wrong layout.
        ArrayList<String> gameNames = new ArrayList<>(8);
        gameNames.add(context.getString(R.string.lol_keyboard));
        gameNames.add(context.getString(R.string.fps_keyboard));
        gameNames.add(context.getString(R.string.dnf_keyboard));
        gameNames.add(context.getString(R.string.over_watch_keyboard));
        gameNames.add(context.getString(R.string.car_keyboard));
        gameNames.add(context.getString(R.string.war_craft_keyboard));
        gameNames.add(context.getString(R.string.qq_car_game_operation));
        gameNames.add(context.getString(R.string.team_fight_tactics));
        return gameNames;
    }
//get default keyboard operations, built once and cached
    public static ArrayList<GameOperationWrapper> getItemOperation(int position, Context context) {
        // The layouts are built lazily, only on the first call. Their pixel coordinates come from
        // the screen size seen through that first context; later calls ignore their context
        // argument and return those same stored positions.
        if (defaultGameOperation == null) {
            // All eight layouts are built at once, so the first call pays for every preset even if
            // only one is wanted.
            defaultGameOperation = new HashMap<>(8);
            defaultGameOperation.put(0, generationLolKeyBoard(context));
            defaultGameOperation.put(1, generationFpsKeyBoard(context));
            defaultGameOperation.put(2, generationDNFKeyBoard(context));
            defaultGameOperation.put(3, generationWatchKeyBoard(context));
            defaultGameOperation.put(4, generationCarKeyBoard(context));
            defaultGameOperation.put(5, generationWarCraftKeyBoard(context));
            defaultGameOperation.put(6, generationQQCarKeyBoard(context));
            defaultGameOperation.put(7, generationTacticsKeyBoard(context));
        }
        // HashMap.get returns null for a position outside 0 to 7. For a valid index it returns the
        // cached list itself, so any change a caller makes to it or its wrappers is seen by every
        // later caller.
        return defaultGameOperation.get(position);
    }
}
