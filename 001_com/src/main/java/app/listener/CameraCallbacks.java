/*
 * Groups listeners as nested interfaces, which are implicitly static, so a caller implements only
 * the one it needs. They cover camera list and image-size events, screen resolution and size
 * changes, a pair of strings, terminal text and an SSH address. Every size arrives as a width and
 * a height in ints.
 */
package app.listener;

import com.brivatia.sunlogin.bean.plugin.SSHAddress;

/**
 * 设备操作回调接口集合
 */
public interface CameraCallbacks {
    interface CameraListener {
        void OnReceiveCameraList();
        void OnImageSize(int width, int height);
        void OnOperation(int type, int msg);
    }

    /**
     * Resolution events come in three forms: one notice that the resolution list arrived, one call
     * per chosen width and height, and a bare refresh.
     */
    interface ScreenResolutionListener {
        /**
         * 屏幕信息回调 - 屏幕分辨率设置回调
         */
        void OnScreenResolutionListReceived();
        void onResolution(int width, int height);
        void onRefresh();
    }

    interface ScreenSizeListener {
        void onSize(int width, int height);
    }

    interface StringPairListener {
        void onFirst(String first);
        void onSecond(String second);
    }
    interface TerminalListener {
        void onTerminal();
        void onText(String text);
    }

    interface SshAddressListener {
        void onAddress(SSHAddress sshAddress);
    }
}
