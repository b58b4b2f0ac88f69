/*
 * Holds the feature switches of an app package and works out which bottom tabs to show. The nested
 * Builder starts with every feature on. with(Context) replaces those defaults from boolean and
 * string resources only when the special-package resource flag is set, and each builder setter
 * changes its value only in that case. build() first pushes the SSL, HTTP and private-domain
 * values into the static HostConfig, turns off a group of account and update features when a
 * private domain is given, and hides tabs whose features are all off. It then copies everything
 * into a new PackageConfig through the public static setters, and callers read the result through
 * the getters and public fields.
 */
package com.brivatia.sunlogin.entity;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import app.util.HostConfig;

/**
 * 包功能
 * 根据需求确定功能的开关,在这个类中配置确定系统包含服务和功能
 */

public class PackageConfig {
    /**
     * Copied from the special-package resource flag. When it is false, every feature keeps its
     * Builder default of true and all three tabs stay visible.
     */
    public boolean isSpecialPackage;

    //远程桌面控制
    public boolean desktopControl;
    //远程桌面查看
    public boolean desktopView;
    //相机
    public boolean camera;
    //远程文件传输
    public boolean remoteFile;
    //CMD
    public boolean CMD;
    //远程重启
    public boolean remoteRestart;
    //远程关机
    public boolean remoteShutdown;
    //远程协助
    public boolean remoteAssist;
    //局域网扫描
    public boolean localNetworkScan;
    //手机投屏
    private boolean mobileProjection;
    //添加主机／设备
    public boolean addHost;
    //升级版本推送
    public boolean acceptPush;
    //设置菜单中，共享，支付功能
    private boolean supportShare; // 设置菜单中-共享
    /**
     * The builder has no setter for share, pay or personal info, and with() reads no resource for
     * them. They are false only when build() sees a private domain; otherwise they are true.
     */
    private boolean supportPay; // 设置菜单中-支付

    private boolean supportOrayWeb; //菜单中“个人信息”功能
    //自动升级服务
    public boolean upgradeService;
    //远程SSH
    public boolean SSH;
    //智能设备弹窗
    private boolean popAddSmartDevice;

    /**
     * Both values are copied from the builder, and build() also passes them to HostConfig. When
     * read by with(), isHttp is the negation of the package_is_https resource.
     */
    private boolean isSSL;  //is use ssl
    private boolean isHttp; //is use http

    //自定义包id
    public String customizeid;
    //私有化域名，如果使用私有化域名，则默认关闭部分功能
    private String privatizationDomain;
    //单点应用包名称
    private String singleAccount;

    //单点登陆的客户端配置东西 start

    private boolean isShowTabHost = true;
    /**
     * Tab visibility defaults to true. build() writes these from the builder's isShowTabDevice,
     * isShowTabAssist and isShowTabDiscover, in that order of mapping to isShowTabHost,
     * isShowTabRemote and isShowTabDiscover.
     */
    private boolean isShowTabRemote = true;
    private boolean isShowTabDiscover = true;

    //单点登陆的客户端配置东西 end

    public static class Builder {
        //特殊包，可以自定义功能
        private boolean isSpecialPackage = false;
        //远程桌面控制
        private boolean desktopControl = true;
        //相机
        private boolean camera = true;
        //远程桌面查看
        private boolean desktopView = true;
        //远程文件传输
        private boolean remoteFile = true;
        //CMD
        private boolean CMD = true;
        //远程重启
        private boolean remoteRestart = true;
        //远程关机
        private boolean remoteShutdown = true;
        //远程协助
        private boolean remoteAssist = true;
        //局域网扫描
        private boolean localNetworkScan = true;
        //手机投屏
        private boolean mobileProjection = true;
        //添加主机／设备
        private boolean addHost = true;
        //升级版本推送
        private boolean acceptPush = true;
        //自动升级服务
        private boolean upgradeService = true;
        //设置菜单中，共享，支付功能
        private boolean supportShare = true;
        /**
         * Share, pay and personal info default to on. Only the private-domain branch of build()
         * ever changes them.
         */
        private boolean supportPay = true;
        private boolean supportOrayWeb = true;
        //远程SSH
        private boolean SSH = true;
        //智能设备弹窗
        private boolean popAddSmartDevice = true;

        //自定义包id
        private String customizeid = "";

        /**
         * An ordinary package keeps these defaults. with() returns before reading any resource,
         * and every setter is gated on isSpecialPackage.
         */
        private boolean isSSL = true;  //is use ssl
        private boolean isHttp = true; //is use http

        //私有化域名，如果使用私有化域名，则默认关闭部分功能
        private String privatizationDomain = "";
        //单点应用包名称
        private String singleAccount = "";

        //单点登陆的客户端配置东西 start

        private boolean isShowTabDevice = true;
        private boolean isShowTabAssist = true;
        private boolean isShowTabDiscover = true;

        //单点登陆的客户端配置东西 end

        public Builder with(Context context) {
            // Call this before any other builder setter. isSpecialPackage starts false, so setters
            // called earlier change nothing. For an ordinary package the method returns here, and
            // every default stays, including the empty strings for customizeid,
            // privatizationDomain and singleAccount.
            isSpecialPackage = context.getResources().getBoolean(R.bool.package_isSpecialPackage);
            if (!isSpecialPackage) return this;

            desktopControl = context.getResources().getBoolean(R.bool.package_desktopControl);
            camera = context.getResources().getBoolean(R.bool.package_camera);
            desktopView = context.getResources().getBoolean(R.bool.package_desktopView);
            remoteFile = context.getResources().getBoolean(R.bool.package_remoteFile);
            CMD = context.getResources().getBoolean(R.bool.package_CMD);
            SSH = context.getResources().getBoolean(R.bool.package_SSH);
            remoteRestart = context.getResources().getBoolean(R.bool.package_remoteRestart);
            remoteShutdown = context.getResources().getBoolean(R.bool.package_remoteShutdown);
            remoteAssist = context.getResources().getBoolean(R.bool.package_remoteAssist);
            acceptPush = context.getResources().getBoolean(R.bool.package_accept_push);
            localNetworkScan = context.getResources().getBoolean(R.bool.package_localNetworkScan);
            addHost = context.getResources().getBoolean(R.bool.package_add_host);
            mobileProjection = context.getResources().getBoolean(R.bool.package_mobile_projection);
            popAddSmartDevice = context.getResources().getBoolean(R.bool.package_fun_pop_add_smart_device);
            upgradeService = context.getResources().getBoolean(R.bool.package_upgrade_service);
            // The resource names HTTPS, so it is negated. A true package_is_https gives isHttp
            // false, and a false one gives true.
            isHttp = !context.getResources().getBoolean(R.bool.package_is_https);
            isSSL = context.getResources().getBoolean(R.bool.package_is_ssl);
            // The three strings come straight from resources. An empty privatization_domain leaves
            // the private-domain branch of build() inactive.
            singleAccount = context.getResources().getString(R.string.package_single_account_login);
            privatizationDomain = context.getResources().getString(R.string.privatization_domain);
            customizeid = context.getResources().getString(R.string.customizeid);
            return this;
        }

        /**
         * Like every setter below, this does nothing unless with() found a special package. It
         * returns the builder so calls can be chained.
         */
        public Builder customizeid(String customizeid) {
            if (isSpecialPackage) {
                this.customizeid = customizeid;
            }
            return this;
        }

        /**
         * Stores the argument unchanged into isHttp. It applies no negation, unlike the resource
         * value read in with().
         */
        public Builder isHttps(boolean isHttp) {
            if (isSpecialPackage) {
                this.isHttp = isHttp;
            }
            return this;
        }

        public Builder isSSL(boolean isSSL) {
            if (isSpecialPackage) {
                this.isSSL = isSSL;
            }
            return this;
        }

        public Builder desktopControl(boolean enable) {
            if (isSpecialPackage) {
                desktopControl = enable;
            }
            return this;
        }

        public Builder cameraSupported(boolean enable) {
            if (isSpecialPackage) {
                camera = enable;
            }
            return this;
        }

        public Builder desktopView(boolean enable) {
            if (isSpecialPackage) {
                desktopView = enable;
            }
            return this;
        }

        public Builder remoteFile(boolean enable) {
            if (isSpecialPackage) {
                remoteFile = enable;
            }
            return this;
        }

        public Builder cmdSupported(boolean enable) {
            if (isSpecialPackage) {
                CMD = enable;
            }
            return this;
        }

        public Builder sshSupported(boolean enable) {
            if (isSpecialPackage) {
                SSH = enable;
            }
            return this;
        }

        public Builder remoteShutdown(boolean enable) {
            if (isSpecialPackage) {
                remoteShutdown = enable;
            }
            return this;
        }

        public Builder remoteRestart(boolean enable) {
            if (isSpecialPackage) {
                remoteRestart = enable;
            }
            return this;
        }

        public Builder remoteAssist(boolean remoteAssist) {
            if (isSpecialPackage) {
                this.remoteAssist = remoteAssist;
            }
            return this;
        }

        public Builder localNetworkScan(boolean enable) {
            if (isSpecialPackage) {
                localNetworkScan = enable;
            }
            return this;
        }

        public Builder mobileProjection(boolean enable) {
            if (isSpecialPackage) {
                mobileProjection = enable;
            }
            return this;
        }

        public Builder upgradeService(boolean enable) {
            if (isSpecialPackage) {
                upgradeService = enable;
            }
            return this;
        }

        public Builder addHostSupported(boolean enable) {
            if (isSpecialPackage) {
                addHost = enable;
            }
            return this;
        }

        public Builder popAddSmartDevice(boolean enable) {
            if (isSpecialPackage) {
                popAddSmartDevice = enable;
            }
            return this;
        }

        public Builder singleAccount(String singleAccount) {
            if (isSpecialPackage) {
                this.singleAccount = singleAccount;
            }
            return this;
        }

        /**
         * build() treats a null or empty value as no private domain, because TextUtils.isEmpty
         * counts both as empty.
         */
        public Builder privatizationDomain(String privatizationDomain) {
            if (isSpecialPackage) {
                this.privatizationDomain = privatizationDomain;
            }
            return this;
        }

        /**
         * True when any listed device operation is enabled. remoteAssist, mobileProjection,
         * localNetworkScan and addHost are not part of it. The leading !isSpecialPackage makes it
         * true for ordinary packages, but build() reaches it only for special ones, so there the
         * result rests on the listed flags.
         */
        private boolean isFunctionSupported() {
            return !isSpecialPackage
                    || desktopControl
                    || desktopView
                    || camera
                    || remoteFile
                    || CMD
                    || remoteShutdown
                    || remoteRestart
                    || SSH;
        }

        /**
         * The device-list tab is kept if hosts can be added, the smart-device popup is on, or any
         * device operation from isFunctionSupported() is on.
         */
        private boolean isSupportDeviceList() {
            return !isSpecialPackage
                    || addHost
                    || popAddSmartDevice
                    || isFunctionSupported();
        }

        /**
         * The assist tab depends on remote assistance or mobile projection alone.
         */
        private boolean isSupportRemote() {
            return !isSpecialPackage
                    || remoteAssist
                    || mobileProjection;
        }

        /**
         * The discover tab depends only on local network scanning.
         */
        private boolean isSupportDiscover() {
            return !isSpecialPackage
                    || localNetworkScan;
        }

        public PackageConfig build() {
            // These three HostConfig calls run on every build, for special and ordinary packages
            // alike, so each build overwrites the static host settings. For an ordinary package
            // they receive true, true and an empty string.
            HostConfig.setHostOverride(isSSL); // save ssl
            HostConfig.setUseHttp(isHttp); //save http
            HostConfig.setCustomDomain(privatizationDomain); //save privatizationDomain
            // A private domain also enables the custom host. It switches off share, pay, personal
            // info, the smart-device popup, upgrade service and push. These writes go to the
            // builder's own fields, so a second build() on the same builder keeps them off. They
            // happen before the tab checks below, which read popAddSmartDevice.
            if (!TextUtils.isEmpty(privatizationDomain)) {
                HostConfig.setCustomHostEnabled(true);
                //当使用私有化域名时，关闭部分功能，无法使用
                supportShare = false;
                supportPay = false;
                supportOrayWeb = false;
                popAddSmartDevice = false;
                upgradeService = false;
                acceptPush = false;
            }

            //屏蔽或显示底部导航
            if (isSpecialPackage) {
                //判断设备列表有几个功能，如果不是定制包，则全部显示
                if (!isSupportDeviceList()) {
                    // Order matters here, because the private-domain branch may have just cleared
                    // popAddSmartDevice. Example: a special package with addHost false, every
                    // desktop, camera, file, CMD, restart, shutdown and SSH flag false, and the
                    // popup resource true. With a private domain the popup becomes false,
                    // isSupportDeviceList() returns false and the device tab is hidden. Without
                    // the domain the popup stays true and the tab is shown.
                    isShowTabDevice = false;
                }

                if (!isSupportRemote()) {
                    // Example: remoteAssist and mobileProjection both false hide the assist tab,
                    // even when localNetworkScan keeps the discover tab shown.
                    isShowTabAssist = false;
                }

                if (!isSupportDiscover()) {
                    isShowTabDiscover = false;
                }
            }

            // The result is filled only through the public static setters, because fields such as
            // supportPay and the tab flags are private with no instance setter. Builder names
            // differ from target names: isShowTabDevice goes to isShowTabHost, and isShowTabAssist
            // goes to isShowTabRemote.
            PackageConfig config = new PackageConfig();
            PackageConfig.setSpecialPackage(config, isSpecialPackage);
            PackageConfig.setDesktopControl(config, desktopControl);
            PackageConfig.setCamera(config, camera);
            PackageConfig.setDesktopView(config, desktopView);
            PackageConfig.setRemoteFile(config, remoteFile);
            PackageConfig.setCMD(config, CMD);
            PackageConfig.setSSH(config, SSH);
            PackageConfig.setRemoteRestart(config, remoteRestart);
            PackageConfig.setRemoteShutdown(config, remoteShutdown);
            PackageConfig.setRemoteAssist(config, remoteAssist);
            PackageConfig.setLocalNetworkScan(config, localNetworkScan);
            PackageConfig.setMobileProjection(config, mobileProjection);
            PackageConfig.setAddHost(config, addHost);
            PackageConfig.setUpgradeService(config, upgradeService);
            PackageConfig.setAcceptPush(config, acceptPush);
            PackageConfig.setSupportShare(config, supportShare);
            PackageConfig.setSupportPay(config, supportPay);
            PackageConfig.setSupportOrayWeb(config, supportOrayWeb);
            PackageConfig.setPopAddSmartDevice(config, popAddSmartDevice);
            PackageConfig.setSSL(config, isSSL);
            PackageConfig.setHttp(config, isHttp);
            PackageConfig.setSingleAccount(config, singleAccount);
            PackageConfig.setCustomizeid(config, customizeid);
            PackageConfig.setPrivatizationDomain(config, privatizationDomain);
            PackageConfig.setShowTabHost(config, isShowTabDevice);
            PackageConfig.setShowTabRemote(config, isShowTabAssist);
            PackageConfig.setShowTabDiscover(config, isShowTabDiscover);
            return config;
        }
    }

    /**
     * Each static setter takes the target instance explicitly and assigns one field without any
     * check. build() uses all of them, and because they are public, other code can change a config
     * after it has been built.
     */
    public static void setUpgradeService(PackageConfig packageConfig, boolean upgradeService) {
        packageConfig.upgradeService = upgradeService;
    }

    public static void setCMD(PackageConfig packageConfig, boolean CMD) {
        packageConfig.CMD = CMD;
    }

    public static void setSSH(PackageConfig packageConfig, boolean SSH) {
        packageConfig.SSH = SSH;
    }

    public static void setAcceptPush(PackageConfig packageConfig, boolean acceptPush) {
        packageConfig.acceptPush = acceptPush;
    }

    public static void setAddHost(PackageConfig packageConfig, boolean addHost) {
        packageConfig.addHost = addHost;
    }

    public static void setCamera(PackageConfig packageConfig, boolean camera) {
        packageConfig.camera = camera;
    }

    public static void setCustomizeid(PackageConfig packageConfig, String customizeid) {
        packageConfig.customizeid = customizeid;
    }

    public static void setDesktopControl(PackageConfig packageConfig, boolean desktopControl) {
        packageConfig.desktopControl = desktopControl;
    }

    public static void setDesktopView(PackageConfig packageConfig, boolean desktopView) {
        packageConfig.desktopView = desktopView;
    }

    public static void setHttp(PackageConfig packageConfig, boolean isHttp) {
        packageConfig.isHttp = isHttp;
    }

    public static void setSSL(PackageConfig packageConfig, boolean isSSL) {
        packageConfig.isSSL = isSSL;
    }

    public static void setShowTabDiscover(PackageConfig packageConfig, boolean isShowTabDiscover) {
        packageConfig.isShowTabDiscover = isShowTabDiscover;
    }

    public static void setShowTabHost(PackageConfig packageConfig, boolean isShowTabDevice) {
        packageConfig.isShowTabHost = isShowTabDevice;
    }

    public static void setShowTabRemote(PackageConfig packageConfig, boolean isShowTabAssist) {
        packageConfig.isShowTabRemote = isShowTabAssist;
    }

    public static void setSpecialPackage(PackageConfig packageConfig, boolean isSpecialPackage) {
        packageConfig.isSpecialPackage = isSpecialPackage;
    }

    public static void setLocalNetworkScan(PackageConfig packageConfig, boolean localNetworkScan) {
        packageConfig.localNetworkScan = localNetworkScan;
    }

    public static void setMobileProjection(PackageConfig packageConfig, boolean mobileProjection) {
        packageConfig.mobileProjection = mobileProjection;
    }

    public static void setPopAddSmartDevice(PackageConfig packageConfig, boolean popAddSmartDevice) {
        packageConfig.popAddSmartDevice = popAddSmartDevice;
    }

    public static void setPrivatizationDomain(PackageConfig packageConfig, String privatizationDomain) {
        packageConfig.privatizationDomain = privatizationDomain;
    }

    public static void setRemoteAssist(PackageConfig packageConfig, boolean remoteAssist) {
        packageConfig.remoteAssist = remoteAssist;
    }

    public static void setRemoteFile(PackageConfig packageConfig, boolean remoteFile) {
        packageConfig.remoteFile = remoteFile;
    }

    public static void setRemoteRestart(PackageConfig packageConfig, boolean remoteRestart) {
        packageConfig.remoteRestart = remoteRestart;
    }

    public static void setRemoteShutdown(PackageConfig packageConfig, boolean remoteShutdown) {
        packageConfig.remoteShutdown = remoteShutdown;
    }

    public static void setSingleAccount(PackageConfig packageConfig, String singleAccount) {
        packageConfig.singleAccount = singleAccount;
    }

    public static void setSupportOrayWeb(PackageConfig packageConfig, boolean supportOrayWeb) {
        packageConfig.supportOrayWeb = supportOrayWeb;
    }

    public static void setSupportPay(PackageConfig packageConfig, boolean supportPay) {
        packageConfig.supportPay = supportPay;
    }

    public static void setSupportShare(PackageConfig packageConfig, boolean supportShare) {
        packageConfig.supportShare = supportShare;
    }

    /**
     * The getters return the stored values as they are. For an ordinary package, the three string
     * getters return empty strings.
     */
    public String getCustomizeid() {
        return customizeid;
    }

    public String getPrivatizationDomain() {
        return privatizationDomain;
    }

    public String getSingleAccount() {
        return singleAccount;
    }

    public boolean isAcceptPush() {
        return acceptPush;
    }

    public boolean isAddHost() {
        return addHost;
    }

    public boolean isCameraSupport() {
        return camera;
    }

    /**
     * Reports whether the package is special; it is the same value as the public isSpecialPackage
     * field.
     */
    public boolean isCustomed() {
        return isSpecialPackage;
    }

    public boolean isDesktopControl() {
        return desktopControl;
    }

    public boolean isDesktopView() {
        return desktopView;
    }

    /**
     * True means plain HTTP was chosen. When read from resources, this is the negation of
     * package_is_https.
     */
    public boolean isHttp() {
        return isHttp;
    }

    public boolean isLocalNetworkScan() {
        return localNetworkScan;
    }

    public boolean isMobileProjection() {
        return mobileProjection;
    }

    public boolean isPopAddSmartDevice() {
        return popAddSmartDevice;
    }

    public boolean isRemoteAssist() {
        return remoteAssist;
    }

    public boolean isRemoteFile() {
        return remoteFile;
    }

    public boolean isRemoteRestart() {
        return remoteRestart;
    }

    public boolean isRemoteShutdown() {
        return remoteShutdown;
    }

    public boolean isSSL() {
        return isSSL;
    }

    public boolean isShowTabDiscover() {
        return isShowTabDiscover;
    }

    public boolean isShowTabHost() {
        return isShowTabHost;
    }

    public boolean isShowTabRemote() {
        return isShowTabRemote;
    }

    public boolean isSupportOrayWeb() {
        return supportOrayWeb;
    }

    public boolean isSupportPay() {
        return supportPay;
    }

    public boolean isSupportShare() {
        return supportShare;
    }

    public boolean isUpgradeService() {
        return upgradeService;
    }

    public boolean supportCMD() {
        return CMD;
    }

    public boolean supportSSH() {
        return SSH;
    }

    @Override
    public String toString() {
        // Lists the feature and connection flags and the two quoted strings. singleAccount and the
        // three tab flags are left out.
        return "PackageConfig{" +
                "isSpecialPackage=" + isSpecialPackage +
                ", desktopControl=" + desktopControl +
                ", camera=" + camera +
                ", desktopView=" + desktopView +
                ", remoteFile=" + remoteFile +
                ", CMD=" + CMD +
                ", SSH=" + SSH +
                ", remoteRestart=" + remoteRestart +
                ", remoteShutdown=" + remoteShutdown +
                ", remoteAssist=" + remoteAssist +
                ", localNetworkScan=" + localNetworkScan +
                ", mobileProjection=" + mobileProjection +
                ", addHost=" + addHost +
                ", upgradeService=" + upgradeService +
                ", acceptPush=" + acceptPush +
                ", supportShare=" + supportShare +
                ", supportPay=" + supportPay +
                ", supportOrayWeb=" + supportOrayWeb +
                ", popAddSmartDevice=" + popAddSmartDevice +
                ", isSSL=" + isSSL +
                ", isHttp=" + isHttp +
                ", customizeid='" + customizeid + '\'' +
                ", privatizationDomain='" + privatizationDomain + '\'' +
                '}';
    }
}
