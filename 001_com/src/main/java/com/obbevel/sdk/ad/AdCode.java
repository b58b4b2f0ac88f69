/*
 * Numeric result codes: zero for success and negative values from -100 to -109 for failures. The
 * fields are static but not final, so they are not compile-time constants and cannot serve as
 * switch case labels.
 */
package com.obbevel.sdk.ad;

public class AdCode {
    /**
     * 成功
     */
    public static int AD_SUCCESS = 0;
    /**
     * 穿山甲初始化失败
     */
    public static int AD_SDK_INIT_FAIL_CODE = -100;
    /**
     * scenesId 无配置信息
     */
    public static int SCENES_ID_ERROR_CODE = -102;
    /**
     * 未找到广告配置信息
     */
    public static int NO_AD_CONFIG_CODE = -103;
    /**
     * 未找到广告code（代码位id）
     */
    public static int AD_CODE_EMPTY = -104;
    /**
     * 广告内容为空
     */
    public static int AD_CONTENT_EMPTY = -105;
    /**
     * 加载超时
     */
    public static int AD_LOAD_TIMEOUT = -106;
    /**
     * 已经展示过,无法再次展示。
     */
    public static int AD_HAS_SHOW = -107;
    /**
     * 用户关闭
     */
    public static int AD_CLOSE_BY_USER = -108;

    /**
     * 视频播放失败
     */
    public static int AD_VIDEO_PLAY_ERROR = -109;
}
