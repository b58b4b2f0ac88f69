/*
 * Groups four independent capability flags: wifi service support, wifi service enablement, wol
 * support and batch operation support. Each flag is false until its setter runs.
 */
package com.brivatia.sunlogin.bean;

public class FeatureSupportBean {

    /**
     * 是否支持wifi配网
     */
    private boolean wifiServiceSupport;

    /**
     * wifi配网服务是否开启
     */
    private boolean wifiServiceEnable;

    /**
     * 是否设备支持wol
     */
    private boolean wolSupport;
    /**
     * 批量设备操作是否支持
     */
    private boolean batchSupport;

    public boolean isBatchSupport() {
        return batchSupport;
    }

    public boolean isWifiServiceEnable() {
        return wifiServiceEnable;
    }

    public boolean isWifiServiceSupport() {
        return wifiServiceSupport;
    }

    public boolean isWolSupport() {
        return wolSupport;
    }

    public void setBatchSupport(boolean batchSupport) {
        this.batchSupport = batchSupport;
    }

    /**
     * Enablement is stored apart from support, and nothing here ties the two flags together, so
     * wifiServiceEnable can be true while wifiServiceSupport is false.
     */
    public void setWifiServiceEnable(boolean wifiServiceEnable) {
        this.wifiServiceEnable = wifiServiceEnable;
    }

    public void setWifiServiceSupport(boolean wifiServiceSupport) {
        this.wifiServiceSupport = wifiServiceSupport;
    }

    public void setWolSupport(boolean wolSupport) {
        this.wolSupport = wolSupport;
    }
}
