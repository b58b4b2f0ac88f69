/*
 * Player contract to start, stop and set the volume from a maximum value and a full flag.
 */
package app.listener;

/**
 * 播放器控制接口
 */
public interface PlayerControl {

    /**
     * 开始播放
     */
    void start();

    /**
     * 停止播放
     */
    void stop();

    void setVolume(int maxVolume, boolean full);
}
