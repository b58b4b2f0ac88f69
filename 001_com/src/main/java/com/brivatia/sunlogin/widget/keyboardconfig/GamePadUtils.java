/*
 * Helpers for the on-screen game-pad and keyboard overlay. They turn an alpha value into a black
 * "#AARRGGBB" color string and map a size mode (1 to 10, otherwise 3) to pixel sizes through
 * ScreenUtils and the app context. They also copy operation configs and lists, build "+"-joined
 * key labels, and forward key presses to RemoteDesktopJni through KeyCommandMapping. Sizing runs
 * from config.getOperationSize() through checkSizeModeLegal into a per-element dp or sp formula.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardConfig.GamePadType;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardConfig.KeyBoardOperationType;

import app.constants.KeyCommands;
import app.gamepad.KeyNameMap;
import app.util.AppContext;
import app.util.MmkvPreferences;
import app.ads2.ScreenUtils;

import java.util.ArrayList;

public class GamePadUtils {

    private static final String COLOR_STRING_SUFFIX = "#";
    private static final String DEFAULT_COLOR = "000000";
    /**
     * Default background alpha 0x66 (102 of 255, about 40% opaque), used when neither the stored
     * setting nor the config supplies one.
     */
    public static final int DEFAULT_COLOR_ALPHA = 0x66;

    /**
     * Integer.toHexString gives lowercase digits, so 5 becomes "05" after padding and 0x66 stays
     * "66". Any value whose hex is not two digits, such as 256 ("100") or a negative number
     * ("ffffffff"), falls back to "FF", which is fully opaque.
     */
    public static String alphaToHex(int mAlpha) {

        String tempAlpha = Integer.toHexString(mAlpha);
        if (!TextUtils.isEmpty(tempAlpha) && tempAlpha.length() == 1) {
            tempAlpha = "0" + tempAlpha;
        }

        if (TextUtils.isEmpty(tempAlpha) || tempAlpha.length() != 2) {
            tempAlpha = "FF";
        }
        return tempAlpha;

    }


    /**
     * Size modes outside 1..10 are replaced by the default instead of producing odd pixel sizes.
     */
    private static int checkSizeModeLegal(int mode, int defaultValue){
        return mode < 1 || mode > 10 ? defaultValue : mode;
    }

    /**
     * The default of 3 matches KeyBoardSizeMode.SIZE_MODE_THREE.
     */
    private static int checkSizeModeLegal(int mode){
        return  checkSizeModeLegal(mode,3);
    }


    /**
     * Builds a new wrapper by passing each getter's value to the matching chained setter; note
     * that getAlpha feeds setGamePadAlpha.
     */
    public static GameOperationWrapper copyGameOperation(GameOperationWrapper dbGameOperation){
        return new GameOperationWrapper()
                .setOperationSize(dbGameOperation.getOperationSize())
                .setOperationPressType(dbGameOperation.getOperationPressType())
                .setGamePadType(dbGameOperation.getGamePadType())
                .setKeyBoardInfo(dbGameOperation.getKeyBoardInfo())
                .setGamePadName(dbGameOperation.getGamePadName())
                .setGamePadAlpha(dbGameOperation.getAlpha())
                .setOperationLocationX(dbGameOperation.getOperationLocationX())
                .setOperationLocationY(dbGameOperation.getOperationLocationY())
                .setOperationType(dbGameOperation.getOperationType());
    }

    /**
     * Returns a new list holding the same element references, and an empty list rather than null
     * when the input is null or empty.
     */
    public static <T> ArrayList<T> copyOfGamePad(ArrayList<T> allGamepad) {
        ArrayList<T> copyOfGamePad = new ArrayList<>();
        if(allGamepad != null && allGamepad.size() > 0){
            copyOfGamePad.addAll(allGamepad);
        }
        return copyOfGamePad;
    }

    /**
     * Global alpha read from MMKV under KeyBoardConfig.SETTING_ALPHA, defaulting to 0x66 when
     * unset.
     */
    public static int getGamePadBgAlpha(){
        return MmkvPreferences.getInt2(KeyBoardConfig.SETTING_ALPHA,DEFAULT_COLOR_ALPHA,
                AppContext.getContext());
    }

    /**
     * A negative alpha in the config counts as unset and yields the default.
     */
    public static int getGamePadBgAlpha(GameOperationWrapper config){
        if(config == null || config.getAlpha() < 0) {
            return DEFAULT_COLOR_ALPHA;
        }
        return config.getAlpha();
    }

    /**
     * For example, alpha 0x66 gives "#66000000", translucent black.
     */
    public static String getGamePadBgColor(int oldBgAlpha){
        return COLOR_STRING_SUFFIX  + alphaToHex(oldBgAlpha) + DEFAULT_COLOR;
    }

    /**
     * All size formulas grow linearly with the checked mode. With the default mode 3 this arrow is
     * 12dp, the text 16sp, the inner circle 22dp, the mouse 24dp and the outer circle 100dp.
     */
    public static int getGamePadCircleArrowSizeWithMode(int sizeMode){
        return ScreenUtils.dpToPx(9 + checkSizeModeLegal(sizeMode),AppContext.getContext());
    }

    public static int getGamePadCircleTextSizeWithMode(int sizeMode){
        return ScreenUtils.spToPx(AppContext.getContext(),13 + checkSizeModeLegal(sizeMode));
    }

    public static int getGamePadInnerCircleSizeWithMode(int sizeMode){
        return ScreenUtils.dpToPx(16 + 2 * checkSizeModeLegal(sizeMode),AppContext.getContext());
    }

    public static int getGamePadMouseSizeWithMode(int sizeMode){
        return ScreenUtils.dpToPx(21 + checkSizeModeLegal(sizeMode) ,AppContext.getContext());
    }

    public static int getGamePadOutCircleSizeWithMode(int sizeMode){
        return ScreenUtils.dpToPx(82 + 6 * checkSizeModeLegal(sizeMode),AppContext.getContext());
    }

    /**
     * Null config returns -1. A KEY_PRESS game pad adds outer and inner circles (mode 3 gives
     * px(100dp)+px(22dp)), any other game pad uses only the outer circle, and keyboard or mouse
     * items use getGamePadSizeWithMode.
     */
    public static int getGamePadSize(GameOperationWrapper config){
        if(config == null) {
            return -1;
        }
        if(config.getOperationType() == KeyBoardOperationType.OPERATION_TYPE_GAME_PAD){
            if (config.getGamePadType() == GamePadType.GAME_PAD_TYPE_KEY_PRESS) {
                return getGamePadOutCircleSizeWithMode(config.getOperationSize())
                        + getGamePadInnerCircleSizeWithMode(config.getOperationSize());
            }else {
                return getGamePadOutCircleSizeWithMode(config.getOperationSize());
            }
        }else {
            return getGamePadSizeWithMode(config.getOperationSize());
        }
    }

    /**
     * Keyboard and mouse button size is 24 + 8×mode dp, so mode 3 gives 48dp and mode 10 gives
     * 104dp.
     */
    public static int getGamePadSizeWithMode(int sizeMode){
        return ScreenUtils.dpToPx(24 + 8* checkSizeModeLegal(sizeMode),AppContext.getContext());
    }

    public static int getGamePadTextSizeWithModel(int sizeMode){
        return ScreenUtils.spToPx(AppContext.getContext(),11 + checkSizeModeLegal(sizeMode));
    }

    /**
     * Looks up each key code's name in KeyNameMap.keyNames and joins them in list order, so two
     * codes give "NameA+NameB". A null or empty list yields "".
     */
    public static String getKeyCommandText(ArrayList<Integer> keyBoardInfo) {

        StringBuilder keyCommandText = new StringBuilder();
        if(keyBoardInfo != null && keyBoardInfo.size() > 0){
            for (int i = 0; i < keyBoardInfo.size(); i++){
                int command = keyBoardInfo.get(i);
                keyCommandText.append(KeyNameMap.keyNames.get(command));
                if(i != keyBoardInfo.size() - 1){
                    //非末尾加"+"号
                    keyCommandText.append("+");
                }
            }
        }
        return keyCommandText.toString();
    }

    /**
     * True only for mouse operations whose first key code is the left, center or right mouse
     * button; other entries in the list are ignored.
     */
    public static boolean isSupportLockMouseButton(GameOperationWrapper item) {
        boolean isSupportLock = false;
        if(item != null && item.getOperationType() == KeyBoardOperationType.OPERATION_TYPE_MOUSE){
            ArrayList<Integer> keyBoardInfo = item.getKeyBoardInfo();
            if(keyBoardInfo != null && keyBoardInfo.size() > 0) {
                int commandMapping = keyBoardInfo.get(0);
                if(KeyCommands.keyOperationMouseLeft == commandMapping
                        || KeyCommands.keyOperationMouseCenter == commandMapping
                        || KeyCommands.keyOperationMouseRight == commandMapping){
                    isSupportLock = true;
                }
            }
        }
        return isSupportLock;

    }

    /**
     * Does nothing without a JNI instance. Otherwise it translates keyMapping through
     * KeyCommandMapping.mKeyCommand and sends a key-up when pressUp is true, a key-down otherwise,
     * both with a second argument of 0.
     */
    public static void sendKeyCommand(int keyMapping, boolean pressUp, RemoteDesktopJni mRemoteDesktopJni){

        if(mRemoteDesktopJni == null) {
            return;
        }

        if (pressUp) {
            mRemoteDesktopJni.SendKeyUp(KeyCommandMapping.mKeyCommand.get(keyMapping), 0);
        } else {
            mRemoteDesktopJni.SendKeyDown(KeyCommandMapping.mKeyCommand.get(keyMapping), 0);
        }
    }
}
