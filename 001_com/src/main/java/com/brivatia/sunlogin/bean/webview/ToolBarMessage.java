package com.brivatia.sunlogin.bean.webview;

public class ToolBarMessage {
}
