package com.brivatia.sunlogin.bean.gamepad;

import java.util.List;

/**
 * One page of game keyboards.
 */
public class GamePadList {
    private int currentPage;
    private int totalPage;
    private List<GameOperationInfo> mDatas;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<GameOperationInfo> getmDatas() {
        return mDatas;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setmDatas(List<GameOperationInfo> mDatas) {
        this.mDatas = mDatas;
    }
}
