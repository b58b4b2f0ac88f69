package com.brivatia.sunlogin;

/**
 *@title: 远程Windows键盘点击事件监听接口类    
 *@description: 远程键盘点击事件监听
 */
public interface IWinKeyBoardListener {

    /**
     * 远程键盘KEY值按下事件监听.
     * 
     * @param key keyName
     */
    public void OnWinKeyDown(String key);

    /**
     * 远程键盘KEY值抬起事件监听.
     * 
     * @param key keyName
     */
    public void OnWinKeyUp(String key);

}
