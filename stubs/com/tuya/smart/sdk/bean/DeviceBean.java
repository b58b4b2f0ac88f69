/*
 * Imitates the device SDK's device bean as fields with getters. Besides the public devId, isShare,
 * name and uuid fields, only category, online state, product id and product bean can be set in
 * this stub, so every other field stays at its Java default of null, false or 0.
 */
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import java.util.Map;

/**
 * Stand-in for the device cloud's device (the vendor's code can't be had here): id, name, product, data points,
 * online state, place in the home.
 */
public class DeviceBean {
    private String appRnVersion;
    private boolean beacon;
    private boolean bleMesh;
    private boolean bleMeshWifi;
    private boolean blueMeshWifi;
    private boolean blueMesh;
    private String communicationId;
    private Map<String, Object> meta;
    private boolean bluetooth;
    private String category;
    private boolean cloudOnline;
    private DeviceBizPropBean deviceBizPropBean;
    private int displayOrder;
    private long dpMaxTime;
    private Map<String, Object> dps;
    private long errorCode;
    private HgwBean hgwBean;
    private int homeDisplayOrder;
    private long i18nTime;
    private String iconUrl;
    private boolean isLocalOnline;
    private boolean isOnline;
    private String localKey;
    private String meshId;
    private String nodeId;
    private String parentDevId;
    private String parentId;
    private ProductBean productBean;
    private String productId;
    private Map<String, SchemaBean> schemaMap;
    private boolean sigMesh;
    private boolean supportGroup;
    private long time;
    private String verSw;
    private boolean virtual;
    private boolean wifiDevice;
    private int wifiEnableState;
    public String devId;
    public boolean isShare;
    public String name;
    public String uuid;
    public DeviceBean() {
    }
    public String getAppRnVersion() {
        return appRnVersion;
    }
    public String getCategory() {
        return category;
    }
    /** Whether the device is online through the channel: through the cloud as it reports; no Bluetooth radio is here. */
    public boolean getCommunicationOnline(CommunicationEnum channel) {
        return channel != CommunicationEnum.BLE && getIsOnline();
    }
    public String getDevId() {
        return devId;
    }
    public DeviceBizPropBean getDeviceBizPropBean() {
        return deviceBizPropBean;
    }
    public int getDisplayOrder() {
        return displayOrder;
    }
    public long getDpMaxTime() {
        return dpMaxTime;
    }
    public Map<String, Object> getDps() {
        return dps;
    }
    public long getErrorCode() {
        return errorCode;
    }
    public HgwBean getHgwBean() {
        return hgwBean;
    }
    public int getHomeDisplayOrder() {
        return homeDisplayOrder;
    }
    public long getI18nTime() {
        return i18nTime;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }
    public boolean getIsOnline() {
        return isOnline;
    }
    public boolean getIsShare() {
        return isShare;
    }
    public String getLocalKey() {
        return localKey;
    }
    public String getMeshId() {
        return meshId;
    }
    public String getName() {
        return name;
    }
    public String getNodeId() {
        return nodeId;
    }
    public String getParentDevId() {
        return parentDevId;
    }
    public String getParentId() {
        return parentId;
    }
    public ProductBean getProductBean() {
        return productBean;
    }
    public String getProductId() {
        return productId;
    }
    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }
    public long getTime() {
        return time;
    }
    public String getUuid() {
        return uuid;
    }
    public String getVerSw() {
        return verSw;
    }
    public int getWifiEnableState() {
        return wifiEnableState;
    }
    public boolean isBeacon() {
        return beacon;
    }
    public boolean isBleMesh() {
        return bleMesh;
    }
    public boolean isBleMeshWifi() {
        return bleMeshWifi;
    }
    public boolean isBlueMeshWifi() {
        return blueMeshWifi;
    }
    public boolean isBlueMesh() {
        return blueMesh;
    }
    /** The id the device talks through: its own for a gateway node, else its gateway's. */
    public String getCommunicationId() {
        return communicationId != null ? communicationId : devId;
    }
    public Map<String, Object> getMeta() {
        return meta;
    }
    public boolean isBluetooth() {
        return bluetooth;
    }
    public boolean isCloudOnline() {
        return cloudOnline;
    }
    public boolean isSingleBle() {
        return bluetooth && !bleMesh && !sigMesh;
    }
    public boolean isSigMesh() {
        return sigMesh;
    }
    public boolean isSupportGroup() {
        return supportGroup;
    }
    public boolean isVirtual() {
        return virtual;
    }
    public boolean isWifiDevice() {
        return wifiDevice;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }
}
