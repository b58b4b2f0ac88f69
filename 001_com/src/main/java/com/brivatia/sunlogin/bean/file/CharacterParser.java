package com.brivatia.sunlogin.bean.file;

public class CharacterParser {
}
