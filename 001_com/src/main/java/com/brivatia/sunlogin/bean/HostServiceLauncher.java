/*
 * Describes one launcher icon for a host service, with an integer id, a display name and an image
 * resource. It is filled either by the three-argument constructor or by the setters, and holds no
 * logic of its own.
 */
package com.brivatia.sunlogin.bean;

public class HostServiceLauncher {
    private int launcherId;                             // 图标ID 如Launcher1  ID 为 1 每个ID对应各个插件的功能
    private String serviceName;                         // 插件功能名
    /**
     * An int resource id, not a loaded bitmap, so the holder stays light and the image is resolved
     * where it is drawn.
     */
    private int serviceBitmapResource;                  // 图片资源

    public int getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(int launcherId) {
        this.launcherId = launcherId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceBitmapResource() {
        return serviceBitmapResource;
    }

    public void setServiceBitmapResource(int serviceBitmapResource) {
        this.serviceBitmapResource = serviceBitmapResource;
    }

    public HostServiceLauncher(int launcherId, String serviceName, int serviceBitmapResource) {
        this.launcherId = launcherId;
        this.serviceName = serviceName;
        this.serviceBitmapResource = serviceBitmapResource;
    }

    /**
     * The empty constructor leaves the id and resource at zero and the name null, for filling
     * through setters.
     */
    public HostServiceLauncher() {
    }
}
