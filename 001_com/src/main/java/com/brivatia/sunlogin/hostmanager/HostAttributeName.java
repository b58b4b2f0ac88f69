/*
 * Holds the string keys used to read and write host attribute fields, plus string values some of
 * those fields can hold (platform names, product models, "0"/"1" flags) and one int constant;
 * interface fields are implicitly public static final, so callers use them as
 * HostAttributeName.NAME without implementing anything.
 */
package com.brivatia.sunlogin.hostmanager;

public interface HostAttributeName {
    String REMOTE_ID = "remoteid";
    String AVATAR = "avatar";
    String DESCRIPTION = "description";
    /**
     * The key string does not match the constant's name, so code must look this field up through
     * the constant and not a spelled-out key.
     */
    String FAST_CODE = "mitebex";
    String ID = "id";
    String IS_BINDING = "isbinding";
    String IS_CONTROL = "iscontrol";
    String IS_INSTALLED = "isinstalled";
    String IS_LAN = "islan";
    String IS_ONLINE = "isonline";
    String IS_OWNER = "isowner";
    String IS_LAN_KVM = "islankvm";
    String IS_SHARE = "isshare";
    String KEY = "key";
    String CREATE_TIME_STAMP = "createtime_timestamp";
    String KVM_INDEX = "kvm_index";
    String OS_INFO = "osinfo";
    String LOCAL_IP = "localip";
    String MAC = "mac";
    String MAIN_IP = "mainip";
    String NAME = "name";
    /**
     * Four Wi-Fi keys use the kvm_wif_ prefix while KVM_WIFI_SIGNAL uses kvm_wifi_, so each key
     * must be taken from its constant.
     */
    String KVM_WIFI_MODULE = "kvm_wif_module";
    String KVM_WIFI_CONNECT = "kvm_wif_connect";
    String KVM_WIFI_MAC = "kvm_wif_mac";
    String KVM_WIFI_SIGNAL = "kvm_wifi_signal";
    String KVM_WIFI_SSID = "kvm_wif_ssid";
    String NOTIFY_ENABLE = "notifyenable";
    String PH_VERSION = "phversion";
    String PLATFORM = "platform";
    String POWER_ON_PLAN = "poweron_plan";
    String SHUTDOWN_PLAN = "shutdown_plan";
    String REMOTE_ADDR = "remoteaddr";
    String STATE = "state";
    String STATUS_CODE = "statuscode";
    String TCP_PORT = "tcpport";
    String HW_MAC = "hw_mac";
    String HW_SN = "hw_sn";
    String HW_VERSION = "hw_version";
    String HW_MODEL = "hw_model";
    String ORAY_PRODUCT_Q1 = "Q1";
    String ORAY_PRODUCT_Q5_PRO = "Q5pro";
    String ORAY_PRODUCT_Q1PRO = "Q1Pro";
    String PLATFORM_LINUX = "linux";
    String PLATFORM_IOS = "ios";
    /**
     * Same value as PLATFORM_IS_WINDOWS, so a platform string equal to one equals the other;
     * LINUX, IOS and ANDROID likewise match their PLATFORM_OS_ counterparts, but PLATFORM_MAC and
     * PLATFORM_OS_MAC hold different strings.
     */
    String PLATFORM_WINDOW = "window";
    String PLATFORM_MAC = "mac";
    String PLATFORM_ANDROID = "android";
    String KVM_SN = "kvm_sn";
    String KVM_AP_SWITCH = "autoap";
    String DOMAIN_ACCESS = "domainaccess";
    String OBJECT_TYPE = "objecttype";
    String LAST_ACTIVE_TIME = "lastactivetime";
    /**
     * The key is just "ip", separate from LOCAL_IP and MAIN_IP.
     */
    String REMOTE_IP = "ip";
    String IS_DISABLE_REMOTE_BIND = "disable_remote_bind";
    String TARGET = "target";
    String DISCOVERY_IP = "discoveryip";
    String KVM_PRODUCT = "kvm_product";
    String KVM_VERSION = "kvm_version";
    String KVM_PRODUCT_Q2_PRO = "Q2pro";
    String KVM_PRODUCT_Q2_PRO_V3 = "Q2pro-V3";
    String KVM_PRODUCT_Q2_PRO_RV1126 = "Q2pro-RV1126";
    String PLATFORM_KVM = "OrayKvm";
    String KVM_PRODUCT_VERSION_TWO_300 = "A2-300";
    String KVM_PRODUCT_VERSION_TWO = "A2";
    String KVM_PRODUCT_VERSION_TWO_PRO = "A2pro";
    String KVM_PRODUCT_VERSION_TWO_NEXT = "A2-V2";
    String PLATFORM_WEB = "web";
    /**
     * Differs from PLATFORM_KVM only in letter case, so equals() treats them as different values.
     */
    String PLATFORM_OS_KVM = "oraykvm";
    String PLATFORM_OS_CLOUD_DESKTOP = "clouddesktop";
    /**
     * Flags are kept as strings, so a field holding "0" matches through equals() and not through
     * an int comparison.
     */
    String STATUS_UNABLE = "0";
    String OS_NAME = "osname";
    String PLATFORM_OS_MAC = "darwin";
    String PLATFORM_IS_WINDOWS = "window";
    String PLATFORM_OS_LINUX = "linux";
    String PLATFORM_OS_IOS = "ios";
    String PLATFORM_OS_ANDROID = "android";
    String PLATFORM_OS_Q5 = "orayq5";
    String KVM_MASK = "kvm_mask";
    String KVM_DHCP = "kvm_dhcp";
    String KVM_GATEWAY = "kvm_gateway";
    String KVM_DNS = "kvm_dns";

    String KVM_DATE = "kvm_date";

    /**
     * The only int member here, so it is compared with == rather than equals().
     */
    int HOST_TIMING_INVALID = -1024;
    String STATUS_ENABLE = "1";

    String KVM_MAC = "kvm_mac";
    String KVM_IP = "kvm_ip";
    String KVM_STATUS = "kvm_status";
    // kvm是否连接网络
    String KVM_NETSTATUS = "kvm_netstatus";
    String KVM_LANSTATUS = "kvm_lanstatus";
}
