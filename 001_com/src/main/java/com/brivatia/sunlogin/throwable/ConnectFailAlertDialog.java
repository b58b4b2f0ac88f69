package com.brivatia.sunlogin.throwable;

/**
 *@function 连接失败对话框提示
 */
public class ConnectFailAlertDialog extends Exception {
}
