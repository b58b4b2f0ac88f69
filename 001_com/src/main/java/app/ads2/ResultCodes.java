/*
 * Shared integer constants: two request codes and three event codes named for the loaded, failed
 * and closed outcomes.
 */
package app.ads2;

/**
 * 请求码与结果码常量
 *
 */
public class ResultCodes {
    public static final int REQUEST_CODE_BASE = 0x10;

    public static final int REQUEST_CODE_SPLASH = 0x19;

    public static final int EVENT_CODE_LOADED = 1000;

    public static final int EVENT_CODE_FAILED = 1001;

    public static final int EVENT_CODE_CLOSED = 1002;

}
