package com.brivatia.sunlogin.bean.webview;

public class UploadFileParams {
}
