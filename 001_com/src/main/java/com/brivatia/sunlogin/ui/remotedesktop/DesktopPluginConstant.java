/*
 * Shared string keys for the Bundle passed when opening a remote desktop screen, plus integer
 * codes in ExitType saying how that screen was left.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

/**
 * 远程桌面用到的常量
 */
public interface DesktopPluginConstant {

    //跳转Bundle
    String PLATFORM = "PLATFORM";
    String IS_SUPPORT_CONTROL = "IS_SUPPORT_CONTROL";
    String DIRECT_CONTROL = "DIRECT_CONTROL";
    String REMOTE_IP = "REMOTE_IP";
    String CLIENT_SYSTEM = "CLIENT_SYSTEM";
    String PLATFORM_VERSION = "PLATFORM_VERSION";
    String PARAM_IS_CONTROL = "PARAM_IS_CONTROL";
    String PARAM_IS_FAST_CODE = "PARAM_IS_FAST_CODE";
    String PARAM_IS_GUIDE = "PARAM_IS_GUIDE";
    String PARAM_IS_KVM = "PARAM_IS_KVM";
    String PARAM_IS_KVM_TWO = "PARAM_IS_KVM_TWO";
    String PARAM_IS_Q5 = "PARAM_IS_Q5";
    /**
     * Unlike the keys above, these two are lowercase strings, so the exact spelling must match
     * wherever they are read and written.
     */
    String USB_STATUS = "usb_status";
    String VGA_STATUS = "vga_status";

    /**
     * The ExitType codes run from 1 to 5 and are all distinct, so a receiver can switch on them.
     */
    interface ExitType {
        //前台Fragment退出
        int EXIT_BACK_FRAGMENT = 1;

        //分享后点击返回案件退出
        int EXIT_BACK_SHARE_BACK = 2;

        //点击返回键后dialog退出
        int EXIT_BACK_DIALOG_OK = 3;

        int EXIT_BACK_DIALOG_CANCEL = 4;

        int EXIT_BACK_KILL_CHANNEL = 5;
    }

}
