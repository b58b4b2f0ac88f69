/*
 * Serializable record of an index, a remote id and a remark. The constructor sets all three, and
 * each can be replaced later through its own setter. Declaring that constructor removes Java's
 * default one, so every instance starts from explicit values.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class BriviTixBindInfo implements Serializable {
    private int mIndex;
    private String mRemoteId;
    private String mRemark;

    /**
     * Argument order is index, remote id, remark; the second parameter is named remoteId but is
     * stored in mRemoteId.
     */
    public BriviTixBindInfo(int mIndex, String remoteId, String mRemark) {
        this.mIndex = mIndex;
        this.mRemoteId = remoteId;
        this.mRemark = mRemark;
    }

    public int getmIndex() {
        return mIndex;
    }

    public String getmRemark() {
        return mRemark;
    }

    public String getmRemoteId() {
        return mRemoteId;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

    public void setmRemoteId(String mRemoteId) {
        this.mRemoteId = mRemoteId;
    }

    @Override
    public String toString() {
        // Both strings are wrapped in single quotes, so a null remark prints as 'null' inside the
        // quotes.
        return "BriviTixBindInfo{" +
                "mIndex=" + mIndex +
                ", mRemoteId='" + mRemoteId + '\'' +
                ", mRemark='" + mRemark + '\'' +
                '}';
    }
}
