/*
 * Pairs a keyboard name with a long primary key. toString prints primaryKey first, so key 7 with
 * name "A" shows as GameOperationItem{primaryKey=7, keyBoardName='A'}.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class GameOperationItem implements Serializable {
    private String keyBoardName;
    private long primaryKey;

    public String getKeyBoardName() {
        return keyBoardName;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setKeyBoardName(String keyBoardName) {
        this.keyBoardName = keyBoardName;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String toString() {
        return "GameOperationItem{" +
                "primaryKey=" + primaryKey +
                ", keyBoardName='" + keyBoardName + '\'' +
                '}';
    }
}
