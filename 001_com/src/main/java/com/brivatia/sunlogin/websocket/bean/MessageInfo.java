/*
 * Plain mutable holder for one websocket message record: a numeric serial number plus four string
 * fields, each read and written through its own getter and setter, with toString giving a one-line
 * dump for logs.
 */
package com.brivatia.sunlogin.websocket.bean;

public class MessageInfo {
    private long serialNumber;
    private String description;
    private String message;
    private String remoteid;
    private String miteBex;

    public long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRemoteid() {
        return remoteid;
    }

    public void setRemoteid(String remoteid) {
        this.remoteid = remoteid;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    @Override
    public String toString() {
        // Builds a form such as MessageInfo{serialNumber=7, description='x', message='null', ...};
        // each string field is wrapped in single quotes, and a null field prints as the word null
        // inside them.
        final StringBuilder sb = new StringBuilder("MessageInfo{");
        sb.append("serialNumber=").append(serialNumber);
        sb.append(", description='").append(description).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", remoteid='").append(remoteid).append('\'');
        sb.append(", miteBex='").append(miteBex).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
