package com.brivatia.sunlogin.bean.gamepad;

/**
 * A game keyboard type.
 */
public class GameKeyBoardTypeBean {
    private boolean mine;
    private boolean select;
    private String keyboardTypeName;
    private int type;

    public GameKeyBoardTypeBean(int type, String keyboardTypeName) {
        this.type = type;
        this.keyboardTypeName = keyboardTypeName;
    }


    public String getKeyboardTypeName() {
        return keyboardTypeName;
    }

    public int getType() {
        return type;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isSelect() {
        return select;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
