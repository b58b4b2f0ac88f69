/*
 * Shared int codes for plugin connections, in two groups. The small values are connection-state
 * flags; JavaPlugin compares the event flag against CONNECTED, DISCONNECTED and FWD_DISCONNECT.
 * The large values sit in a separate range from those flags and are named for refused connections.
 */
package com.brivatia.sunlogin.plugin;

public interface CNTS {
    public static final int P2P = 0;
    public static final int FORWARD = 1;
    public static final int LOGIN = 2;
    public static final int CONNECTED = 3;//连接
    public static final int DISCONNECTED = 4;//断开
    public static final int FIRSTFRAME = 5;//收到第一帧图片
    public static final int P2P_CONNECTED = 6;//p2p连接
    public static final int P2P_SHAKEHANDLE = 7;//p2p握手
    public static final int FWD_CONNECTED = 8;//forward连接
    public static final int FWD_SHAKEHANDLE = 9;//forward握手
    public static final int FWD_DISCONNECT = 10;
    public static final int P2P_DISCONNECT = 11;
    public static final int CAMERA_CONNECT = 1001;
    public static final int FWD6_CONNECTED = 50;

    /**
     * The only negative code, kept as a plain int literal so it fits the same int range as the
     * others.
     */
    public static final int CONNECTED_LIMIT = -2147220723;   //连接数超过限制
    public static final int CONNECTED_CROSS_BORDER_LIMIT = 150724616;   //跨境连接受限
    public static final int CONNECTED_MOBILE_REMOTE_NO_PERMISSION = 150724614;   //移动端远控没有权限
    public static final int CONNECTED_ENT_FAST_CODE_QUARANTINE = 150724613;   //企业用户不允许通过快捷码方式远控
    public static final int REMOTE_NOT_PERMISSION = 150626320;   //远控没有权限
    public static final int CONNECTED_MOBILE_WITH_MITEBEX_LIMIT = 150724608;   //使用快捷码方式连接超过限制
    public static final int CANNOT_CONNECT_WITH_ENTFREE = 150724615;   //企业免费版本无法连接
}
