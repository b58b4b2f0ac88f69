// Stand-in for ShareSDK (cn.sharesdk, not served here): an asynchronous answer.
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {

    void onCallback(T result);
}
