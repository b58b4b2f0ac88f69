/*
 * Two-method contract to start and stop capture, with no return values.
 */
package app.listener;

/**
 * 屏幕捕获控制接口
 */
public interface CaptureControl {
    void startCapture();
    void stopCapture();
}
