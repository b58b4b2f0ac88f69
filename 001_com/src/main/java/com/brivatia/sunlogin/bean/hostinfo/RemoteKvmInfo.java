/*
 * Holds KVM details for one remote device as a flat bean: a binding flag plus network, Wi-Fi,
 * product and status values, all kept as strings. Every setter stores its argument as given and
 * every getter returns it, with no parsing, trimming or validation. Fields therefore stay null
 * until set, and numeric-looking values such as signal or index must be converted by whoever reads
 * them.
 */
package com.brivatia.sunlogin.bean.hostinfo;

public class RemoteKvmInfo {

    /**
     * The accessors for this flag are isBinding and setBinding, so under JavaBeans naming the
     * property is called binding; it defaults to false.
     */
    private boolean isBinding;
    private String miteBex;
    /**
     * Address-like values such as IP, mask, gateway, DNS and MAC are plain strings here, so
     * nothing guarantees they are well-formed, and an empty string stays distinct from null.
     */
    private String kvmDHCP;
    private String kvmDNS;
    private String kvmData;
    private String kvmGateway;
    private String kvmIndex;
    private String kvmIp;
    /**
     * The status fields kvmLanStatus, kvmNetStatus, kvmStatus and kvmWifiConnect are strings too,
     * so comparing them needs equals rather than ==, and a null must be handled before calling
     * equals on it.
     */
    private String kvmLanStatus;
    private String kvmMac;
    private String kvmMask;
    private String kvmNetStatus;
    private String kvmProduct;
    private String kvmSn;
    private String kvmStatus;
    private String kvmVersion;
    private String kvmWifiConnect;
    private String kvmWifiMac;
    private String kvmWifiModule;
    private String kvmWifiSSID;
    private String kvmWifiSignal;
    /**
     * Kept apart from RemoteDevice's own remoteId; nothing here ties the two together, so they can
     * hold different values.
     */
    private String remoteId;

    public String getMiteBex() {
        return miteBex;
    }

    public String getKvmDHCP() {
        return kvmDHCP;
    }

    public String getKvmDNS() {
        return kvmDNS;
    }

    public String getKvmData() {
        return kvmData;
    }

    public String getKvmGateway() {
        return kvmGateway;
    }

    public String getKvmIndex() {
        return kvmIndex;
    }

    public String getKvmIp() {
        return kvmIp;
    }

    public String getKvmLanStatus() {
        return kvmLanStatus;
    }

    public String getKvmMac() {
        return kvmMac;
    }

    public String getKvmMask() {
        return kvmMask;
    }

    public String getKvmNetStatus() {
        return kvmNetStatus;
    }

    public String getKvmProduct() {
        return kvmProduct;
    }

    public String getKvmSn() {
        return kvmSn;
    }

    public String getKvmStatus() {
        return kvmStatus;
    }

    public String getKvmVersion() {
        return kvmVersion;
    }

    public String getKvmWifiConnect() {
        return kvmWifiConnect;
    }

    public String getKvmWifiMac() {
        return kvmWifiMac;
    }

    public String getKvmWifiModule() {
        return kvmWifiModule;
    }

    public String getKvmWifiSSID() {
        return kvmWifiSSID;
    }

    public String getKvmWifiSignal() {
        return kvmWifiSignal;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public boolean isBinding() {
        return isBinding;
    }

    /**
     * The parameter name drops the is prefix while the field keeps it, so the assignment needs no
     * this qualifier.
     */
    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setKvmDHCP(String kvmDHCP) {
        this.kvmDHCP = kvmDHCP;
    }

    public void setKvmDNS(String kvmDNS) {
        this.kvmDNS = kvmDNS;
    }

    public void setKvmData(String kvmData) {
        this.kvmData = kvmData;
    }

    public void setKvmGateway(String kvmGateway) {
        this.kvmGateway = kvmGateway;
    }

    public void setKvmIndex(String kvmIndex) {
        this.kvmIndex = kvmIndex;
    }

    public void setKvmIp(String kvmIp) {
        this.kvmIp = kvmIp;
    }

    public void setKvmLanStatus(String kvmLanStatus) {
        this.kvmLanStatus = kvmLanStatus;
    }

    public void setKvmMac(String kvmMac) {
        this.kvmMac = kvmMac;
    }

    public void setKvmMask(String kvmMask) {
        this.kvmMask = kvmMask;
    }

    public void setKvmNetStatus(String kvmNetStatus) {
        this.kvmNetStatus = kvmNetStatus;
    }

    public void setKvmProduct(String kvmProduct) {
        this.kvmProduct = kvmProduct;
    }

    public void setKvmSn(String kvmSn) {
        this.kvmSn = kvmSn;
    }

    public void setKvmStatus(String kvmStatus) {
        this.kvmStatus = kvmStatus;
    }

    public void setKvmVersion(String kvmVersion) {
        this.kvmVersion = kvmVersion;
    }

    public void setKvmWifiConnect(String kvmWifiConnect) {
        this.kvmWifiConnect = kvmWifiConnect;
    }

    public void setKvmWifiMac(String kvmWifiMac) {
        this.kvmWifiMac = kvmWifiMac;
    }

    public void setKvmWifiModule(String kvmWifiModule) {
        this.kvmWifiModule = kvmWifiModule;
    }

    public void setKvmWifiSSID(String kvmWifiSSID) {
        this.kvmWifiSSID = kvmWifiSSID;
    }

    public void setKvmWifiSignal(String kvmWifiSignal) {
        this.kvmWifiSignal = kvmWifiSignal;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }
}
