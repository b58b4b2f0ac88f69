package com.brivatia.sunlogin.bean;

/**
 * Result of adding a smart plug: serial, type, networks and SIM state.
 */
public class SocketAddInfo {
    private String cellIpAddress;
    private String cellwork;
    private String etherWork;
    private String function;
    private String iccid;
    private String iccidStatus;
    private String ipAddress;
    private int result;
    private String sn;
    private String type;

    public String getCellwork() {
        return cellwork;
    }

    public String getEtherWork() {
        return etherWork;
    }

    public String getFunction() {
        return function;
    }

    public String getIccid() {
        return iccid;
    }

    public String getIccidStatus() {
        return iccidStatus;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getResult() {
        return result;
    }

    public String getSn() {
        return sn;
    }

    public String getType() {
        return type;
    }

    public void setCellIpAddress(String cellIpAddress) {
        this.cellIpAddress = cellIpAddress;
    }

    public void setCellwork(String cellwork) {
        this.cellwork = cellwork;
    }

    public void setEtherWork(String etherWork) {
        this.etherWork = etherWork;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setIccidStatus(String iccidStatus) {
        this.iccidStatus = iccidStatus;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(String type) {
        this.type = type;
    }
}
