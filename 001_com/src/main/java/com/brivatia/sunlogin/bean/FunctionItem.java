/*
 * Describes one selectable function entry. It holds an integer key, image and text resource ids
 * for the normal and selected states, flags for its kind and display (default, selected, host,
 * kvm, Q5, new, text and trial badges), an item type and a sensitivity value. Most setters return
 * this, so an item can be built in one chained expression; setDefault returns void and ends a
 * chain. It is Serializable with a fixed serialVersionUID.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class FunctionItem implements Serializable {

    /**
     * A fixed value keeps the stream id stable when members are added, but changing a field's type
     * still makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * imgId : 0
     * key : 0
     * isDefault : false
     * isSelected : false
     * isHostFunction : false
     * isKvmFunction : false
     * changeStatus : false
     */
    private int imgId;
    private int key;
    private boolean isDefault;
    private boolean isSelected;
    private boolean isHostFunction;
    private boolean isKvmFunction;
    /**
     * Resource id fields stay 0 until set, and 0 is never a valid Android resource id, so a zero
     * here means none was assigned.
     */
    private int selectedImgRes;
    private int selectedTextRes;
    private int textId;
    private boolean changeStatus;
    private boolean isShowNew;
    private boolean isKvmTwoFunction;
    private int itemType;
    private boolean isQ5;
    private int sensitivity;
    private boolean showTextFlag;
    private boolean showTrialFlag;
    private int trialFlagRes;

    /**
     * Sets only the key and the default flag. For example, new FunctionItem(5, true).setTextId(7)
     * yields key 5, isDefault true, textId 7, and 0 or false everywhere else.
     */
    public FunctionItem(int key, boolean isDefault) {
        this.key = key;
        this.isDefault = isDefault;
    }

    public FunctionItem() {
    }

    public int getImgId() {
        return imgId;
    }

    public int getItemType() {
        return itemType;
    }

    public int getKey() {
        return key;
    }

    public int getSelectedImgRes() {
        return selectedImgRes;
    }

    public int getSelectedTextRes() {
        return selectedTextRes;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getTextId() {
        return textId;
    }

    public int getTrialFlagRes() {
        return trialFlagRes;
    }

    public boolean isChangeStatus() {
        return changeStatus;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isHostFunction() {
        return isHostFunction;
    }

    public boolean isKvmFunction() {
        return isKvmFunction;
    }

    public boolean isKvmTwoFunction() {
        return isKvmTwoFunction;
    }

    public boolean isQ5() {
        return isQ5;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowNew() {
        return isShowNew;
    }

    public boolean isShowTextFlag() {
        return showTextFlag;
    }

    public boolean isShowTrialFlag() {
        return showTrialFlag;
    }

    public FunctionItem setChangeStatus(boolean changeStatus) {
        this.changeStatus = changeStatus;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in the middle of a setter chain and
     * must be a separate statement.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public FunctionItem setHostFunction(boolean hostFunction) {
        isHostFunction = hostFunction;
        return this;
    }

    public FunctionItem setImgId(int imgId) {
        this.imgId = imgId;
        return this;
    }

    public FunctionItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public FunctionItem setKey(int key) {
        this.key = key;
        return this;
    }

    public FunctionItem setKvmFunction(boolean kvmFunction) {
        isKvmFunction = kvmFunction;
        return this;
    }

    /**
     * Also copies the value into isQ5, so setKvmTwoFunction(true) makes isQ5() true as well. To
     * keep a different Q5 value, call setQ5 after this method; a setQ5 call made before it is
     * overwritten.
     */
    public FunctionItem setKvmTwoFunction(boolean kvmTwoFunction) {
        isKvmTwoFunction = kvmTwoFunction;
        this.isQ5 = kvmTwoFunction;
        return this;
    }

    /**
     * Sets only isQ5 and leaves isKvmTwoFunction untouched, so the two flags can differ only when
     * this runs after setKvmTwoFunction.
     */
    public FunctionItem setQ5(boolean q5) {
        isQ5 = q5;
        return this;
    }

    public FunctionItem setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public FunctionItem setSelectedImgRes(int selectedImgRes) {
        this.selectedImgRes = selectedImgRes;
        return this;
    }

    public FunctionItem setSelectedTextRes(int selectedTextRes) {
        this.selectedTextRes = selectedTextRes;
        return this;
    }

    public FunctionItem setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public FunctionItem setShowNew(boolean showNew) {
        isShowNew = showNew;
        return this;
    }

    public FunctionItem setShowTextFlag(boolean showTextFlag) {
        this.showTextFlag = showTextFlag;
        return this;
    }

    public FunctionItem setShowTrialFlag(boolean showTrialFlag) {
        this.showTrialFlag = showTrialFlag;
        return this;
    }

    public FunctionItem setTextId(int textId) {
        this.textId = textId;
        return this;
    }

    public FunctionItem setTrialFlagRes(int trialFlagRes) {
        this.trialFlagRes = trialFlagRes;
        return this;
    }

}
