/*
 * Result callback; by default onIndexedSuccess drops the index and calls onSuccess.
 */
package app.listener3;

/**
 * 回调接口
 * 添加默认实现方法 onIndexedSuccess
 */
public interface ResultListener<T> extends BaseListener {

    /**
     * 成功
     */
    void onSuccess(T atAdStatus);


    /**
     * 成功
     */
    default void onIndexedSuccess(int index, T atAdStatus){
        onSuccess(atAdStatus);
    }
}
