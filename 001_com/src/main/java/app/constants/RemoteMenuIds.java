/*
 * Assigns an int id to each remote-control menu action and maps those ids to Android string and
 * drawable resource ids through four HashMaps. The maps are filled once, when the interface is
 * initialized. menuTitleResIds and menuIconResIds give a title and an icon per id.
 * hiddenMenuTitleResIds and hiddenMenuIconResIds give a second title or icon for some of those
 * ids; for example, voiceOpen maps to remotedesktop_tools_voice_close there. A lookup is done with
 * get, and an id missing from a map yields null, so unboxing that result into an int throws
 * NullPointerException.
 */
package app.constants;

import com.brivatia.sunlogin.R;

import java.util.HashMap;

/**
 * The ids leave gaps (18, 21, 26, 32, 35, 50 to 52, 56 to 58), and 100 to 106 sit beside the
 * camera ids 53 to 59. Each id must stay unique: the maps key on it, and a repeated key makes the
 * later put silently replace the earlier entry.
 */
public interface RemoteMenuIds {

    int exitControl = 10;//退出授控
    int keyboardNormal = 11;//标准键盘
    int keyboardDefined = 12;
    int voiceOpen = 13;//语音打开
    int gameKeyboard = 14;//游戏键盘
    int touchMode = 15;//触屏模式
    int fingerMode = 16;//手指模式
    int screenRecorder = 17;//录屏
    int switchScreen = 19;//切换屏幕
    int switchSession = 20;//切换用户
    int operation5 = 22;//重启
    int closeRemoteHost = 23;//关闭远程主机
    int operation4 = 24;//锁屏
    int backScreen = 25;//黑屏
    int scrollerMiddle = 27;//光标居中
    int screenShot = 28;//截屏
    int kvmColorSetting = 29;//色彩设置
    int kvmImageCheck = 30;//画质检测
    int vipChannel = 31;//VIP通道设置
    int operation2 = 33;
    int screenRotation = 34;//屏幕旋转(安卓)
    int speech = 36;//语音输入
    int gameAngleView = 37;//视角
    int background = 38;//背景
    int showControlMouse = 39;//鼠标
    int volumeMinus = 40;//音量-
    int volumePlus = 41;//音量+
    int upMenu = 42;//上一个
    int downMenu = 43;//下一个
    int home = 44;//home键
    int returnKey = 45;//返回键
    int menu = 46;//菜单键
    int blackScreen = 47;//黑屏(安卓)
    int restart = 48; //重启(安卓)
    int rpaTitle = 49;
    int showDiagnosis = 100;//诊断
    int copy = 101;//复制
    int paste = 102;//粘贴
    /**
     * Ids 53 and 103 map to the same title resource, remote_camera_image_setting, and the same
     * icon, desktop_enjoy_image_setting, so the maps cannot tell them apart; only code that
     * branches on the id can.
     */
    int cameraImageSettingAlt = 53;
    int cameraSwitch = 54;
    int cameraSwitchDefinition = 55;
    int cameraImageRotate = 59;
    int cameraImageSetting = 103;
    int fpsSetting = 104;
    int showMouse = 105;
    int lockShow = 106;

    /**
     * hdMode, gameMode and speedMode share the change_model icon with lockShow. lockShow also has
     * change_model in hiddenMenuIconResIds, so its icon is the same in both icon maps.
     */
    int hdMode = 110;
    int gameMode = 111;
    int speedMode = 112;

    /**
     * fpsFifteen and fpsThirty use desktop_enjoy_image_setting as their icon, while fpsSixty alone
     * uses icon_remote_menu_vip.
     */
    int fpsFifteen = 120;
    int fpsThirty = 121;
    int fpsSixty = 122;

    //解锁
    int autoUnlock = 130;
    int inputUnlockPwd = 131;
    int sendUnlockCommand = 132;
    int modUnlockPwd = 133;
    int unlockScreen = 134;
    int autoCalibrationScreen = 135;
    int handCalibrationScreen = 136;
    int cancelCalibrationScreen = 137;

    /**
     * Has an icon in menuIconResIds but no entry in menuTitleResIds, so
     * menuTitleResIds.get(spreadFunction) returns null, and assigning that result to an int
     * throws.
     */
    int spreadFunction = 150; //远控展开菜单

    /**
     * Built as an anonymous HashMap subclass whose instance initializer runs the put calls once.
     * The field is final, but the map stays mutable, so a put or remove anywhere changes it for
     * every reader. HashMap is not synchronized, so writes from several threads need outside
     * locking.
     */
    HashMap<Integer, Integer> menuTitleResIds = new HashMap<Integer, Integer>() {

        // The anonymous subclass inherits Serializable from HashMap, so it declares a fixed
        // serialVersionUID rather than letting Java derive one from the class shape.
        private static final long serialVersionUID = 1L;

        {
            // The order of these put calls has no effect on get, and HashMap iteration does not
            // follow it, so menu order cannot come from iterating this map.
            put(exitControl, R.string.remote_desktop_exit_control);
            put(keyboardNormal, R.string.keyboard_normal);
            put(screenRotation, R.string.remote_android_screen_rotation);
            put(keyboardDefined, R.string.keyboard_defined);
            put(gameKeyboard, R.string.game_keyboard);
            put(voiceOpen, R.string.remotedesktop_tools_voice_open);
            put(touchMode, R.string.remote_desktop_touch_mode);
            put(fingerMode, R.string.remote_desktop_finger_mode);
            put(screenRecorder, R.string.remotedesktop_tools_screen_recorder);
            put(switchScreen, R.string.remotedesktop_tools_switchscreen);
            put(switchSession, R.string.remote_desktop_switch_session);
            put(operation5, R.string.Operation5);
            put(closeRemoteHost, R.string.remote_desktop_close_remote_host);
            put(operation4, R.string.Operation4);
            put(backScreen, R.string.remotedesktop_tools_backscreen);
            put(scrollerMiddle, R.string.remote_desktop_scroller_middle);
            put(screenShot, R.string.remote_desktop_screen_shot);
            put(kvmColorSetting, R.string.remote_desktop_kvm_color_setting);
            put(kvmImageCheck, R.string.remote_desktop_kvm_image_check);
            put(vipChannel, R.string.remote_desktop_vip_channel);
            put(operation2, R.string.Operation2);
            put(speech, R.string.remote_desktop_speech);
            put(background, R.string.remote_desktop_background);
            put(showControlMouse, R.string.remote_desktop_show_control_mouse);
            put(showDiagnosis, R.string.remote_desktop_show_diagnosis);

            put(copy, R.string.str_remote_desktop_copy);
            put(paste, R.string.str_remote_desktop_paste);
            put(cameraImageSetting, R.string.remote_camera_image_setting);
            put(fpsSetting, R.string.fps_setting);
            put(showMouse, R.string.remotedesktop_show_mouse);
            put(lockShow, R.string.remotedesktop_lock_show);

            put(hdMode, R.string.str_desktop_hd_mode);
            put(gameMode, R.string.str_desktop_game_mode);
            put(speedMode, R.string.str_desktop_speed_mode);

            put(fpsFifteen, R.string.str_remote_desktop_fps_fifteen);
            put(fpsThirty, R.string.str_remote_desktop_fps_thirty);
            put(fpsSixty, R.string.str_remote_desktop_fps_sixty);

            put(autoUnlock, R.string.menu_auto_unlock);
            put(inputUnlockPwd, R.string.input_unlock_pwd);
            put(sendUnlockCommand, R.string.send_unlock_command);
            put(modUnlockPwd, R.string.mod_unlock_pwd);
            put(unlockScreen, R.string.unlock_screen);
            put(autoCalibrationScreen, R.string.auto_calibration_screen);
            put(handCalibrationScreen, R.string.hand_calibration_screen);
            put(cancelCalibrationScreen, R.string.cancel_calibration_screen);
            //安卓系统控制
            put(volumeMinus, R.string.volume_minus);
            put(volumePlus, R.string.volume_plus);
            put(upMenu, R.string.up_menu);
            put(downMenu, R.string.down_menu);
            put(home, R.string.remote_android_home);
            put(returnKey, R.string.Return);
            put(menu, R.string.menu);
            put(blackScreen, R.string.black_screen);
            put(restart, R.string.restart);
            put(rpaTitle, R.string.str_function_rpa_title);
            //摄像头控制
            put(cameraImageSettingAlt, R.string.remote_camera_image_setting);
            put(cameraSwitch, R.string.remote_camera_switch);
            put(cameraSwitchDefinition, R.string.remote_camera_switch_definition);
            put(cameraImageRotate, R.string.remote_camera_image_rotate);
            put(gameAngleView, R.string.game_angle_view);
        }
    };

    /**
     * Covers eight ids. touchMode and fingerMode have alternate icons in hiddenMenuIconResIds but
     * no alternate title here. hiddenMenuTitleResIds.get(touchMode) therefore returns null, while
     * hiddenMenuIconResIds.get(touchMode) returns bg_shap_touch_model_selected.
     */
    HashMap<Integer, Integer> hiddenMenuTitleResIds = new HashMap<Integer, Integer>() {

        private static final long serialVersionUID = 1L;

        {
            put(voiceOpen, R.string.remotedesktop_tools_voice_close);
            put(screenRecorder, R.string.remotedesktop_tools_stop_screen_recorder);
            put(backScreen, R.string.remotedesktop_tools_backscreen_close);
            put(vipChannel, R.string.remote_desktop_vip_channel_open);
            put(background, R.string.remote_desktop_hide_background);
            put(showDiagnosis, R.string.remote_desktop_hide_diagnosis);
            put(showMouse, R.string.remotedesktop_close_mouse);
            put(showControlMouse, R.string.remote_desktop_hide_control_mouse);
        }
    };

    /**
     * Holds every key of menuTitleResIds plus spreadFunction. One drawable can serve many ids:
     * touchMode and fingerMode share bg_shap_touch_model, and operation4, blackScreen and the
     * eight ids from 130 to 137 all use desktop_enjoy_lock_screen.
     */
    HashMap<Integer, Integer> menuIconResIds = new HashMap<Integer, Integer>() {

        private static final long serialVersionUID = 1L;

        {
            put(spreadFunction,R.drawable.desktop_enjoy_spread_function);
            put(exitControl, R.drawable.desktop_enjoy_exit_control);
            put(keyboardNormal, R.drawable.desktop_enjoy_default_keyboard);
            put(gameKeyboard, R.drawable.desktop_game_defined_keyboard);
            put(screenRotation, R.drawable.desktop_enjoy_rotate_screen);
            put(keyboardDefined, R.drawable.desktop_enjoy_defined_keyboard);
            put(voiceOpen, R.drawable.desktop_enjoy_open_sound);
            put(touchMode, R.drawable.bg_shap_touch_model);
            put(fingerMode, R.drawable.bg_shap_touch_model);
            put(screenRecorder, R.drawable.desktop_enjoy_screen_record);
            put(switchScreen, R.drawable.desktop_enjoy_switch_screen);
            put(switchSession, R.drawable.desktop_enjoy_switch_user);
            put(operation5, R.drawable.desktop_enjoy_restart_host);
            put(closeRemoteHost, R.drawable.desktop_enjoy_close_host);
            put(operation4, R.drawable.desktop_enjoy_lock_screen);
            put(backScreen, R.drawable.desktop_enjoy_open_black_screen);
            put(scrollerMiddle, R.drawable.desktop_enjoy_cursor_center);
            put(screenShot, R.drawable.desktop_enjoy_screen_shot);
            put(kvmColorSetting, R.drawable.desktop_enjoy_color_setting);
            put(showControlMouse, R.drawable.show_control_mouse);
            put(kvmImageCheck, R.drawable.desktop_enjoy_image_adjust);
            put(vipChannel, R.drawable.desktop_enjoy_vip);
            put(operation2, R.drawable.desktop_enjoy_show_screen);
            put(speech, R.drawable.desktop_enjoy_speech);
            put(background, R.drawable.icon_destop_background);
            put(showDiagnosis, R.drawable.desktop_show_diagnosis);
            put(gameAngleView, R.drawable.desktop_enjoy_switch_screen);

            put(copy, R.drawable.desktop_enjoy_copy);
            put(paste, R.drawable.desktop_enjoy_paste);
            put(cameraImageSetting, R.drawable.desktop_enjoy_image_setting);
            put(fpsSetting, R.drawable.desktop_enjoy_image_setting);
            put(fpsFifteen, R.drawable.desktop_enjoy_image_setting);
            put(fpsThirty, R.drawable.desktop_enjoy_image_setting);
            put(fpsSixty, R.drawable.icon_remote_menu_vip);

            put(autoUnlock, R.drawable.desktop_enjoy_lock_screen);
            put(inputUnlockPwd, R.drawable.desktop_enjoy_lock_screen);
            put(sendUnlockCommand, R.drawable.desktop_enjoy_lock_screen);
            put(modUnlockPwd, R.drawable.desktop_enjoy_lock_screen);
            put(unlockScreen, R.drawable.desktop_enjoy_lock_screen);
            put(autoCalibrationScreen, R.drawable.desktop_enjoy_lock_screen);
            put(handCalibrationScreen, R.drawable.desktop_enjoy_lock_screen);
            put(cancelCalibrationScreen, R.drawable.desktop_enjoy_lock_screen);

            put(showMouse, R.drawable.close_mouse);
            put(lockShow, R.drawable.change_model);
            put(hdMode, R.drawable.change_model);
            put(gameMode, R.drawable.change_model);
            put(speedMode, R.drawable.change_model);

            //安卓系统控制
            put(volumeMinus, R.drawable.remote_android_vol_less);
            put(volumePlus, R.drawable.remote_android_vol_plus);
            put(upMenu, R.drawable.remote_android_up_menu);
            put(downMenu, R.drawable.remote_android_down_menu);
            put(home, R.drawable.remote_android_home);
            put(returnKey, R.drawable.remote_android_back);
            put(menu, R.drawable.remote_android_function);
            put(blackScreen,R.drawable.desktop_enjoy_lock_screen);
            put(restart, R.drawable.desktop_enjoy_restart_host);
            put(rpaTitle, R.drawable.icon_remote_android_rpa);

            //摄像头控制
            put(cameraImageSettingAlt, R.drawable.desktop_enjoy_image_setting);
            put(cameraSwitch, R.drawable.desktop_enjoy_switch_screen);
            put(cameraSwitchDefinition, R.drawable.desktop_enjoy_switch_screen);
            put(cameraImageRotate, R.drawable.desktop_enjoy_image_rotate);
        }
    };

    /**
     * Holds eleven ids, each of which is also a key of menuIconResIds. Ids without an entry here,
     * such as exitControl, return null from get.
     */
    HashMap<Integer, Integer> hiddenMenuIconResIds = new HashMap<Integer, Integer>() {

        private static final long serialVersionUID = 1L;

        {
            put(voiceOpen, R.drawable.desktop_enjoy_close_sound);
            put(touchMode, R.drawable.bg_shap_touch_model_selected);
            put(fingerMode, R.drawable.bg_shap_touch_model_selected);
            put(screenRecorder, R.drawable.desktop_enjoy_close_screen_record);
            put(backScreen, R.drawable.desktop_enjoy_close_black_screen);
            put(vipChannel, R.drawable.desktop_open_enjoy_vip);
            put(showDiagnosis, R.drawable.desktop_hide_diagnosis);
            put(background, R.drawable.icon_close_destop_background);
            put(showMouse, R.drawable.show_mouse);
            put(lockShow, R.drawable.change_model);

            put(showControlMouse, R.drawable.hide_control_mouse);
        }
    };

}
