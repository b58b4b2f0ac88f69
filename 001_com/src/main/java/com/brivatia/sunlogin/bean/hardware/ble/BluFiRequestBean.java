package com.brivatia.sunlogin.bean.hardware.ble;

/**
 * A request sent to a device over BluFi.
 */
public class BluFiRequestBean {
    private String function;
    private String method;
    private int msg_id;
    private BluFiInitParamBean param;
    private String version;

    public void setFunction(String function) {
        this.function = function;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setParam(BluFiInitParamBean param) {
        this.param = param;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
