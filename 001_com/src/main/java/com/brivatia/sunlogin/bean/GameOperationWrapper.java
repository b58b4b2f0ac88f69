/*
 * Holds the same game control fields as GameOperation plus an alpha value. It has chained setters
 * that return this, so a control can be built in one expression. alpha starts at -1, outside the
 * 0–255 range the alpha setter declares, so -1 marks a control whose alpha was never set.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.IntRange;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding or changing members changes the computed id and older
 * serialized data stops loading.
 */
public class GameOperationWrapper implements Serializable {
    private int operationType;
    private int operationSize;
    private float operationLocationX;
    private float operationLocationY;
    private int gamePadType;
    private int operationPressType;
    private int alpha = -1;
    /**
     * keyBoardInfo : [1,2,3]
     * gamePadName : 名称
     */
    private ArrayList<Integer> keyBoardInfo;
    private String gamePadName;

    public GameOperationWrapper() {
    }

    public int getAlpha() {
        return alpha;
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

    public GameOperationWrapper setGamePadAlpha(@IntRange(from = 0, to = 255) int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GameOperationWrapper setGamePadName(String gamePadName) {
        this.gamePadName = gamePadName;
        return this;
    }

    public GameOperationWrapper setGamePadType(int gamePadType) {
        this.gamePadType = gamePadType;
        return this;
    }

    /**
     * Keeps the caller's list by reference, so the caller and this field share one object; the
     * field is null until set.
     */
    public GameOperationWrapper setKeyBoardInfo(ArrayList<Integer> keyBoardInfo) {
        this.keyBoardInfo = keyBoardInfo;
        return this;
    }

    public GameOperationWrapper setOperationLocationX(float operationLocationX) {
        this.operationLocationX = operationLocationX;
        return this;
    }

    public GameOperationWrapper setOperationLocationY(float operationLocationY) {
        this.operationLocationY = operationLocationY;
        return this;
    }

    public GameOperationWrapper setOperationPressType(int operationPressType) {
        this.operationPressType = operationPressType;
        return this;
    }

    public GameOperationWrapper setOperationSize(int operationSize) {
        this.operationSize = operationSize;
        return this;
    }

    public GameOperationWrapper setOperationType(int operationType) {
        this.operationType = operationType;
        return this;
    }

    /**
     * Output starts with the label GameOperation{ and places alpha between gamePadType and
     * operationPressType; an unset alpha prints as alpha=-1.
     */
    @Override
    public String toString() {
        return "GameOperation{" +
                "operationType=" + operationType +
                ", operationSize=" + operationSize +
                ", operationLocationX=" + operationLocationX +
                ", operationLocationY=" + operationLocationY +
                ", gamePadType=" + gamePadType +
                ", alpha=" + alpha +
                ", operationPressType=" + operationPressType +
                ", keyBoardInfo=" + keyBoardInfo +
                ", gamePadName='" + gamePadName + '\'' +
                '}';
    }
}
