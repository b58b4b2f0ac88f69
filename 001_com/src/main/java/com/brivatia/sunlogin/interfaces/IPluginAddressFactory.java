package com.brivatia.sunlogin.interfaces;

/**
 * 插件设备IP地址创建工厂
 */
public interface IPluginAddressFactory {

    /**
     * FAMILY_ALL (3) is IPv4 (1) OR IPv6 (2); getNetFamily defaults to IPv4.
     */
    int FAMILY_IPV4 = 1;
    int FAMILY_IPV6 = 2;
    int FAMILY_ALL = 3;

    /**
     * 生成插件连接IP地址
     *
     * @param ipList 设备IP列表
     * @return IP地址
     */
    String generateConnectedAddress(String ipList);

    /**
     * 获取设备IP的生成FWD地址
     * @param ipList 设备IP列表
     * @return IP地址
     */
    String generationFwdAddress(String ipList);

    default int getNetFamily() {
        return FAMILY_IPV4;
    }
}
