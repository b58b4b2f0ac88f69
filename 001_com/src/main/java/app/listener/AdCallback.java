/*
 * Receives ad lifecycle events for load, show, skip, full completion, close and failure; each
 * passes the ad string, and failure and close also pass a code and message.
 */
package app.listener;

public interface AdCallback {

    /**
     * 广告加载成功
     */
    void onAdLoad(String ad);

    /**
     * 加载失败
     */
    void onAdFailed(int code, String msg, String ad);

    /**
     * 广告页被关闭
     */
    void onAdClose(int code, String msg, String ad);


    /**
     * 跳过广告的回调
     */
    void onAdSkip(String ad);

    /**
     * 完整看完广告的回调
     */
    void onAdComplete(String ad);

    void onAdShow(String ad);


}
