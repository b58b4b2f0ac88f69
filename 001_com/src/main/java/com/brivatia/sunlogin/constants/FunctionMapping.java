/*
 * Defines integer IDs for remote-control functions on a desktop, an Android device and a camera,
 * plus four static tables that turn an ID into Android resource IDs. The tables give a string
 * label and a drawable icon, and each has a second table for the function's selected state. The ID
 * is the only link between the four tables. The selected tables hold alternates for a few IDs
 * only. All four maps are filled once, by instance-initializer blocks, when the interface is
 * initialized.
 */
package com.brivatia.sunlogin.constants;

import com.brivatia.sunlogin.R;

import java.util.HashMap;

/**
 * Interface fields are implicitly public static final. The int IDs are compile-time constants, so
 * their values are copied into every class that uses them, and renumbering one means recompiling
 * those classes. The number, not the declaration order, identifies a function:
 * REMOTE_DESKTOP_ENJOY_DEFINED is 14 yet is declared before 13. Numbers such as 18, 21 and 26 are
 * not assigned here.
 */
public interface FunctionMapping {

	int REMOTE_DESKTOP_EXIT = 10;//退出远程桌面
	int REMOTE_DESKTOP_DEFAULT_KEYBOARD = 11;//普通键盘
	int REMOTE_DESKTOP_USED_DEFINED = 12;//定制键盘
	int REMOTE_DESKTOP_ENJOY_DEFINED = 14;//主机定制键盘
	int REMOTE_DESKTOP_OPEN_SOUND = 13;//语音
	int REMOTE_DESKTOP_TOUCH_MODE = 15;//触屏模式
	int REMOTE_DESKTOP_CURSOR_MODE = 16;//鼠标模式
	int REMOTE_DESKTOP_OPEN_SCREEN_RECORD = 17;//屏幕录像
	int REMOTE_DESKTOP_CHANGE_SCREEN = 19;//切换屏幕
	int REMOTE_DESKTOP_CHANGE_USER = 20;//切换用户
	int REMOTE_DESKTOP_RESTART = 22;//重启主机
	int REMOTE_DESKTOP_CLOSE_HOST = 23;//关闭主机
	int REMOTE_DESKTOP_LOCK_SCREEN = 24;//锁屏
	int REMOTE_DESKTOP_OPEN_BLACK = 25;//开启黑屏
	int REMOTE_DESKTOP_SCROLLER = 27;//滚轮中键
	int REMOTE_DESKTOP_SCREEN_SHOT = 28;//截屏
	int REMOTE_DESKTOP_IMAGE_SETTING = 29;//图像设置
	int REMOTE_DESKTOP_LOCATION_SETTING = 30;//图像位置调节
	int REMOTE_DESKTOP_VIP_CHANNEL = 31;//VIP通道
	int REMOTE_DESKTOP_SHOW_SCREEN = 33;//显示桌面
	int REMOTE_DESKTOP_ROTATE_SCREEN = 34;//屏幕旋转
    int REMOTE_DESKTOP_SPEECH = 36;//语音输入
	/**
	 * This is a separate ID from REMOTE_DESKTOP_GAME_MODEL (111), though both carry the same
	 * Chinese comment. Its label is game_angle_view, and its icon is the switch-screen drawable
	 * also used by REMOTE_DESKTOP_CHANGE_SCREEN.
	 */
	int REMOTE_DESKTOP_CHANGE_COORDINATE_MODE = 37;//游戏模式
	int REMOTE_DESKTOP_BACKGROUND = 38;//背景
	int REMOTE_DESKTOP_DIAGNOSIS = 100;//显示网络检测
	int REMOTE_DESKTOP_COPY = 101;//复制
	int REMOTE_DESKTOP_PASTE = 102;//粘贴
	/**
	 * Its label is remote_camera_image_setting, the same string used by
	 * REMOTE_CAMERA_IMAGE_SETTING (53). It also shares its icon with REMOTE_DESKTOP_FPS.
	 */
	int REMOTE_DESKTOP_CRF = 103;//CRF设置
	int REMOTE_DESKTOP_FPS = 104;//FPS设置
	int REMOTE_DESKTOP_MOUSER = 105;//显示鼠标
	/**
	 * The three picture modes, 110 to 112, all use the change_model icon and have no
	 * selected-state entries, so only their labels tell them apart.
	 */
	int REMOTE_DESKTOP_HD_MODEL = 110;// 高清模式
	int REMOTE_DESKTOP_GAME_MODEL = 111; // 游戏模式
	int REMOTE_DESKTOP_SPEED_MODEL = 112; // 极速模式
    /**
     * 150 is the one ID with an icon but no label. mFunctionTextMapping.get(150) returns null, and
     * unboxing that to int would throw NullPointerException.
     */
    int REMOTE_DESKTOP_SPREAD_MENU = 150; //沉浸式展开收起

    /**
     * Android-device IDs 40 to 49. REMOTE_ANDROID_LOCK and REMOTE_ANDROID_RESTART reuse the
     * desktop lock-screen and restart-host icons but have their own labels.
     */
    int REMOTE_ANDROID_VOL_LESS = 40;//-音量
    int REMOTE_ANDROID_VOL_PLUS = 41;//+音量
    int REMOTE_ANDROID_MENU_UP = 42;//向上
    int REMOTE_ANDROID_MENU_DOWN = 43;//向下
    int REMOTE_ANDROID_HOME = 44;//HOME
    int REMOTE_ANDROID_BACK = 45;//返回
    int REMOTE_ANDROID_MENU = 46;//菜单
    int REMOTE_ANDROID_LOCK = 47;//关黑屏
    int REMOTE_ANDROID_RESTART = 48;//重启
    int REMOTE_ANDROID_RPA = 49;//自动化

    /**
     * Camera IDs 53, 54, 55 and 59. CHANGE_CAMERA and CHANGE_DEFINITION both use the switch-screen
     * icon.
     */
    int REMOTE_CAMERA_IMAGE_SETTING = 53;//图像调节
    int REMOTE_CAMERA_CHANGE_CAMERA = 54;//切换摄像头
    int REMOTE_CAMERA_CHANGE_DEFINITION = 55;//切换高低分辨率
    int REMOTE_CAMERA_SCREEN_ROTATE = 59;//画面旋转

    /**
	 * function mapping
	 */
    public final static HashMap<Integer,Integer> mFunctionTextMapping = new HashMap<Integer, Integer>(){
		 // The base label table maps a function ID to a string resource and covers every ID above
		 // except REMOTE_DESKTOP_SPREAD_MENU, 47 entries in all. The field is final, but the
		 // HashMap itself can still be changed by put or remove, and any change is seen by every
		 // reader. HashMap is Serializable, so the anonymous subclass made by the double-brace
		 // initializer declares a fixed serialVersionUID.
		 private static final long serialVersionUID = 1L;
		 
		 {
		 	// Entries follow no ID order, and order has no effect on lookup. If the same key were
		 	// put twice, only the later value would be kept.
		 	put(REMOTE_DESKTOP_EXIT, R.string.remote_desktop_exit_control);
			put(REMOTE_DESKTOP_DEFAULT_KEYBOARD, R.string.keyboard_normal);
			put(REMOTE_DESKTOP_ROTATE_SCREEN, R.string.remote_android_screen_rotation);
			put(REMOTE_DESKTOP_USED_DEFINED, R.string.keyboard_defined);
			put(REMOTE_DESKTOP_ENJOY_DEFINED, R.string.game_keyboard);
			put(REMOTE_DESKTOP_OPEN_SOUND, R.string.remotedesktop_tools_voice_open);
			put(REMOTE_DESKTOP_TOUCH_MODE, R.string.remote_desktop_touch_mode);
			put(REMOTE_DESKTOP_CURSOR_MODE, R.string.remote_desktop_finger_mode);
			put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.string.remotedesktop_tools_screen_recorder);
			put(REMOTE_DESKTOP_CHANGE_SCREEN, R.string.remotedesktop_tools_switchscreen);
			put(REMOTE_DESKTOP_CHANGE_USER, R.string.remote_desktop_switch_session);
			put(REMOTE_DESKTOP_RESTART,   R.string.Operation5);
			put(REMOTE_DESKTOP_CLOSE_HOST, R.string.remote_desktop_close_remote_host);
			put(REMOTE_DESKTOP_LOCK_SCREEN,  R.string.Operation4);
			put(REMOTE_DESKTOP_OPEN_BLACK,  R.string.remotedesktop_tools_backscreen);
			put(REMOTE_DESKTOP_SCROLLER,  R.string.remote_desktop_scroller_middle);
			put(REMOTE_DESKTOP_SCREEN_SHOT,  R.string.remote_desktop_screen_shot);
			put(REMOTE_DESKTOP_IMAGE_SETTING,  R.string.remote_desktop_kvm_color_setting);
			put(REMOTE_DESKTOP_LOCATION_SETTING,  R.string.remote_desktop_kvm_image_check);
			put(REMOTE_DESKTOP_VIP_CHANNEL,  R.string.remote_desktop_vip_channel);
			put(REMOTE_DESKTOP_SHOW_SCREEN,  R.string.Operation2);
			put(REMOTE_DESKTOP_SPEECH, R.string.remote_desktop_speech);
			put(REMOTE_DESKTOP_BACKGROUND, R.string.remote_desktop_background);
			put(REMOTE_DESKTOP_DIAGNOSIS, R.string.remote_desktop_show_diagnosis);
			put(REMOTE_DESKTOP_COPY, R.string.str_remote_desktop_copy);
			put(REMOTE_DESKTOP_PASTE, R.string.str_remote_desktop_paste);
			put(REMOTE_DESKTOP_CRF, R.string.remote_camera_image_setting);
			put(REMOTE_DESKTOP_FPS, R.string.fps_setting);
			put(REMOTE_DESKTOP_MOUSER, R.string.remotedesktop_show_mouse);
			put(REMOTE_DESKTOP_HD_MODEL, R.string.str_desktop_hd_mode);
			put(REMOTE_DESKTOP_GAME_MODEL, R.string.str_desktop_game_mode);
			put(REMOTE_DESKTOP_SPEED_MODEL, R.string.str_desktop_speed_mode);
			
			put(REMOTE_ANDROID_VOL_LESS, R.string.volume_minus);
			put(REMOTE_ANDROID_VOL_PLUS, R.string.volume_plus);
			put(REMOTE_ANDROID_MENU_UP, R.string.up_menu);
			put(REMOTE_ANDROID_MENU_DOWN, R.string.down_menu);
			put(REMOTE_ANDROID_HOME, R.string.remote_android_home);
			put(REMOTE_ANDROID_BACK, R.string.Return);
			put(REMOTE_ANDROID_MENU, R.string.menu);
			put(REMOTE_ANDROID_LOCK, R.string.black_screen);
			put(REMOTE_ANDROID_RESTART, R.string.restart);
			put(REMOTE_ANDROID_RPA, R.string.str_function_rpa_title);
			put(REMOTE_CAMERA_IMAGE_SETTING, R.string.remote_camera_image_setting);
			put(REMOTE_CAMERA_CHANGE_CAMERA, R.string.remote_camera_switch);
			put(REMOTE_CAMERA_CHANGE_DEFINITION, R.string.remote_camera_switch_definition);
			put(REMOTE_CAMERA_SCREEN_ROTATE, R.string.remote_camera_image_rotate);

			put(REMOTE_DESKTOP_CHANGE_COORDINATE_MODE, R.string.game_angle_view);
		}};
        /**
         * function mapping
         */
        public final static HashMap<Integer,Integer> mFunctionTextSelectedMapping = new HashMap<Integer, Integer>(){
            // Selected-state labels exist for seven IDs, and each of them also has a base label.
            // For example, REMOTE_DESKTOP_OPEN_SOUND (13) reads remotedesktop_tools_voice_open
            // normally and remotedesktop_tools_voice_close when selected. get returns null for
            // every other ID.
            private static final long serialVersionUID = 1L;

            {
                put(REMOTE_DESKTOP_OPEN_SOUND, R.string.remotedesktop_tools_voice_close);
                put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.string.remotedesktop_tools_stop_screen_recorder);
                put(REMOTE_DESKTOP_OPEN_BLACK, R.string.remotedesktop_tools_backscreen_close);
                put(REMOTE_DESKTOP_VIP_CHANNEL,  R.string.remote_desktop_vip_channel_open);
                put(REMOTE_DESKTOP_BACKGROUND, R.string.remote_desktop_hide_background);
                put(REMOTE_DESKTOP_DIAGNOSIS, R.string.remote_desktop_hide_diagnosis);
                put(REMOTE_DESKTOP_MOUSER, R.string.remotedesktop_close_mouse);
            }};
	
	/**
	 * function mapping
	 */
	public final static HashMap<Integer,Integer> mFunctionImageMapping = new HashMap<Integer, Integer>(){
		 // The base icon table maps a function ID to a drawable resource and has an entry for all
		 // 48 IDs, including REMOTE_DESKTOP_SPREAD_MENU. Several IDs share one drawable, so a
		 // drawable cannot be traced back to a single function.
		 private static final long serialVersionUID = 1L;
		 
		 {
		 	put(REMOTE_DESKTOP_SPREAD_MENU, R.drawable.desktop_enjoy_spread_function);
		 	put(REMOTE_DESKTOP_EXIT, R.drawable.desktop_enjoy_exit_control);
			put(REMOTE_DESKTOP_DEFAULT_KEYBOARD, R.drawable.desktop_enjoy_default_keyboard);
			put(REMOTE_DESKTOP_ENJOY_DEFINED, R.drawable.desktop_game_defined_keyboard);
			put(REMOTE_DESKTOP_ROTATE_SCREEN, R.drawable.desktop_enjoy_rotate_screen);
			put(REMOTE_DESKTOP_USED_DEFINED, R.drawable.desktop_enjoy_defined_keyboard);
			put(REMOTE_DESKTOP_OPEN_SOUND, R.drawable.desktop_enjoy_open_sound);
			put(REMOTE_DESKTOP_TOUCH_MODE, R.drawable.desktop_enjoy_touch_model);
			put(REMOTE_DESKTOP_CURSOR_MODE, R.drawable.desktop_enjoy_cursor_model);
			put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.drawable.desktop_enjoy_screen_record);
			put(REMOTE_DESKTOP_CHANGE_SCREEN, R.drawable.desktop_enjoy_switch_screen);
			put(REMOTE_DESKTOP_CHANGE_USER, R.drawable.desktop_enjoy_switch_user);
			put(REMOTE_DESKTOP_RESTART,   R.drawable.desktop_enjoy_restart_host);
			put(REMOTE_DESKTOP_CLOSE_HOST, R.drawable.desktop_enjoy_close_host);
			put(REMOTE_DESKTOP_LOCK_SCREEN,  R.drawable.desktop_enjoy_lock_screen);
			put(REMOTE_DESKTOP_OPEN_BLACK,  R.drawable.desktop_enjoy_open_black_screen);
			put(REMOTE_DESKTOP_SCROLLER,  R.drawable.desktop_enjoy_cursor_center);
			put(REMOTE_DESKTOP_SCREEN_SHOT,  R.drawable.desktop_enjoy_screen_shot);
			put(REMOTE_DESKTOP_IMAGE_SETTING,  R.drawable.desktop_enjoy_color_setting);
			put(REMOTE_DESKTOP_LOCATION_SETTING,  R.drawable.desktop_enjoy_image_adjust);
			put(REMOTE_DESKTOP_VIP_CHANNEL,  R.drawable.desktop_enjoy_vip);
			put(REMOTE_DESKTOP_SHOW_SCREEN,  R.drawable.desktop_enjoy_show_screen);
			put(REMOTE_DESKTOP_SPEECH, R.drawable.desktop_enjoy_speech);
			put(REMOTE_DESKTOP_BACKGROUND, R.drawable.icon_destop_background);
			put(REMOTE_DESKTOP_DIAGNOSIS, R.drawable.desktop_show_diagnosis);
            put(REMOTE_DESKTOP_CHANGE_COORDINATE_MODE, R.drawable.desktop_enjoy_switch_screen);
            put(REMOTE_DESKTOP_COPY, R.drawable.desktop_enjoy_copy);
            put(REMOTE_DESKTOP_PASTE, R.drawable.desktop_enjoy_paste);
            put(REMOTE_DESKTOP_CRF, R.drawable.desktop_enjoy_image_setting);
            put(REMOTE_DESKTOP_FPS, R.drawable.desktop_enjoy_image_setting);
            // REMOTE_DESKTOP_MOUSER has close_mouse as its base icon and show_mouse as its
            // selected icon. Its label goes from remotedesktop_show_mouse to
            // remotedesktop_close_mouse.
            put(REMOTE_DESKTOP_MOUSER, R.drawable.close_mouse);
            put(REMOTE_DESKTOP_HD_MODEL, R.drawable.change_model);
            put(REMOTE_DESKTOP_GAME_MODEL, R.drawable.change_model);
            put(REMOTE_DESKTOP_SPEED_MODEL, R.drawable.change_model);
            put(REMOTE_ANDROID_VOL_LESS, R.drawable.remote_android_vol_less);
            put(REMOTE_ANDROID_VOL_PLUS, R.drawable.remote_android_vol_plus);
            put(REMOTE_ANDROID_MENU_UP, R.drawable.remote_android_up_menu);
            put(REMOTE_ANDROID_MENU_DOWN, R.drawable.remote_android_down_menu);
            put(REMOTE_ANDROID_HOME, R.drawable.remote_android_home);
            put(REMOTE_ANDROID_BACK, R.drawable.remote_android_back);
            put(REMOTE_ANDROID_MENU, R.drawable.remote_android_function);
            put(REMOTE_ANDROID_LOCK, R.drawable.desktop_enjoy_lock_screen);
            put(REMOTE_ANDROID_RESTART, R.drawable.desktop_enjoy_restart_host);
            put(REMOTE_ANDROID_RPA, R.drawable.icon_remote_android_rpa);
            put(REMOTE_CAMERA_IMAGE_SETTING, R.drawable.desktop_enjoy_image_setting);
            put(REMOTE_CAMERA_CHANGE_CAMERA, R.drawable.desktop_enjoy_switch_screen);
            put(REMOTE_CAMERA_CHANGE_DEFINITION, R.drawable.desktop_enjoy_switch_screen);
            put(REMOTE_CAMERA_SCREEN_ROTATE, R.drawable.desktop_enjoy_image_rotate);
		}};

        /**
         * function mapping
         */
        public final static HashMap<Integer,Integer> mFunctionImageSelectedMapping = new HashMap<Integer, Integer>(){
            // Selected-state icons exist for nine IDs, and each is also a key in
            // mFunctionImageMapping. REMOTE_DESKTOP_TOUCH_MODE and REMOTE_DESKTOP_CURSOR_MODE
            // appear here but not among the selected labels, so only their icon changes when
            // selected. get returns null for all other IDs.
            private static final long serialVersionUID = 1L;

            {
                put(REMOTE_DESKTOP_OPEN_SOUND, R.drawable.desktop_enjoy_close_sound);
                put(REMOTE_DESKTOP_TOUCH_MODE, R.drawable.desktop_enjoy_select_touch_model);
                put(REMOTE_DESKTOP_CURSOR_MODE, R.drawable.desktop_enjoy_select_cursor_model);
                put(REMOTE_DESKTOP_OPEN_SCREEN_RECORD, R.drawable.desktop_enjoy_close_screen_record);
                put(REMOTE_DESKTOP_OPEN_BLACK,  R.drawable.desktop_enjoy_close_black_screen);
                put(REMOTE_DESKTOP_VIP_CHANNEL,  R.drawable.desktop_open_enjoy_vip);
                put(REMOTE_DESKTOP_DIAGNOSIS, R.drawable.desktop_hide_diagnosis);
                put(REMOTE_DESKTOP_BACKGROUND, R.drawable.icon_close_destop_background);
                put(REMOTE_DESKTOP_MOUSER, R.drawable.show_mouse);
            }};

}
