package app.listener;

/**
 * 播放控制回调
 */
public interface PlaybackCallback {

    /**
     * 进度变化回调
     * @param position 当前播放位置
     * @param duration 总时长
     * @param bufferProgress 缓冲进度
     */
    void onProgress(int position, int duration, int bufferProgress);

    /**
     * 播放状态变化
     * @param state 播放状态码
     */
    void onStateChange(int state);

    /**
     * 用户拖动进度条
     * @param position 拖动到的位置
     */
    void onSeek(int position);

    /**
     * 播放结束回调
     */
    void onEnd();
}
