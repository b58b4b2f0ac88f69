/*
 * Groups media codec constants: a string key for the decode type, mode numbers 1 to 3 repeated in
 * MediaModes, and default flag, scale, mask and buffer-flag values.
 */
package app.media.constants;

/**
 * Media模块相关的常量
 */

public interface MediaConstants {

    /************************************** MEDIA_CODEC ********************************************/

    //Media解码类型
    String CODEC_DECODE_TYPE = "MEDIA_CODEC_DECODE_TYPE";

    int MODE_ONE = 1;

    int MODE_TWO = 2;

    int MODE_THREE = 3;

    boolean DEFAULT_FLAG = false;

    float DEFAULT_SCALE = 80;

    int FLAG_MASK = 524433;

    int CODEC_MODE_DEFAULT = 1;

    int BUFFER_FLAGS = 268435457;

    interface MediaModes {

        int MODE_A = 1;

        int MODE_B = 2;

        int MODE_C = 3;
    }
}
