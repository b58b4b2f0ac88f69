/*
 * Lists package names of music apps; containsKey does a linear scan over values() and reports
 * whether a given name equals any entry's packageName.
 */
package com.tuya.smart.messagepush.impl

enum class MusicType(var packageName: String) {
    /**
     * 网易云音乐
     */
    APP_WANG_YI_YUN("com.netease.cloudmusic"),

    /**
     * 喜马拉雅
     */
    APP_XI_MA_LA_YA("com.ximalaya.ting.android"),

    /**
     * 酷狗音乐
     */
    APP_KU_GOU("com.kugou.android"),

    /**
     * QQ音乐
     */
    APP_QQ_MUSIC("com.tencent.qqmusic"),

    MEDIA_CENTER("com.android.mediacenter"),

    /**
     * 酷我
     */
    APP_KU_WO("cn.kuwo.player"),

    /**
     * 咪咕音乐
     */
    APP_MI_GU("cmccwm.mobilemusic"),

    /**
     * 华为
     */
    APP_MUSIC_HOMEMENG("com.huawei.mediacontroller"),

    /**
     * 小米
     */
    APP_XIAOMI("com.miui.player"),

    /**
     * OPPO
     */
    APP_OPPO("com.oppo.music"),

    /**
     * VIVO
     */
    APP_VIVO("com.android.bbkmusic"),

    /**
     * youtube
     */
    APP_MUSIC_YOUTUBE("com.google.android.apps.youtube.music"),

    /**
     * AMAZON
     */
    APP_MUSIC_AMAZON("com.amazon.mp3"),

    /**
     * Spotify
     */
    APP_MUSIC_SPOTIFY("com.spotify.music"),

    /**
     * APPLE
     */
    APP_MUSIC_APPLE("com.apple.android.music");

    companion object {

        /**
         * The match is exact and case-sensitive, so a partial or empty name returns false.
         */
        @JvmStatic
        fun containsKey(packageName: String): Boolean {
            for (appPackage in values()) {
                if (appPackage.packageName == packageName) {
                    return true
                }
            }
            return false
        }
    }
}
