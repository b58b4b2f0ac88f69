/*
 * Ad status callbacks; each defaults to a no-op, so implementers override only what they need.
 */
package app.listener3;

/**
 * 广告状态监听接口
 */
public interface StatusListener {

    default void onStart(){

    }

    default void onStatusChanged(String appName, boolean isAdPlaying){

    }

    default void onWarning(String message){

    }

    default void onInfo(String message){

    }
}
