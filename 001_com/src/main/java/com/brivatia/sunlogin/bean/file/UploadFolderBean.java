package com.brivatia.sunlogin.bean.file;

public class UploadFolderBean {
}
