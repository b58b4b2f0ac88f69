/*
 * Holds one button's int resource id, its int keyCommand, a string command and a flag, which
 * default to zero, zero, null and false. Every setter returns this, so a button can be built in
 * one chain, as in new KeyCommandBean().setResId(r).setKeyCommand(k).setUseImage(true).
 */
package com.brivatia.sunlogin.bean.gamepad;

/**
 * 记录创建遥控器时，某个按钮的资源等信息
 */
public class KeyCommandBean {

    private int resId;
    private int keyCommand;
    private String command;
    private boolean isUseImage;

    public KeyCommandBean() {
    }

    public String getCommand() {
        return this.command;
    }

    public int getKeyCommand() {
        return this.keyCommand;
    }

    public int getResId() {
        return this.resId;
    }

    public boolean isUseImage() {
        return this.isUseImage;
    }

    public KeyCommandBean setCommand(String command) {
        this.command = command;
        return this;
    }

    public KeyCommandBean setKeyCommand(int keyCommand) {
        this.keyCommand = keyCommand;
        return this;
    }

    public KeyCommandBean setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public KeyCommandBean setUseImage(boolean useImage) {
        this.isUseImage = useImage;
        return this;
    }


}
