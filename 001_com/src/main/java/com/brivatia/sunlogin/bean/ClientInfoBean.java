package com.brivatia.sunlogin.bean;

/**
 * This device as described to the screen casting service: name, mac, cpu, memory, app and OS version, language.
 */
public class ClientInfoBean {
    private String appVersion;
    private String cpu;
    private String hostName;
    private String language;
    private String macAddress;
    private String memory;
    private String osVersion;

    public ClientInfoBean(String hostName, String macAddress, String cpu, String memory, String appVersion, String osVersion) {
        this.hostName = hostName;
        this.macAddress = macAddress;
        this.cpu = cpu;
        this.memory = memory;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
    }

    public ClientInfoBean(String hostName, String macAddress, String cpu, String memory, String appVersion, String osVersion, String language) {
        this(hostName, macAddress, cpu, memory, appVersion, osVersion);
        this.language = language;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCpu() {
        return cpu;
    }

    public String getHostName() {
        return hostName;
    }

    public String getLanguage() {
        return language;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMemory() {
        return memory;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
