/*
 * Turns a Bluetooth gamepad into a mouse-like input source that reports to one BleListener under
 * MOUSE_TAG. init must run first: it creates the BleGamepad, installs the callback and both
 * listeners, and tries to connect. Connection changes arrive in valueChangedHandler, which sets
 * `enabled`; start and stop read that flag. Key lists become onConnected calls and motion packets
 * become onDataReceived deltas; events arriving while no listener is set are dropped.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import gamepad.BleGamepad;
import gamepad.GamepadCallback;
import gamepad.MappingEntry;

import com.brivatia.sunlogin.entity.FDGameMapping;

import java.util.ArrayList;

import app.listener.BleListener;

public class FdMouseController {
    private static final String TAG = "c3";
    public static final String MOUSE_TAG = "FD_MOUSE";
    private BleGamepad controller;
    private BleListener callback;
    private boolean canHandleList = true;
    private boolean enabled;

    public void start() {
        // Does nothing before init, or while the device already reports itself enabled.
        if (controller != null && !enabled) {
            controller.connectIfAvailable();
        }
    }

    public void stop() {
        if (enabled) {
            if (controller != null) {
                controller.stop();
            }
        }
    }

    public void init(Activity activity) {
        controller = new BleGamepad(activity);
        controller.callback = new GamepadCallback() {
            @Override
            public void value_Gamepad_Version(String s) {
                AppLog.info(TAG, "GameVersion" + s);
            }

            @Override
            public void modeListenerHandler(String modeName, int mode) {
                // Mode 0 or an empty name logs nothing; otherwise the first lower-cased substring
                // match picks which mode-switch hint is logged.
                if (mode != 0 && !TextUtils.isEmpty(modeName)) {
                    if (modeName.toLowerCase().contains("apex")){
                        AppLog.info(TAG,"当前手柄模式不正确，请长按【配对键+B】 3秒进行切换，切换后重新连接即可使用。");
                    }else if (modeName.toLowerCase().contains("q1")){
                        AppLog.info(TAG,"当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。");
                    }else if (modeName.toLowerCase().contains("d1")){
                        AppLog.info(TAG,"当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。");
                    }else if (modeName.toLowerCase().contains("x8")){
                        AppLog.info(TAG,"当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
                    }else if (modeName.toLowerCase().contains("wee")){
                        AppLog.info(TAG,"当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
                    }else if (modeName.toLowerCase().contains("wasp")){
                        AppLog.info(TAG,"当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
                    }
                }
            }

            @Override
            public void valueChangedHandler(boolean enabled) {
                // Shared with start, stop and isEnabled, and forwarded to the listener as the
                // found flag.
                FdMouseController.this.enabled = enabled;
                if (callback != null) {
                    callback.onDeviceFound(MOUSE_TAG, null, FdMouseController.this.enabled);
                }
            }
        };
        controller.connectIfAvailable();
        controller.keyListener = this::dispatchKeyList;
        controller.motionListener = this::handleMouseMove;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void dispatchKeyList(ArrayList<MappingEntry> messages) {
        // A list that arrives while a previous one is still being dispatched on the same thread,
        // for example from inside a callback, is dropped; the copy lets the loop run over a
        // snapshot.
        if (canHandleList) {
            canHandleList = false;
            ArrayList<MappingEntry> variables = new ArrayList<>(messages);
            if (variables.size() > 0) {
                for (MappingEntry entry : variables) {
                    if (callback != null) {
                        callback.onConnected(MOUSE_TAG, FDGameMapping.FDGameForKeyCommand.get(entry.getKeyCode()), entry.isPressed());
                    }
                }
            }
            canHandleList = true;
        }
    }

    public void setCallback(BleListener callback) {
        this.callback = callback;
    }

    private void handleMouseMove(int keyL, int keyM, int keyH) {
        // Three bytes pack two 12-bit values. For example, keyL=0x34, keyM=0x12, keyH=0xAB gives
        // x=0x234 (564) and y=0xAB1.
        int x = (keyM << 8 & 0xF00) | (keyL & 0xFF);
        int y = (keyH << 4 & 0xFF0) | (keyM >> 4 & 0x0F);
        // sign-extend the 12-bit values
        if ((x & 0x800) != 0) {
            x = x | 0xFFFFF000;
        }
        // With bit 11 set, y=0xAB1 becomes -1359, so the deltas sent are x=1128 and y=-2718.
        if ((y & 0x800) != 0) {
            y = y | 0xFFFFF000;
        }
        int offsetX = (int) (x * 2.0f);
        int offsetY = (int) (y * 2.0f);
        if (callback != null){
            callback.onDataReceived(MOUSE_TAG,offsetX,offsetY);
        }
    }
}
