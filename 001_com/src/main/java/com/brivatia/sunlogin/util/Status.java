/*
 * Defines the int result codes for login, remote power-on, keyboard-and-mouse locking and server
 * connection. 0 means success, and the positive codes fall into ranges by area: 1000s for serial
 * number and domain, 1100s for login, 1200s for remote power-on, 1300s for locking and 2000s for
 * power on or off. The negative codes cover client-side and connection failures such as empty
 * credentials, ping or port checks, and SDK errors.
 */
package com.brivatia.sunlogin.util;

/**
 * Interface fields are implicitly public static final, so callers read these as Status.STATUS_OK
 * and similar. Only the values listed here are defined: the sequence skips numbers, for example -3
 * and 1202 to 1203 continue to 1204 but 1207 and 1208 are absent.
 */
public interface Status {
    /**
     * 成功
     */
    int STATUS_OK = 0;
    /**
     * 未知错误码
     */
    int STATUS_1 = 1;

    /**
     * 设备Sn为空
     */
    int STATUS_1000 = 1000;
    /**
     * 获取域名超时
     */
    int STATUS_1001 = 1001;
    /**
     * 域名错误
     */
    int STATUS_1004 = 1004;

    /**
     * 登录服务器超时
     */
    int STATUS_1100 = 1100;
    /**
     * 用户名或密码错误
     */
    int STATUS_1101 = 1101;
    /**
     * 服务器未知错误
     */
    int STATUS_1102 = 1102;
    /**
     * 登录错误
     */
    int STATUS_1110 = 1110;

    /**
     * 远程开机码超过10次
     */
    int STATUS_1200 = 1200;
    /**
     * 发送远程开机码超时
     */
    int STATUS_1201 = 1201;

    /**
     * SN无法解析为区域码
     */
    int STATUS_1202 = 1202;

    /**
     * 区域码无效
     */
    int STATUS_1203 = 1203;

    /**
     * 远程开机请求拒绝
     */
    int STATUS_1204 = 1204;
    /**
     * 发送远程开机码无回应
     */
    int STATUS_1205 = 1205;
    /**
     * 远程开机超时
     */
    int STATUS_1206 = 1206;
    /**
     * MAC地址错误
     */
    int STATUS_1209 = 1209;
    /**
     * 达到远程唤醒上限
     */
    int STATUS_1210 = 1210;

    /**
     * 区域码超时
     */
    int STATUS_1211 = 1211;

    /**
     * 网络错误
     */
    int STATUS_1212 = 1212;

    /**
     * 密码错误
     */
    int STATUS_1213 = 1213;
    /**
     * 不支持远程唤醒
     */
    int STATUS_1220 = 1220;
    /**
     * 暂不支持神州网云远程开机
     */
    int STATUS_1230 = 1230;
    /**
     * 锁键码超过10次
     */
    int STATUS_1300 = 1300;
    /**
     * 发送锁键码超时
     */
    int STATUS_1301 = 1301;
    /**
     * 锁定远程键盘鼠标请求拒绝
     */
    int STATUS_1302 = 1302;
    /**
     * 发送锁键码无回应
     */
    int STATUS_1303 = 1303;
    /**
     * 用户名或密码为空
     */
    int STATUS_NEG_1 = -1;
    /**
     * 连接服务器失败
     */
    int STATUS_NEG_2 = -2;
    /**
     * 服务器连接错误
     */
    int STATUS_NEG_4 = -4;
    /**
     * 开机失败
     */
    int STATUS_2001 = 2001;
    /**
     * 关机失败
     */
    int STATUS_2002 = 2002;
    /**
     * ping失败
     */
    int STATUS_NEG_5 = -5;
    /**
     * TCP端口不存在
     */
    int STATUS_NEG_6 = -6;
    /**
     * 服务器失败
     */
    int STATUS_NEG_7 = -7;
    /**
     * 未获得公网IP
     */
    int STATUS_NEG_8 = -8;
    /**
     * 客户端SDK异常
     */
    int STATUS_NEG_9 = -9;
}
