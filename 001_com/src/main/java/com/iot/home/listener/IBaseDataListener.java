package com.iot.home.listener;

public interface IBaseDataListener<T> extends IBaseListener {
    /**
     * 成功回调
     *
     * @param t 数据
     */
    void onSuccess(T t);


    /**
     * 带类型的成功回调，默认转发到 {@link #onSuccess(Object)}
     *
     * @param type 回调类型
     * @param t    数据
     */
    default void onSuccess(int type, T t) {
        // Implementers that ignore the type only need the one-argument form; this overload drops
        // the type.
        onSuccess(t);
    }
}
