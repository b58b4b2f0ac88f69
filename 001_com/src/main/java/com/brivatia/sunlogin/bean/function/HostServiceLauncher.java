package com.brivatia.sunlogin.bean.function;

//显示单个界面信息
public class HostServiceLauncher {

    private boolean isPrivilege;
    private boolean limitControl;
    private int launcherId;
    private String serviceName;
    private int serviceBitmapResource;

    /**
     * The no-arg form leaves launcherId and serviceBitmapResource at 0 and serviceName null.
     */
    public HostServiceLauncher() {
    }

    /**
     * The two trailing booleans sit side by side, so swapping isPrivilege and limitControl still
     * compiles. Keep privilege first and limitControl last.
     */
    public HostServiceLauncher(int LauncherId, String ServiceName, int FuncImg, boolean isPrivilege, boolean limitControl) {
        this.isPrivilege = isPrivilege;
        this.launcherId = LauncherId;
        this.serviceName = ServiceName;
        this.serviceBitmapResource = FuncImg;
        this.limitControl = limitControl;
    }

    /**
     * The single boolean here is limitControl. On this path isPrivilege is always false.
     */
    public HostServiceLauncher(int LauncherId, String ServiceName, int FuncImg, boolean limitControl) {
        this(LauncherId, ServiceName, FuncImg, false, limitControl);
    }

    /** Neither privileged nor limited (the older screens' form). */
    public HostServiceLauncher(int LauncherId, String ServiceName, int FuncImg) {
        this(LauncherId, ServiceName, FuncImg, false, false);
    }

    /**
     * @return the launcherId
     */
    public int getLauncherId() {
        return launcherId;
    }

    /**
     * @return the serviceBitmapResource
     */
    public int getServiceBitmapResource() {
        return serviceBitmapResource;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @return the limitControl
     */
    public boolean isLimitControl() {
        return this.limitControl;
    }

    /**
     * @return the isPrivilege
     */
    public boolean isPrivilege() {
        return isPrivilege;
    }

    /**
     * @param launcherId the launcherId to set
     */
    public void setLauncherId(int launcherId) {
        this.launcherId = launcherId;
    }

    /**
     * @param limitControl the limitControl to set
     */
    public void setLimitControl(boolean limitControl) {
        this.limitControl = limitControl;
    }

    /**
     * @param isPrivilege the isPrivilege to set
     */
    public void setPrivilege(boolean isPrivilege) {
        this.isPrivilege = isPrivilege;
    }

    /**
     * @param localPic the localPic to set
     */
    public void setServiceBitmapResource(int localPic) {
        // localPic is stored as serviceBitmapResource, the same value FuncImg sets in the
        // constructor.
        this.serviceBitmapResource = localPic;
    }

    /**
     * @param serviceName the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
