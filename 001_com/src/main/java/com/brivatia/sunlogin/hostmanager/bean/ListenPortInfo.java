/*
 * Holds a listen-port result: an error code, an index, a fastpwd string and a port number. Values
 * are stored as given with no range check; unset ints stay 0 and strings stay null.
 */
package com.brivatia.sunlogin.hostmanager.bean;

public class ListenPortInfo {
    private int errcode;
    private String index;
    private String fastpwd;
    private int port;

    public int getErrcode() {
        return errcode;
    }

    public String getFastpwd() {
        return fastpwd;
    }

    public String getIndex() {
        return index;
    }

    public int getPort() {
        return port;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setFastpwd(String fastpwd) {
        this.fastpwd = fastpwd;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
