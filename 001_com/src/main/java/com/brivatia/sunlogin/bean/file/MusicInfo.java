package com.brivatia.sunlogin.bean.file;

public class MusicInfo {
}
