/*
 * Mutable data holder for one device data point. It carries identifiers, a typed value, request
 * settings such as timeout, priority and retry count, and status and message fields. Every field
 * is public and also has a plain getter and setter, and value has a second getter. toString prints
 * only dpName and code, after a leading newline.
 */
package app.home.model;

import java.util.List;

public class DeviceDpBean {

    public String code;
    public String dpValue;
    public String dpId;
    public String dpName;
    /**
     * Untyped value; dpValue holds a separate string, and neither is derived from the other in
     * this class.
     */
    public Object value;
    /**
     * The boxed Integer fields stay null until set, so unboxing them without a check throws
     * NullPointerException.
     */
    public Integer timeout;
    public Integer priority;
    public Integer retryCount;
    public String type;
    public String desc;
    public List<String> names;
    public String errorMsg;
    public String message;
    public Integer status;
    public String mode;
    public String deviceId;

    public String getMessage() {
        return message;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getDpValue() {
        return dpValue;
    }

    public String getDpId() {
        return dpId;
    }

    public String getDpName() {
        return dpName;
    }

    public Object getValue() {
        return value;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getNames() {
        return names;
    }

    /**
     * Returns the same object as getValue, with no conversion.
     */
    public Object getRawValue() {
        return value;
    }

    public Integer getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDpValue(String dpValue) {
        this.dpValue = dpValue;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Only two fields are printed, so beans that differ only in other fields print the same
        // text.
        return "\n" +
                "DeviceDpBean{" +
                "dpName='" + dpName + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
