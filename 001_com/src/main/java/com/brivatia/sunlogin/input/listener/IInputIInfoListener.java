/*
 * Callbacks that receive characters to send, counts of composing characters to delete, and failure
 * codes such as TEXT_TOO_LONG.
 */
package com.brivatia.sunlogin.input.listener;

/**
 * Describe: 自定义InputConnection回调监听器
 */
public interface IInputIInfoListener {
    int TEXT_TOO_LONG = 1;

    /**
     * 发送文本信息
     */
    void commitText(String text);

    /**
     * 当前文本信息需要被替换
     */
    void deleteComposingText(int len);

    /**
     * 输入失败提示
     */
    void commitFail(int type);
}
