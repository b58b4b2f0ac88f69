/*
 * Three-way outcome callback for error, success or cancel, none of which carries data.
 */
package app.listener;

/**
 * 带结果状态的回调
 */
public interface ResultCallback {


    /**
     * 错误回调
     */
    void onError();

    /**
     * 成功回调
     */
    void onSuccess();

    void onCancel();
}
