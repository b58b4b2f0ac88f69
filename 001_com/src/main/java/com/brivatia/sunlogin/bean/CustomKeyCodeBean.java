package com.brivatia.sunlogin.bean;

import java.util.List;

/**
 * One slot of the custom key combination editor: its position, key codes and selection.
 */
public class CustomKeyCodeBean {
    private boolean select;
    private List<Integer> commandKeyList;
    private int position;

    public List<Integer> getCommandKeyList() {
        return commandKeyList;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCommandKeyList(List<Integer> commandKeyList) {
        this.commandKeyList = commandKeyList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
