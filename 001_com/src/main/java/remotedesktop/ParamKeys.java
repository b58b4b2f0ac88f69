/*
 * Collects the string keys used to pass arguments between activities and fragments, plus the
 * integer plugin mode values. The key strings, not the constant names, are what must match on both
 * sides.
 */
package remotedesktop;

/**
 * 统一管理 Activity/Fragment 传递参数的 Key
 */
public interface ParamKeys {
    // ================= 通用参数 =================
    String PARAM_CONTROL      = "PARAM_IS_CONTROL";
    String PARAM_GUIDE        = "PARAM_IS_GUIDE";
    String PARAM_FAST_CODE    = "PARAM_IS_FAST_CODE";
    String PARAM_KVM          = "PARAM_IS_KVM";
    String PARAM_KVM_TWO      = "PARAM_IS_KVM_TWO";
    String PARAM_EXTEND_SCREEN= "PARAM_IS_EXTEND_SCREEN";
    String PARAM_HOST_NAME    = "PARAM_HOST_NAME";
    String PARAM_Q5           = "PARAM_IS_Q5";

    // ================= 平台/系统参数 =================
    String PLATFORM_KEY       = "PLATFORM";
    String PLATFORM_VERSION_KEY = "PLATFORM_VERSION";
    String CLIENT_SYSTEM_KEY  = "CLIENT_SYSTEM";

    // ================= 网络/连接参数 =================
    String REMOTE_IP_KEY      = "REMOTE_IP";
    String DIRECT_CONTROL_KEY = "DIRECT_CONTROL";

    // ================= 功能开关参数 =================
    String IS_SUPPORT_CONTROL_KEY = "IS_SUPPORT_CONTROL";

    // ================= 设备状态参数 =================
    String USB_STATUS = "usb_status";
    /**
     * These two keys are lowercase, unlike the rest, so lookups should use the constants rather
     * than retyped names.
     */
    String VGA_STATUS = "vga_status";

    // ================= 远程桌面模式常量 =================
    interface PluginMode {
        /**
         * Values run from 1 to 6 with no 0, so an unset int matches no mode.
         */
        int MODE_1 = 1;
        int MODE_2 = 2;
        int MODE_3 = 3;
        int MODE_4 = 4;
        int MODE_5 = 5;
        int MODE_6 = 6;
    }
}
