/*
 * Holds one record of gamepad data: its keys and names, counters such as likes, collect and used,
 * per-user flags, a creation time and a list of GameOperationWrapper items. The fields are plain
 * state, with no checks or links between them. The only behavior beyond get and set is the
 * chainable setCreate and a toString that prints every field. Numbers start at zero, flags at
 * false, and the strings and the list at null until set.
 */
package com.brivatia.sunlogin.bean.gamepad;

import com.brivatia.sunlogin.bean.GameOperationWrapper;

import java.util.ArrayList;

public class GameOperationInfo {

    private String primaryKey;
    private boolean isCreate;
    private boolean isShare;
    private boolean isOfficial;
    private boolean isModify;
    private String keyBoardName;
    private String image;
    private int typeId;
    private int likes;
    private boolean isLike;
    private boolean isCollect;
    private boolean isCancel;
    private int collect;
    private int used;
    private int equipment;
    private boolean isUsed;
    private String keyBoardId;

    /**
     * The setter stores this exact list and the getter returns it, so a change made through either
     * reference shows up in the other.
     */
    private ArrayList<GameOperationWrapper> gameOperations;
    private boolean isSelf;
    private long createTime;

    public GameOperationInfo() {
    }

    /**
     * Unlike every other setter here, this one returns this. A call like new
     * GameOperationInfo().setCreate(true) therefore yields the object itself. Calls after it
     * cannot be chained, because the other setters return void.
     */
    public GameOperationInfo setCreate(boolean create) {
        this.isCreate = create;
        return this;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCollect() {
        return this.collect;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getEquipment() {
        return this.equipment;
    }

    public ArrayList<GameOperationWrapper> getGameOperations() {
        return this.gameOperations;
    }

    public String getImage() {
        return this.image;
    }

    public String getKeyBoardId() {
        return keyBoardId;
    }

    public String getKeyBoardName() {
        return this.keyBoardName;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getPrimaryKey() {
        return this.primaryKey;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public int getUsed() {
        return this.used;
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    public boolean isCollect() {
        return this.isCollect;
    }

    public boolean isCreate() {
        return this.isCreate;
    }

    public boolean isLike() {
        return this.isLike;
    }

    public boolean isModify() {
        return isModify;
    }

    public boolean isOfficial() {
        return this.isOfficial;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isShare() {
        return this.isShare;
    }

    public boolean isUsed() {
        return this.isUsed;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * This is overloaded with setCollect(int). The boolean form writes isCollect, which
     * isCollect() reads. The int form writes collect, which getCollect() reads. The argument type
     * picks the field.
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setEquipment(int equipment) {
        this.equipment = equipment;
    }

    public void setGameOperations(ArrayList<GameOperationWrapper> gameOperations) {
        this.gameOperations = gameOperations;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Writes the flag isUsed, which isUsed() reads. setUsed(int) writes the separate counter used,
     * which getUsed() reads.
     */
    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public void setKeyBoardId(String keyBoardId) {
        this.keyBoardId = keyBoardId;
    }

    public void setKeyBoardName(String keyBoardName) {
        this.keyBoardName = keyBoardName;
    }

    /**
     * setLike writes the flag isLike, while setLikes writes the int counter likes. The two are not
     * linked.
     */
    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public void setOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setShare(boolean isShare) {
        this.isShare = isShare;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    @Override
    public String toString() {
        // The output starts with the label GameOperationDisplay rather than the class name. It
        // ends with the list printed through ArrayList.toString, which shows null if no list was
        // set.
        return "GameOperationDisplay{" +
                "primaryKey='" + primaryKey + '\'' +
                ", isCreate=" + isCreate +
                ", isShare=" + isShare +
                ", isOfficial=" + isOfficial +
                ", keyBoardName='" + keyBoardName + '\'' +
                ", image='" + image + '\'' +
                ", typeId=" + typeId +
                ", likes=" + likes +
                ", collect=" + collect +
                ", used=" + used +
                ", equipment=" + equipment +
                ", isUsed=" + isUsed +
                ", isLike=" + isLike +
                ", isCollect=" + isCollect +
                ", isCancel=" + isCancel +
                ", isSelf=" + isSelf +
                ", createTime=" + createTime +
                ", isModify=" + isModify +
                ", keyBoardId='" + keyBoardId + '\'' +
                ", gameOperations=" + gameOperations +
                '}';
    }
}
