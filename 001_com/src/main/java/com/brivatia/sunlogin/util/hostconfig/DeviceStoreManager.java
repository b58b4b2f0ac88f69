/*
 * Keeps one process-wide set of boolean "needs refresh" flags for device, recent, wake-up, avatar
 * and service lists, plus the remote id currently being operated on. Callers set a flag and later
 * read it through getInstance(); the class itself never acts on the flags. The flag fields are
 * neither volatile nor guarded by a lock, so only the instance reference is published with
 * thread-safety guarantees.
 */
package com.brivatia.sunlogin.util.hostconfig;

public class DeviceStoreManager {
    private static final String TAG = "DeviceStoreManager";
    /**
     * Volatile is needed for the double-checked locking in getInstance(), so another thread never
     * sees a reference to a partly constructed object.
     */
    private static volatile DeviceStoreManager instance;
    /**
     * Plain string slot that any caller may overwrite; null is accepted and returned as is.
     */
    private String operationRemoteId;
    /**
     * Like every flag here it starts false and changes only through its setter.
     */
    private boolean refreshAvatar;

    /**
     * 更新最近列表
     */
    private boolean refreshRecent;

    /**
     * 设置更新本地设备
     */
    private boolean refreshLocalDevice;

    /**
     * 更新用户设备列表(含本地设备)
     */
    private boolean refreshAllDevice;

    /**
     * 更新用户设备列表(不含本地设备)
     */
    private boolean refreshDevice;

    /**
     * 更新远程唤醒设备列表
     */
    private boolean refreshWakeUpDevice;
    /**
     * 更新Path服务列表
     */
    private boolean refreshService;

    /**
     * Private so the only instance comes from getInstance().
     */
    private DeviceStoreManager() {
    }

    public static DeviceStoreManager getInstance() {
        if (instance == null) {
            // Locks on the DeviceInfoConfig class object rather than this class, so any other code
            // synchronizing on that class object shares this lock.
            synchronized (DeviceInfoConfig.class) {
                // Second check inside the lock keeps two threads that both passed the first check
                // from creating two instances.
                if (instance == null) {
                    instance = new DeviceStoreManager();
                }
            }
        }
        return instance;
    }

    public void setOperationRemoteId(String operationRemoteId) {
        this.operationRemoteId = operationRemoteId;
    }

    public String getOperationRemoteId() {
        return operationRemoteId;
    }

    public boolean isRefreshLocalDevice() {
        return refreshLocalDevice;
    }

    /**
     * 设置更新本地设备信息
     */
    public void setRefreshLocalDevice(boolean refreshLocalDevice) {
        this.refreshLocalDevice = refreshLocalDevice;
    }

    public void setRefreshDevice(boolean refresh) {
        this.refreshDevice = refresh;
    }

    public void setRefreshAllDevice(boolean refresh) {
        this.refreshAllDevice = refresh;
    }

    public boolean isRefreshDevice() {
        return refreshDevice;
    }

    public boolean isRefreshAllDevice() {
        return refreshAllDevice;
    }

    public boolean isRefreshAvatar() {
        return refreshAvatar;
    }

    public void setRefreshAvatar(boolean refreshAvatar) {
        this.refreshAvatar = refreshAvatar;
    }


    public boolean isRefreshRecent() {
        return refreshRecent;
    }

    public void setRefreshRecent(boolean refreshRecent) {
        this.refreshRecent = refreshRecent;
    }

    public boolean isRefreshWakeUpDevice() {
        return refreshWakeUpDevice;
    }

    public void setRefreshWakeUpDevice(boolean refreshWakeUpDevice) {
        this.refreshWakeUpDevice = refreshWakeUpDevice;
    }

    public boolean isRefreshService() {
        return refreshService;
    }

    public void setRefreshService(boolean refreshService) {
        this.refreshService = refreshService;
    }
}
