/*
 * Wraps one Host and answers questions about it by reading four attribute sources: the host
 * attributes, the LAN attributes, the KVM environment attributes and the KVM config attributes.
 * Most string getters first return a locally cached field if it is non-empty and only then fall
 * back to a host attribute; the setters fill those caches, and clearCacheData empties them again.
 * Boolean checks compare an attribute with "1" or test bits of a status code parsed to an int.
 * Platform checks such as isAndroid and isKVM, and through them isMobileDevice and isOnline, all
 * go through getPlatform. Its chain tries the cached platform, then the LAN target when isLan is
 * true, then the KVM environment target. Only setName and setDesc write back into the Host itself.
 */
package com.brivatia.sunlogin.hostmanager;

import android.text.TextUtils;

import com.brivatia.sunlogin.entity.WifiModule;

import app.util.AppLog;
import app.util.ParseUtils;

@Deprecated
public class HostConfig {
    
    
    /**
     * getLoginStep maps the host's integer step to this enum: 0, 1 and 2 give the first three
     * constants, and any other value gives useUnknown.
     */
    public enum LoginStep {
        useLocalIp,
        useDiscoveryIp,
        useDomain,
        useUnknown
    }
    
    /**
     * getLoginType picks one of these from the status code bits; isUserCommon compares against
     * useCommonLogin.
     */
    public enum LoginType {
        noPasswordLogin,
        useWindowLogin,
        usePwdLogin,
        useCommonLogin
    }
    
    private static final String TAG = "HostConfig";
    /**
     * isMiteBex returns true only when the objecttype attribute equals this string exactly.
     */
    private static final String FAST_CODE_TYPE = "3";

    private static final String SUPPORT = "support";

    private static final String HTTPS_PREFIX = "https://";

    /**
     * Every getter reads through this reference, so it must be non-null for the object to be
     * usable.
     */
    private Host host;
    /**
     * Override for the domain-access value read by getDomainAccess; isOpenDomainAccess treats only
     * "1" as open.
     */
    private String isCloseDomain;
    private String kvmIp;
    /**
     * Set by setShutDownTimeMinus and returned as-is by getShutDownTimeMinus. It is 0 until first
     * set and -1 after clearCacheData.
     */
    private int shutDownTime;
    /**
     * Mirrors shutDownTime for the power-on value, with the same 0 and -1 states.
     */
    private int powerTime;
    private String kvm_mask;
    private String kvm_gateway;
    private String kvm_dhcp;
    private String kvm_dns;
    private String macAdd;
    private String signal;
    private String ssid;
    private String platform;
    private String notifyEnable;
    /**
     * From here to cacheMiteBex, each cache field overrides its host attribute in the getters only
     * while it is non-empty.
     */
    private String cacheOnline;
    private String cacheAddr;
    private String cacheVersion;
    private String cacheOsName;
    private String cacheStatusCode;
    private String cacheLevel;
    private String cacheAvatar;
    private String cacheName;
    private String cacheDesc;
    private String cacheMiteBex;

    /**
     * Stores the host without reading it, so every attribute lookup happens at call time and sees
     * the host's current values.
     */
    public HostConfig(Host host) {
        this.host = host;
    }

    // The device's camera settings, as Host.getConfig last read them or the screens set them for Host.setConfig.
    private int quality;
    private boolean flip;

    /** The picture quality, an index into the camera's resolutions. */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** Whether the picture is turned upside down. */
    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    /**
     * Cached avatar first, else the host's avatar attribute; getAvatarImageUrl is the only caller.
     */
    private String getAvatar() {
        return !TextUtils.isEmpty(cacheAvatar) ? cacheAvatar : host.getHostAttribute("avatar");
    }

    private String getDomainAccess() {
        return !TextUtils.isEmpty(isCloseDomain) ? isCloseDomain : host.getHostAttribute("domainaccess");
    }

    /**
     * Reads the status code from the LAN attributes, ignoring any cached value; only
     * isSupportProjection uses it, and only when isLan is true.
     */
    private int getLanStateCode() {
        return ParseUtils.parseInt(host.getHostLanAttribute("statuscode"));
    }

    /**
     * A non-empty cacheStatusCode replaces the host attribute entirely. The parsed bits drive
     * getLoginType, haveUUDevice, isNoPwdRequired and, off the LAN, isSupportProjection.
     */
    private int getStateCode() {
        return ParseUtils.parseInt(TextUtils.isEmpty(cacheStatusCode) ? host.getHostAttribute("statuscode")
                : cacheStatusCode);
    }

    private String getWifiInfo(String key) {
        return host.getHostAttribute(key);
    }

    /**
     * 是否为局域网控制， 否为外网控制
     *
     * @return
     */
    public boolean IsLanControl() {
        // True only when the host reports islan "1" and both the local IP and the TCP port are
        // non-empty; isOnline also relies on this check.
        return isLan() && !TextUtils.isEmpty(getLocalIp()) && !TextUtils.isEmpty(getTcpPort());
    }

    /**
     * Leaves quality and flip untouched, since they are not caches of host attributes.
     */
    public void clearCacheData() {
        // A field holding "" is left as "" rather than nulled, which the getters treat the same as
        // null because they test with isEmpty.
        if (!TextUtils.isEmpty(isCloseDomain)) {
            isCloseDomain = null;
        }
        if (!TextUtils.isEmpty(kvmIp)) {
            kvmIp = null;
        }
        if (!TextUtils.isEmpty(kvm_mask)) {
            kvm_mask = null;
        }
        if (!TextUtils.isEmpty(kvm_gateway)) {
            kvm_gateway = null;
        }
        if (!TextUtils.isEmpty(kvm_dns)) {
            kvm_dns = null;
        }
        if (!TextUtils.isEmpty(kvm_dhcp)) {
            kvm_dhcp = null;
        }
        if (!TextUtils.isEmpty(macAdd)) {
            macAdd = null;
        }
        if (!TextUtils.isEmpty(signal)) {
            signal = null;
        }
        if (!TextUtils.isEmpty(ssid)) {
            ssid = null;
        }
        if (!TextUtils.isEmpty(platform)) {
            platform = null;
        }
        if (!TextUtils.isEmpty(notifyEnable)) {
            notifyEnable = null;
        }
        if (!TextUtils.isEmpty(cacheOnline)) {
            cacheOnline = null;
        }
        if (!TextUtils.isEmpty(cacheAddr)) {
            cacheAddr = null;
        }
        if (!TextUtils.isEmpty(cacheVersion)) {
            cacheVersion = null;
        }
        if (!TextUtils.isEmpty(cacheOsName)) {
            cacheOsName = null;
        }
        if (!TextUtils.isEmpty(cacheStatusCode)) {
            cacheStatusCode = null;
        }
        if (!TextUtils.isEmpty(cacheLevel)) {
            cacheLevel = null;
        }
        if (!TextUtils.isEmpty(cacheAvatar)) {
            cacheAvatar = null;
        }
        if (!TextUtils.isEmpty(cacheName)) {
            cacheName = null;
        }
        if (!TextUtils.isEmpty(cacheDesc)) {
            cacheDesc = null;
        }
        if (!TextUtils.isEmpty(cacheMiteBex)) {
            cacheMiteBex = null;
        }
        // -1 here, unlike the default 0 before either setter is first called.
        shutDownTime = -1;
        powerTime = -1;
    }

    /**
     * 优先返回缓存的 mitebex
     *
     * @return
     */
    public String miteBex() {
        // Unlike getMiteBex, this returns the full value without shortening it.
        return !TextUtils.isEmpty(cacheMiteBex) ? cacheMiteBex : host.getHostAttribute("mitebex");
    }

    /**
     * 头像Url拼接前缀
     *
     * @return
     */
    public String getAvatarImageUrl() {
        // getAvatar is evaluated twice, once for the check and once for the value. An empty avatar
        // gives "" rather than a URL that ends in the parameter name.
        return TextUtils.isEmpty(getAvatar()) ? "" : "http://upload.vendor.example/slavatar.php?avatar=" + getAvatar();
    }

    /**
     * 获取创建时间
     *
     * @return
     */
    public String getCreateTimeStamp() {
        return host.getHostAttribute("createtime_timestamp");
    }

    /**
     * 返回有意义的描述信息
     *
     * @return
     */
    public String getDesc() {
        // Lookup order is cached description, then the host description, then the LAN description;
        // the last is returned even if it is empty or null.
        if (!TextUtils.isEmpty(cacheDesc)) {
            return cacheDesc;
        }
        String remoteName = host.getHostAttribute("description");
        if (!TextUtils.isEmpty(remoteName)) {
            return remoteName;
        }
        return host.getHostLanAttribute("description");
    }

    /**
     * 获取DHCP
     *
     * @return
     */
    public String getDhcp() {
        return !TextUtils.isEmpty(kvm_dhcp) ? kvm_dhcp : host.getHostAttribute("kvm_dhcp");
    }

    public String getDiscoveryIp() {
        return host.getHostLanAttribute("discoveryip");
    }

    /**
     * 获取dns
     *
     * @return
     */
    public String getDns() {
        return !TextUtils.isEmpty(kvm_dns) ? kvm_dns : host.getHostAttribute("kvm_dns");
    }

    /**
     * 获取采用的登录域名， 拼接好https://前缀
     *
     * @return
     */
    public String getDomainAddr() {
        // The cache takes precedence over host.getAddr() only while it is non-empty.
        return HTTPS_PREFIX + (TextUtils.isEmpty(cacheAddr) ? host.getAddr() : cacheAddr);
    }

    /**
     * mitebex 超过9位时取后9位， 否则原样返回
     *
     * @return
     */
    public String getMiteBex() {
        // Keeps the last nine characters of longer values. For example, "1234567890" gives
        // "234567890", while values of nine characters or fewer come back unchanged and an empty
        // or null value gives "".
        String miteBex = miteBex();
        if (!TextUtils.isEmpty(miteBex) && miteBex.length() > 9) {
            return miteBex.substring(miteBex.length() - 9);
        } else if (!TextUtils.isEmpty(miteBex) && miteBex.length() == 9) {
            return miteBex;
        } else if (!TextUtils.isEmpty(miteBex)) {
            return miteBex;
        } else {
            return "";
        }
    }

    /**
     * Prefers the "id" attribute and falls back to miteBex(), which itself prefers the cached
     * fast code.
     */
    public String getMiteBexUniqueId() {
        String uniqueId = getUniqueId();
        return TextUtils.isEmpty(uniqueId) ? miteBex() : uniqueId;
    }

    /**
     * 获取网关
     *
     * @return
     */
    public String getGateway() {
        return !TextUtils.isEmpty(kvm_gateway) ? kvm_gateway : host.getHostAttribute("kvm_gateway");
    }

    public String getIP() {
        return !TextUtils.isEmpty(kvmIp) ? kvmIp : host.getHostAttribute("kvm_ip");
    }

    public String getIndex() {
        return host.getHostAttribute("kvm_index");
    }

    public String getKeyCode() {
        return host.getHostAttribute("key");
    }

    /**
     * 获取kvm 硬件型号
     *
     * @return
     */
    public String getKvmHwModel() {
        return host.getKvmEnvAttribute("hw_model");
    }


    /**
     * 获取kvm 硬件序列号
     *
     * @return
     */
    public String getKvmHwSn() {
        return host.getKvmEnvAttribute("hw_sn");
    }

    public String getKvmMac() {
        // The host's kvm_mac is used only on the LAN and only if non-empty; otherwise the MAC
        // comes from the KVM environment hw_mac.
        String mac = host.getHostAttribute("kvm_mac");
        if (isLan() && !TextUtils.isEmpty(mac)) {
            return mac;
        } else {
            return host.getKvmEnvAttribute("hw_mac");
        }
    }

    public String getKvmPasswordKey() {
        // Builds a per-device key from the kvm_index attribute; an index of "2" gives
        // "kvm_enter_password_2".
        return "kvm_enter_password_" + getIndex();
    }

    public String getKvmProduct() {
        return host.getHostAttribute("kvm_product");
    }

    public String getKvmStatus() {
        return host.getHostAttribute("kvm_status");
    }

    /**
     * 获取kvm 版本号
     *
     * @return
     */
    public String getKvmVersion() {
        String kvmVersion = host.getHostAttribute("kvm_version");
        // Uses kvm_version only on the LAN and only when it is non-empty, else the environment
        // hw_version. Line breaks are removed from either value.
        return isLan() && !TextUtils.isEmpty(kvmVersion) ? kvmVersion.replace("\n", "")
                : host.getKvmEnvAttribute("hw_version").replace("\n", "");
    }

    /**
     * 局域网平台
     * 
     * @return
     */
    public String getLanPlatform() {
        // Off the LAN this returns "", which makes getPlatform fall through to the KVM environment
        // target.
        return isLan() ? host.getHostLanAttribute("target") : "";
    }

    public String getLastActiveTime() {
        return host.getHostAttribute("lastactivetime");
    }

    public String getLocalIp() {
        return host.getHostLanAttribute("localip");
    }

    public LoginStep getLoginStep() {
        // Any value other than 0, 1 or 2 drops out of the switch to useUnknown.
        switch (host.getLoginStep()) {
            case 0:
                return LoginStep.useLocalIp;
            case 1:
                return LoginStep.useDiscoveryIp;
            case 2:
                return LoginStep.useDomain;
            default:
                break;
        }
        return LoginStep.useUnknown;
    }

    /**
     * 获取相应状态码的登录方式
     *
     * @return
     */
    public LoginType getLoginType() {
        // Bits are tested in priority order: 0x40 beats everything else. For example, 0x58 gives
        // noPasswordLogin; 0x18 (0x10 and 8) gives useCommonLogin; 0x10 alone gives
        // useWindowLogin; 8 alone or no bits give usePwdLogin.
        int statusCode = getStateCode();
        if ((statusCode & 0x40) != 0) {
            return LoginType.noPasswordLogin;
        } else if ((statusCode & 0x10) != 0 && (statusCode & 8) != 0) {
            return LoginType.useCommonLogin;
        } else if ((statusCode & 0x10) != 0) {
            return LoginType.useWindowLogin;
        } else if ((statusCode & 8) != 0) {
            return LoginType.usePwdLogin;
        } else {
            return LoginType.usePwdLogin;
        }
    }

    public String getMac() {
        return host.getHostAttribute("mac");
    }

    /**
     * 获取子网掩码
     *
     * @return
     */
    public String getMask() {
        return !TextUtils.isEmpty(kvm_mask) ? kvm_mask : host.getHostAttribute("kvm_mask");
    }

    /**
     * 用于展示的名称， 可能是 name 或者 ip 地址
     *
     * @return
     */
    public String getName() {
        // A non-empty cached name short-circuits all remote lookups.
        if (!TextUtils.isEmpty(cacheName)) {
            return cacheName;
        }

        String name = "";
        String remoteName = host.getHostAttribute("name");
        String remoteId = host.getHostAttribute("remoteid");
        String localIp = getLocalIp();
        if (!TextUtils.isEmpty(remoteName)) {
            name = remoteName;
        } else if (!TextUtils.isEmpty(remoteId)) {
            name = remoteId;
        } else if (!TextUtils.isEmpty(localIp)) {
            name = "(" + localIp + ")";
        }
        return name;
    }

    public String getNotifyEnable() {
        return !TextUtils.isEmpty(notifyEnable) ? notifyEnable : host.getHostAttribute("notifyenable");
    }

    public String getObjectType() {
        return host.getHostAttribute("objecttype");
    }

    public String getOsInfo() {
        return host.getHostAttribute("osinfo");
    }

    public String getPlatform() {
        // The cached platform wins; next comes the LAN target, which is non-empty only when isLan
        // is true; last is the KVM environment target.
        if (!TextUtils.isEmpty(platform)) {
            return platform;
        }
        String lanPlatform = getLanPlatform();
        return TextUtils.isEmpty(lanPlatform) ? host.getKvmEnvAttribute("target") : lanPlatform;
    }

    public long getPowerOnTime() {
        // Parses the poweron_plan attribute with a fixed year-month-day hour-minute-second
        // pattern; getShutDownTime does the same with shutdown_plan.
        return ParseUtils.parseDateWithFormat(host.getHostAttribute("poweron_plan"), "yyyy-MM-dd HH:mm:ss");
    }

    public int getPowerOnTimeMinus() {
        // Returns the value stored by setPowerOnTimeMinus, independent of the poweron_plan
        // attribute.
        return powerTime;
    }

    public String getRemoteAddress() {
        return host.getHostAttribute("remoteaddr");
    }

    public String getRemoteDomainIp() {
        return host.getHostAttribute("mainip");
    }

    /**
     * 用来判断是否为同一主机唯一标识
     *
     * @return
     */
    public String getRemoteHostUniqueId() {
        // Same preference as getMiteBexUniqueId, but the fallback is the remoteid attribute.
        String uniqueId = getUniqueId();
        return TextUtils.isEmpty(uniqueId) ? getRemoteID() : uniqueId;
    }

    public String getRemoteID() {
        return host.getHostAttribute("remoteid");
    }

    public String getRemoteIp() {
        return host.getHostAttribute("ip");
    }

    public String getSN() {
        return host.getHostAttribute("kvm_sn");
    }

    public long getShutDownTime() {
        return ParseUtils.parseDateWithFormat(host.getHostAttribute("shutdown_plan"), "yyyy-MM-dd HH:mm:ss");
    }

    public int getShutDownTimeMinus() {
        return shutDownTime;
    }

    public String getStatus() {
        // Lookup order is cached value, then the host state, then the LAN state; isOnline compares
        // the result with "1".
        if (!TextUtils.isEmpty(cacheOnline)) {
            return cacheOnline;
        }
        String onLine = host.getHostAttribute("state");
        if (!TextUtils.isEmpty(onLine)) {
            return onLine;
        }
        return host.getHostLanAttribute("state");
    }

    public String getSystem() {
        if (!TextUtils.isEmpty(cacheOsName)) {
            return cacheOsName;
        }
        return host.getHostAttribute("osname");
    }

    public String getTcpPort() {
        return host.getHostLanAttribute("tcpport");
    }

    public String getUniqueId() {
        return host.getHostAttribute("id");
    }

    public String getVersion() {
        return host.getHostAttribute("phversion");
    }


    /**
     * 获取Wifi 连接状态
     *
     * @return
     */
    public boolean getWifiConnected() {
        String connected = getWifiInfo(WifiModule.CONNECT.getName());
        // Only the exact string "1" counts as connected; getWifiModule applies the same rule to
        // the module flag.
        return !TextUtils.isEmpty(connected) && connected.equals("1");
    }

    /**
     * 获取mac 地址
     *
     * @return
     */
    public String getWifiMac() {
        // The cached MAC wins when non-empty; SSID and signal below follow the same order.
        return TextUtils.isEmpty(macAdd) ? getWifiInfo(WifiModule.MAC.getName()) : macAdd;
    }

    /**
     * 获取Wifi 模块状态
     *
     * @return
     */
    public boolean getWifiModule() {
        String module = getWifiInfo(WifiModule.MODULE.getName());
        return !TextUtils.isEmpty(module) && module.equals("1");
    }

    /**
     * 获取Wifi SSID
     *
     * @return
     */
    public String getWifiSSID() {
        return TextUtils.isEmpty(ssid) ? getWifiInfo(WifiModule.SSID.getName()) : ssid;
    }

    /**
     * 获取Wifi 信号强度
     *
     * @return
     */
    public String getWifiSignal() {
        return TextUtils.isEmpty(signal) ? getWifiInfo(WifiModule.SIGNAL.getName()) : signal;
    }

    /**
     * 状态码 0x100 位
     *
     * @return
     */
    public boolean haveUUDevice() {
        // Reads the 0x100 bit of the same status code used by getLoginType, including any cached
        // override.
        return (getStateCode() & 0x100) != 0;
    }

    public boolean isAndroid() {
        String platform = getPlatform();
        // A case-insensitive whole-string match, so "Android" also matches; isIos and isKVM
        // compare the same way.
        return !TextUtils.isEmpty(platform) && "android".equalsIgnoreCase(platform);
    }

    /**
     * autoap 配置值第 2 位表示已经开启
     *
     * @return
     */
    public boolean isApSwitchOpen() {
        // Bit 2 of autoap means switched on and bit 1 means supported. For example, "3" makes this
        // and isSupportApSwitch both true, while "2" makes only this one true.
        String config = host.getKvmConfigAttribute("autoap");
        AppLog.info(TAG, "autoAp>>>" + config);
        return (ParseUtils.parseInt(config) & 2) != 0;
    }

    public boolean isBinding() {
        // True only when isbinding is exactly "0"; any other value, including a missing one, gives
        // false.
        return "0".equals(host.getHostAttribute("isbinding"));
    }

    public boolean isControl() {
        return "1".equals(host.getHostAttribute("iscontrol"));
    }

    public boolean isDisableRemoteBind() {
        return "1".equals(host.getHostAttribute("disable_remote_bind"));
    }

    public boolean isMiteBex() {
        String value = getObjectType();
        return !TextUtils.isEmpty(value) && value.equals(FAST_CODE_TYPE);
    }

    public boolean isInstalled() {
        return "1".equals(host.getHostAttribute("isinstalled"));
    }

    public boolean isIos() {
        String platform = getPlatform();
        return !TextUtils.isEmpty(platform) && "ios".equalsIgnoreCase(platform);
    }

    public boolean isKVM() {
        String platform = getPlatform();
        return !TextUtils.isEmpty(platform) && "OrayKvm".equalsIgnoreCase(platform);
    }

    public boolean isKvmA2() {
        // The model comes only from the KVM environment hw_model, compared without case; the
        // sibling model checks work the same way.
        String kvmModel = getKvmHwModel();
        return !TextUtils.isEmpty(kvmModel) && "A2".equalsIgnoreCase(kvmModel);
    }

    public boolean isKvmA2Pro() {
        String kvmModel = getKvmHwModel();
        return !TextUtils.isEmpty(kvmModel) && "A2pro".equalsIgnoreCase(kvmModel);
    }

    public boolean isKvmA2Series() {
        // True for any of the three A2 model strings.
        return isKvmA2() || isKvmA2Pro() || isKvmA2_300();
    }

    public boolean isKvmA2_300() {
        String kvmModel = getKvmHwModel();
        return !TextUtils.isEmpty(kvmModel) && "A2-300".equalsIgnoreCase(kvmModel);
    }

    public boolean isKvmQ2Pro() {
        String kvmModel = getKvmHwModel();
        return !TextUtils.isEmpty(kvmModel) && "Q2pro".equalsIgnoreCase(kvmModel);
    }

    public boolean isKvmQ2ProRV1126() {
        String kvmModel = getKvmHwModel();
        return !TextUtils.isEmpty(kvmModel) && "Q2pro-RV1126".equalsIgnoreCase(kvmModel);
    }

    public boolean isKvmQ2ProSeries() {
        return isKvmQ2Pro() || isKvmQ2ProRV1126();
    }

    /**
     * Covers all five model strings across the A2 and Q2pro groups.
     */
    public boolean isKvmVersion2() {
        return isKvmA2Series() || isKvmQ2ProSeries();
    }

    public boolean isLan() {
        return "1".equals(host.getHostLanAttribute("islan"));
    }

    public boolean isLanKvm() {
        return "1".equals(host.getHostLanAttribute("islankvm"));
    }

    public boolean isMobileDevice() {
        return isAndroid() || isIos();
    }

    public boolean isNoPwdRequired() {
        // Tests the same 0x40 bit that makes getLoginType return noPasswordLogin.
        return (getStateCode() & 0x40) != 0;
    }

    /**
     * 主机是否在线
     *
     * @return
     */
    public boolean isOnline() {
        // && binds tighter than ||. The host counts as online when its status is "1", or when it
        // is both LAN-controllable and a KVM device.
        return "1".equalsIgnoreCase(getStatus()) || IsLanControl() && isKVM();
    }

    /**
     * 当前域名访问方式
     *
     * @return
     */
    public boolean isOpenDomainAccess() {
        String domainAccess = getDomainAccess();
        return !TextUtils.isEmpty(domainAccess) && "1".equals(domainAccess);
    }

    public boolean isOwner() {
        return "1".equals(host.getHostAttribute("isowner"));
    }

    public boolean isShare() {
        return "1".equals(host.getHostAttribute("isshare"));
    }


    /**
     * autoap 配置值第 1 位表示支持 AP 切换
     *
     * @return
     */
    public boolean isSupportApSwitch() {
        String config = host.getKvmConfigAttribute("autoap");
        AppLog.info(TAG, "autoAp>>>" + config);
        return (ParseUtils.parseInt(config) & 1) != 0;
    }

    /**
     * 是否支持投影
     *
     * @return
     */
    public boolean isSupportProjection() {
        // On the LAN the LAN status code is used, bypassing cacheStatusCode; elsewhere the
        // cached-or-host code is used, and in both cases bit 0x80 decides.
        return ((isLan() ? getLanStateCode() : getStateCode()) & 0x80) != 0;
    }

    public boolean isUserCommon() {
        return LoginType.useCommonLogin == getLoginType();
    }

    /**
     * 设置域名地址
     *
     * @param cacheAddr
     */
    public void setCacheAddr(String cacheAddr) {
        this.cacheAddr = cacheAddr;
    }

    public void setCacheAvatar(String cacheAvatar) {
        this.cacheAvatar = cacheAvatar;
    }

    public void setCacheDesc(String cacheDesc) {
        this.cacheDesc = cacheDesc;
    }

    public void setCacheMiteBex(String cacheMiteBex) {
        this.cacheMiteBex = cacheMiteBex;
    }

    public void setCacheLevel(String level) {
        this.cacheLevel = level;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setCacheOnline(String cacheOnline) {
        this.cacheOnline = cacheOnline;
    }

    public void setCacheOsName(String cacheOsName) {
        this.cacheOsName = cacheOsName;
    }

    public void setCacheStatusCode(String cacheStatusCode) {
        this.cacheStatusCode = cacheStatusCode;
    }

    /**
     * 设置版本
     *
     * @param version
     */
    public void setCacheVersion(String version) {
        this.cacheVersion = version;
    }

    public void setDesc(String desc) {
        // Writes into the host rather than cacheDesc, so a non-empty cacheDesc still hides this
        // value in getDesc.
        host.setHostAttribute("description", desc);
    }

    /**
     * 设置远程域名访问方式
     *
     * @param isCloseDomain
     */
    public void setDomainAccess(String isCloseDomain) {
        // The argument is stored as the raw domain-access value, so passing "1" makes
        // isOpenDomainAccess true.
        this.isCloseDomain = isCloseDomain;
    }


    public void setKvmDncp(String kvm_dhcp) {
        // Stored as the override that getDhcp prefers over the kvm_dhcp attribute.
        this.kvm_dhcp = kvm_dhcp;
    }


    public void setKvmDns(String kvm_dns) {
        this.kvm_dns = kvm_dns;
    }


    public void setKvmGateWay(String kvm_gateway) {
        this.kvm_gateway = kvm_gateway;
    }

    public void setKvmIp(String kvmIp) {
        this.kvmIp = kvmIp;
    }

    public void setName(String name) {
        // Like setDesc, this writes into the host, so getName still returns a non-empty cacheName
        // ahead of it.
        host.setHostAttribute("name", name);
    }

    public void setNotifyEnable(String notifyEnable) {
        this.notifyEnable = notifyEnable;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPowerOnTimeMinus(int powerTime) {
        // Read back by getPowerOnTimeMinus; clearCacheData later resets it to -1.
        this.powerTime = powerTime;
    }

    public void setShutDownTimeMinus(int shutDownTime) {
        this.shutDownTime = shutDownTime;
    }

    public void setWifiMac(String macAdd) {
        this.macAdd = macAdd;
    }

    /**
     * 设置Wifi name
     *
     * @param ssid
     */
    public void setWifiSSID(String ssid) {
        this.ssid = ssid;
    }

    /**
     * 设置Wifi 信号强度
     *
     * @param signal
     */
    public void setWifiSignal(String signal) {
        this.signal = signal;
    }

    /**
     * Stored as the override that getMask prefers over the kvm_mask attribute.
     */
    public void setkvmMask(String kvm_mask) {
        this.kvm_mask = kvm_mask;
    }


}
