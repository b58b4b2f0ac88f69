package app.listener;

/**
 * 带时间参数的回调
 */
public interface TimeCallback {
    /**
     * 时间回调
     * @param time 时间值
     * @param fromUser 是否来自用户操作
     */
    void onTime(long time,boolean fromUser);
}
