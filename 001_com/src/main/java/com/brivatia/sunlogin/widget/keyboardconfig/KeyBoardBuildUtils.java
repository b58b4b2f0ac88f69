/*
 * Factories for new GameOperationWrapper entries. Each builder sets the key list and operation
 * type, then buildDefaultGameOperationConfig stamps size mode 3, position (100, 100) and immediate
 * press type onto the same object.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardConfig.KeyBoardOperationType;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardConfig.KeyBoardPressType;

import java.util.ArrayList;
import java.util.Arrays;

public class KeyBoardBuildUtils {

    public static final int DEFAULT_KEYBOARD_SIZE = 3;
    public static final int DEFAULT_LOCATION_X = 100;
    public static final int DEFAULT_LOCATION_Y = 100;
    /**
     * KEYBOARD_PRESS_IMM is the immediate press type, as opposed to KEYBOARD_PRESS_LOCK.
     */
    public static final int DEFAULT_PRESS_TYPE = KeyBoardPressType.KEYBOARD_PRESS_IMM;


    /**
     * Mutates and returns the same config, so the result can be returned directly. It overwrites
     * any size, location or press type already set.
     */
    private static GameOperationWrapper buildDefaultGameOperationConfig(@NonNull GameOperationWrapper config){
        return config.setOperationSize(DEFAULT_KEYBOARD_SIZE)
                .setOperationLocationX(DEFAULT_LOCATION_X)
                .setOperationLocationY(DEFAULT_LOCATION_Y)
                .setOperationPressType(DEFAULT_PRESS_TYPE);
    }

    /**
     * The varargs are copied into a new ArrayList because Arrays.asList is fixed-size, so later
     * add or remove calls on the key list work. Calling with no arguments gives an empty list.
     */
    public static GameOperationWrapper buildGameOperationKeyBoard(Integer... keyBoardInfo){
        return buildDefaultGameOperationConfig(new GameOperationWrapper()
                .setKeyBoardInfo(new ArrayList<>(Arrays.asList(keyBoardInfo)))
                .setOperationType(KeyBoardOperationType.OPERATION_TYPE_KEYBOARD));
    }

    /**
     * Single-entry key list typed as a mouse operation; no game-pad type is set.
     */
    public static GameOperationWrapper buildGameOperationMouse(Integer mouseRight){
        ArrayList<Integer> keyBoardInfo = new ArrayList<>(1);
        keyBoardInfo.add(mouseRight);
        return buildDefaultGameOperationConfig(new GameOperationWrapper()
                .setKeyBoardInfo(keyBoardInfo)
                .setOperationType(KeyBoardOperationType.OPERATION_TYPE_MOUSE));
    }

    /**
     * Builds a game-pad operation (OPERATION_TYPE_GAME_PAD), not a mouse one, with the given value
     * as the only key entry and the given game-pad type.
     */
    public static GameOperationWrapper buildGameOperationMouse(Integer mouseRight, Integer gamePadType){
        ArrayList<Integer> keyBoardInfo = new ArrayList<>(1);
        keyBoardInfo.add(mouseRight);
        return buildDefaultGameOperationConfig(new GameOperationWrapper()
                .setKeyBoardInfo(keyBoardInfo)
                .setGamePadType(gamePadType)
                .setOperationType(KeyBoardOperationType.OPERATION_TYPE_GAME_PAD));
    }


}
