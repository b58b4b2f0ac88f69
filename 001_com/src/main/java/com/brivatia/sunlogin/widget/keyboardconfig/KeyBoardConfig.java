/*
 * Shared constants for the overlay: the preference key for the global alpha, plus integer codes
 * grouped by nested interfaces for press type, operation type, game-pad type, direction layouts,
 * size modes and mouse actions.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

public interface KeyBoardConfig {

    /**
     * MMKV key read by GamePadUtils.getGamePadBgAlpha().
     */
    String SETTING_ALPHA = "Setting_Alpha";

    interface KeyBoardPressType{
        int KEYBOARD_PRESS_IMM = 0;

        int KEYBOARD_PRESS_LOCK = 1;
    }



    /**
     * The operation type decides how GamePadUtils.getGamePadSize measures an item and whether a
     * mouse lock is offered.
     */
    interface KeyBoardOperationType{

        int OPERATION_TYPE_KEYBOARD = 0;

        int OPERATION_TYPE_MOUSE = 1;

        int OPERATION_TYPE_GAME_PAD = 2;

    }


    /**
     * KEY_PRESS game pads are sized as outer plus inner circle; drag pads use the outer circle
     * only.
     */
    interface GamePadType{

        int GAME_PAD_TYPE_KEY_PRESS = 0;

        int GAME_PAD_TYPE_KEY_DRAG = 1;
    }

    interface CloudHandShankType{
        int WASD_DRAG = 0;
        int DIRECT_DRAG = 1;
        int WASD_PRESS = 2;
        int DIRECT_PRESS = 3;
    }

    /**
     * GamePadUtils accepts only 1..10 and falls back to 3 otherwise.
     */
    interface KeyBoardSizeMode{
        int SIZE_MODE_ONE = 1;
        int SIZE_MODE_TWO = 2;
        int SIZE_MODE_THREE = 3;//默认
        int SIZE_MODE_FOUR = 4;
        int SIZE_MODE_FIVE = 5;

        int SIZE_MODE_SIX = 6;
        int SIZE_MODE_SERVER = 7;
        int SIZE_MODE_EIGHT = 8;
        int SIZE_MODE_NINE = 9;
        int SIZE_MODE_TEN = 10;

    }

    interface CloudMouseType{
        int MOUSE_LEFT = 0;
        int MOUSE_RIGHT = 1;
        int MOUSE_CENTER = 2;
        int SCROLL_UP = 3;
        int SCROLL_DOWN = 4;
    }

}
