/*
 * Gives integer IDs to the remote-desktop and remote-camera menu functions, and maps each ID to
 * Android string and drawable resources for its label and icon. The two default maps cover the
 * same 23 IDs. The two selected maps hold an alternate label or icon only for toggle-style
 * functions, so a lookup there returns null for any other ID. All four are mutable static
 * HashMaps, filled once when the interface is initialized and shared by every class that uses it.
 */
package com.brivatia.sunlogin.entity;

import com.brivatia.sunlogin.R;

import java.util.HashMap;

/**
 * Fields in an interface are implicitly public static final, so the explicit modifiers change
 * nothing. Desktop IDs run from 10 to 33 with 14, 16, 18, 26 and 32 unused, and camera IDs run
 * from 53 to 59 with 56 to 58 unused. A new ID must not reuse an existing one, because put on an
 * existing key overwrites that entry.
 */
public interface FunctionMapping {

    /**
     * 远程桌面退出控制
     */
    public static final int REMOTE_DESKTOP_EXIT = 10;
    /**
     * 远程桌面键盘
     */
    public static final int REMOTE_DESKTOP_DEFAULT_KEYBOARD = 11;
    /**
     * 远程桌面自定义键盘
     */
    public static final int REMOTE_DESKTOP_USED_DEFINED = 12;
    /**
     * 远程桌面开启声音
     */
    public static final int REMOTE_DESKTOP_OPEN_SOUND = 13;
    /**
     * 远程桌面触摸模式
     */
    public static final int REMOTE_DESKTOP_TOUCH_MODE = 15;
    /**
     * 录屏功能
     */
    public static final int REMOTE_DESKTOP_OPEN_SCREEN_RECORD = 17;
    /**
     * 远程桌面切换屏幕
     */
    public static final int REMOTE_DESKTOP_CHANGE_SCREEN = 19;
    /**
     * 远程桌面切换用户
     */
    public static final int REMOTE_DESKTOP_CHANGE_USER = 20;
    /**
     * 远程桌面使用引导
     */
    public static final int REMOTE_DESKTOP_GUIDE = 21;
    /**
     * 远程桌面重启主机
     */
    public static final int REMOTE_DESKTOP_RESTART = 22;
    /**
     * 远程桌面关闭主机
     */
    public static final int REMOTE_DESKTOP_CLOSE_HOST = 23;
    /**
     * 远程桌面锁定主机
     */
    public static final int REMOTE_DESKTOP_LOCK_SCREEN = 24;
    /**
     * 远程桌面开启黑屏
     */
    public static final int REMOTE_DESKTOP_OPEN_BLACK = 25;

    /**
     * 滚屏
     */
    public static final int REMOTE_DESKTOP_SCROLLER = 27;

    /**
     * 截屏
     */
    public static final int REMOTE_DESKTOP_SCREEN_SHOT = 28;

    /**
     * 色彩设置
     */
    public static final int REMOTE_DESKTOP_IMAGE_SETTING = 29;

    /**
     * 画面调整
     */
    public static final int REMOTE_DESKTOP_LOCATION_SETTING = 30;

    /**
     * VIP专用通道
     */
    public static final int REMOTE_DESKTOP_VIP_CHANNEL = 31;

    /**
     * 显示屏幕
     */
    public static final int REMOTE_DESKTOP_SHOW_SCREEN = 33;

    /**
     * 切换摄像头
     */
    public static final int REMOTE_CAMERA_CHANGE_CAMERA = 54;
    /**
     * 摄像头画质调节
     */
    public static final int REMOTE_CAMERA_CHANGE_DEFINITION = 55;
    /**
     * 图像设置
     */
    public static final int REMOTE_CAMERA_IMAGE_SETTING = 53;
    /**
     * 图像旋转
     */
    public static final int REMOTE_CAMERA_SCREEN_ROTATE = 59;

    /**
     * 远程控制菜单默认时的文字映射
     **/
    public static final HashMap<Integer, Integer> mFunctionTextMapping = new HashMap<Integer, Integer>() {
        // HashMap is Serializable, so this anonymous subclass declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;

        {
            // This instance-initializer block runs once, when the map is created. Every key here
            // also appears in mFunctionImageMapping, so a new function belongs in both maps.
            // Values are R.string ids stored as Integer. get on an unmapped ID returns null, and
            // unboxing that into an int throws NullPointerException.
            put(REMOTE_DESKTOP_EXIT, R.string.remote_desktop_exit_control);
            put(REMOTE_DESKTOP_DEFAULT_KEYBOARD, R.string.keyboard_normal);
            put(REMOTE_DESKTOP_USED_DEFINED, R.string.keyboard_defined);
            put(REMOTE_DESKTOP_OPEN_SOUND, R.string.remotedesktop_tools_voice_open);
            put(REMOTE_DESKTOP_TOUCH_MODE, R.string.remote_desktop_finger_mode);
            put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.string.remotedesktop_tools_screen_recorder);
            put(REMOTE_DESKTOP_CHANGE_SCREEN, R.string.remotedesktop_tools_switchscreen);
            put(REMOTE_DESKTOP_CHANGE_USER, R.string.remote_desktop_switch_session);
            put(REMOTE_DESKTOP_GUIDE, R.string.touch_tips);
            put(REMOTE_DESKTOP_RESTART, R.string.Operation5);
            put(REMOTE_DESKTOP_CLOSE_HOST, R.string.remote_desktop_close_remote_host);
            put(REMOTE_DESKTOP_LOCK_SCREEN, R.string.Operation4);
            put(REMOTE_DESKTOP_OPEN_BLACK, R.string.remotedesktop_tools_backscreen);
            put(REMOTE_DESKTOP_SCROLLER, R.string.remote_desktop_scroller_middle);
            put(REMOTE_DESKTOP_SCREEN_SHOT, R.string.remote_desktop_screen_shot);
            put(REMOTE_DESKTOP_IMAGE_SETTING, R.string.remote_desktop_kvm_color_setting);
            put(REMOTE_DESKTOP_LOCATION_SETTING, R.string.remote_desktop_kvm_image_check);
            put(REMOTE_DESKTOP_VIP_CHANNEL, R.string.remote_desktop_vip_channel);
            put(REMOTE_DESKTOP_SHOW_SCREEN, R.string.Operation2);
            // The camera entries are put out of numeric order (53 before 54). HashMap iteration
            // does not follow put order in any case, so these maps carry no menu order.
            put(REMOTE_CAMERA_IMAGE_SETTING, R.string.remote_camera_image_setting);
            put(REMOTE_CAMERA_CHANGE_CAMERA, R.string.remote_camera_switch);
            put(REMOTE_CAMERA_CHANGE_DEFINITION, R.string.remote_camera_switch_definition);
            put(REMOTE_CAMERA_SCREEN_ROTATE, R.string.remote_camera_image_rotate);

        }
    };

    /**
     * 远程控制菜单选中时的文字映射
     **/
    public static final HashMap<Integer, Integer> mFunctionTextSelectedMapping = new HashMap<Integer, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            // Only five toggle functions have a selected label: sound, touch mode, screen
            // recording, black screen and VIP channel. Each is also a key of the default map.
            put(REMOTE_DESKTOP_OPEN_SOUND, R.string.remotedesktop_tools_voice_close);
            put(REMOTE_DESKTOP_TOUCH_MODE, R.string.remote_desktop_touch_mode);
            put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.string.remotedesktop_tools_stop_screen_recorder);
            put(REMOTE_DESKTOP_OPEN_BLACK, R.string.remotedesktop_tools_backscreen_close);
            put(REMOTE_DESKTOP_VIP_CHANNEL, R.string.remote_desktop_vip_channel_open);
        }
    };
    /**
     * 远程控制菜单默认时的图标映射
     **/
    public static final HashMap<Integer, Integer> mFunctionImageMapping = new HashMap<Integer, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            // Same 23 keys as mFunctionTextMapping, mapped to R.drawable ids.
            put(REMOTE_DESKTOP_EXIT, R.drawable.desktop_enjoy_exit_control);
            put(REMOTE_DESKTOP_DEFAULT_KEYBOARD, R.drawable.desktop_enjoy_default_keyboard);
            put(REMOTE_DESKTOP_USED_DEFINED, R.drawable.desktop_enjoy_defined_keyboard);
            put(REMOTE_DESKTOP_OPEN_SOUND, R.drawable.desktop_enjoy_open_sound);
            put(REMOTE_DESKTOP_TOUCH_MODE, R.drawable.desktop_enjoy_cursor_model);
            put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.drawable.desktop_enjoy_screen_record);
            put(REMOTE_DESKTOP_CHANGE_SCREEN, R.drawable.desktop_enjoy_switch_screen);
            put(REMOTE_DESKTOP_CHANGE_USER, R.drawable.desktop_enjoy_switch_user);
            put(REMOTE_DESKTOP_GUIDE, R.drawable.desktop_enjoy_guide);
            put(REMOTE_DESKTOP_RESTART, R.drawable.desktop_enjoy_restart_host);
            put(REMOTE_DESKTOP_CLOSE_HOST, R.drawable.desktop_enjoy_close_host);
            put(REMOTE_DESKTOP_LOCK_SCREEN, R.drawable.desktop_enjoy_lock_screen);
            put(REMOTE_DESKTOP_OPEN_BLACK, R.drawable.desktop_enjoy_open_black_screen);
            put(REMOTE_DESKTOP_SCROLLER, R.drawable.desktop_enjoy_cursor_center);
            put(REMOTE_DESKTOP_SCREEN_SHOT, R.drawable.desktop_enjoy_screen_shot);
            put(REMOTE_DESKTOP_IMAGE_SETTING, R.drawable.desktop_enjoy_color_setting);
            put(REMOTE_DESKTOP_LOCATION_SETTING, R.drawable.desktop_enjoy_image_adjust);
            put(REMOTE_DESKTOP_VIP_CHANNEL, R.drawable.desktop_enjoy_vip);
            put(REMOTE_DESKTOP_SHOW_SCREEN, R.drawable.desktop_enjoy_show_screen);
            put(REMOTE_CAMERA_IMAGE_SETTING, R.drawable.desktop_enjoy_image_setting);
            // Both camera switch entries point to the same drawable as
            // REMOTE_DESKTOP_CHANGE_SCREEN, desktop_enjoy_switch_screen.
            put(REMOTE_CAMERA_CHANGE_CAMERA, R.drawable.desktop_enjoy_switch_screen);
            put(REMOTE_CAMERA_CHANGE_DEFINITION, R.drawable.desktop_enjoy_switch_screen);
            put(REMOTE_CAMERA_SCREEN_ROTATE, R.drawable.desktop_enjoy_image_rotate);
        }
    };
    /**
     * 远程控制菜单选中时的图标映射
     **/
    public static final HashMap<Integer, Integer> mFunctionImageSelectedMapping = new HashMap<Integer, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            // Only three selected icons exist. Screen recording and VIP channel have a selected
            // label in mFunctionTextSelectedMapping but no selected icon, so get returns null for
            // them here.
            put(REMOTE_DESKTOP_OPEN_SOUND, R.drawable.desktop_enjoy_close_sound);
            put(REMOTE_DESKTOP_TOUCH_MODE, R.drawable.desktop_enjoy_touch_model);
            put(REMOTE_DESKTOP_OPEN_BLACK, R.drawable.desktop_enjoy_close_black_screen);
        }
    };
}
