package com.brivatia.sunlogin.plugin.remotedesktop;

public interface IRemoteDesktopListener {
    /** The older screens' listeners do not take the first frame and host-switch events. */
    default void onFirstFrame() {
    }

    default void onSwitchHostEvent(int hostId, int eventID) {
    }

    void onKickUser(int userID);


    /**
     * 枚举桌面返回
     *
     * @param state 枚举结果
     */
    void onEnumScreen(int state);


    /**
     * Unlike the void callbacks, this and onSwitchScreenEvent return an int to their caller.
     */
    int onDisplayChanged(int changeType, int width, int height);

    int onSwitchScreenEvent(int screenIndex);

    void onNewFrame(int encodeType);

    void OnScreenResolutionListReceived();
}
