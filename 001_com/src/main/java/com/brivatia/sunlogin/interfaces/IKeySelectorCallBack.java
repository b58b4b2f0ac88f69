package com.brivatia.sunlogin.interfaces;

/**
 * Key selector callbacks; the select and unselect pair both receive the chosen key's code, and
 * generation also gets the view ID.
 */
public interface IKeySelectorCallBack {
    /**
     * 点击生成手游自定义键相关事件回调
     *
     * @param action        键盘Action
     * @param keyCode       需要生成的手游自定义键键值
     * @param viewId        生成手游自定义键视图ID
     */
    void generationGameKey(int action, int keyCode, int viewId);

    /**
     * 选择组合键中 上方"选择按键"类型回调
     *
     * @param keyCode 选择键键值
     */
    void onKeySelected(int keyCode);

    /**
     * 选择组合键中 上方"选择按键value"类型回调
     *
     * @param keyCode 选择键键值
     */
    void onKetUnSelected(int keyCode);

    /**
     * 取消或关闭组合键 生成步骤
     */
    void doOperationComposeKey();
}
