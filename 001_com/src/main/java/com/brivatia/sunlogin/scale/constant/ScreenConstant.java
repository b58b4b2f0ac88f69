/*
 * Constants for the screen-projection view: a debug log switch, input type and IME option flags, a
 * density value, decoder mode values with their key, and scale levels.
 */
package com.brivatia.sunlogin.scale.constant;

/**
 * 投屏界面常量
 *
 */
public interface ScreenConstant {
    boolean SCALE_LOG_DEBUG = false;
    int INPUT_TYPE_TEXT = 0x00000001;
    float COMPUTER_DENSITY = 80F;
    String MEDIA_CODEC_DECODE_TYPE = "MEDIA_CODEC_DECODE_TYPE";
    int MEDIA_CODEC_SOFT_DECODE = 1;
    int MEDIA_CODEC_HARDWIRED_DECODE_SYNC = 2;
    int MEDIA_CODEC_HARDWIRED_DECODE_ASYNC = 3;
    int INPUT_TYPE_INTERCEPT_CHINESE = 0x00080091;
    int INPUT_IM_OPTIONS = 0x10000001;
    /**
     * Scale levels rise with zoom: SCALE_MIN is 1, SCALE_MID 2 and SCALE_MAX 3.
     */
    interface ScaleMode {
        int SCALE_MAX = 3;
        int SCALE_MID = 2;
        int SCALE_MIN = 1;
    }
}
