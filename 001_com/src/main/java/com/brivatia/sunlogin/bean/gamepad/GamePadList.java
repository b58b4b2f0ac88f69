package com.brivatia.sunlogin.bean.gamepad;

public class GamePadList {
}
