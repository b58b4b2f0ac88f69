/*
 * Pairs an int code with a HostFunctionTrialData payload. The code starts at zero and data stays
 * null until it is set.
 */
package com.brivatia.sunlogin.bean.function;

public class HostFunctionTrialInfo {
    private int code;
    private HostFunctionTrialData data;

    public HostFunctionTrialData getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HostFunctionTrialData data) {
        this.data = data;
    }
}
