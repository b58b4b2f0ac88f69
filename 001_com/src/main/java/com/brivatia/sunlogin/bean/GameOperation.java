/*
 * Describes one on-screen game control: its operation type and size, X and Y location as floats, a
 * game pad type, a press type, a list of integers in keyBoardInfo and a name. Every setter returns
 * this, so a control can be configured in one chain, and the class is Serializable so a whole
 * control can be stored or passed as one object.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so one is computed from the class shape; adding or changing
 * members changes it, and older serialized data then fails to load.
 */
public class GameOperation implements Serializable {
    private int operationType;
    private int operationSize;
    private float operationLocationX;
    private float operationLocationY;
    private int gamePadType;
    private int operationPressType;
    /**
     * keyBoardInfo : [1,2,3]
     * gamePadName : 名称
     */
    private ArrayList<Integer> keyBoardInfo;
    private String gamePadName;

    /**
     * Leaves the ints at 0, the locations at 0.0 and both references null; no value is validated.
     */
    public GameOperation() {
    }

    public String getGamePadName() {
        return gamePadName;
    }

    public int getGamePadType() {
        return gamePadType;
    }

    public ArrayList<Integer> getKeyBoardInfo() {
        return keyBoardInfo;
    }

    public float getOperationLocationX() {
        return operationLocationX;
    }

    public float getOperationLocationY() {
        return operationLocationY;
    }

    public int getOperationPressType() {
        return operationPressType;
    }

    public int getOperationSize() {
        return operationSize;
    }

    public int getOperationType() {
        return operationType;
    }

    public GameOperation setGamePadName(String gamePadName) {
        this.gamePadName = gamePadName;
        return this;
    }

    public GameOperation setGamePadType(int gamePadType) {
        this.gamePadType = gamePadType;
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here. The
     * field is null until set, and toString then prints keyBoardInfo=null.
     */
    public GameOperation setKeyBoardInfo(ArrayList<Integer> keyBoardInfo) {
        this.keyBoardInfo = keyBoardInfo;
        return this;
    }

    public GameOperation setOperationLocationX(float operationLocationX) {
        this.operationLocationX = operationLocationX;
        return this;
    }

    public GameOperation setOperationLocationY(float operationLocationY) {
        this.operationLocationY = operationLocationY;
        return this;
    }

    public GameOperation setOperationPressType(int operationPressType) {
        this.operationPressType = operationPressType;
        return this;
    }

    public GameOperation setOperationSize(int operationSize) {
        this.operationSize = operationSize;
        return this;
    }

    public GameOperation setOperationType(int operationType) {
        this.operationType = operationType;
        return this;
    }

    /**
     * Lists every field in declaration order and quotes only gamePadName. keyBoardInfo uses
     * ArrayList.toString, so a list holding 1, 2 and 3 prints as keyBoardInfo=[1, 2, 3].
     */
    @Override
    public String toString() {
        return "GameOperation{" +
                "operationType=" + operationType +
                ", operationSize=" + operationSize +
                ", operationLocationX=" + operationLocationX +
                ", operationLocationY=" + operationLocationY +
                ", gamePadType=" + gamePadType +
                ", operationPressType=" + operationPressType +
                ", keyBoardInfo=" + keyBoardInfo +
                ", gamePadName='" + gamePadName + '\'' +
                '}';
    }
}
