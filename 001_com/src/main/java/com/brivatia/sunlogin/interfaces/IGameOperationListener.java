/*
 * Callbacks for custom game keys: key down and key up by key code, and an editor callback handed
 * the GameOperationBaseView.
 */
package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;

/**
 * 游戏自定义键回调接口
 */
public interface IGameOperationListener {

    void onActionDown(int keyCode);

    void onActionUp(int keyCode);

    void onActionEditor(GameOperationBaseView view);
}
