/*
 * Models a server reply with an action name, an int code, a message and a nested DataBean payload.
 * The payload holds a list of background entries, a background image string, service and vip
 * strings, an upgrade value and a service name. toString prints the envelope fields and then
 * appends data through data's own toString.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class ImageList {

    private String action;
    private int code;
    private String message;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // DataBean does not override toString, so the data part prints as its class name and hash
        // code rather than its fields, and as "null" when no data was set.
        return "ImageList{" +
                "action='" + action + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so a DataBean can be built and filled without an enclosing ImageList
     * instance.
     */
    public static class DataBean {

        private List<String> background;
        private String backgroundimg;
        private String service;
        private String vip;
        private int upgrade;
        private String servicename;

        public int getUpgrade() {
            return upgrade;
        }

        public String getServicename() {
            return servicename;
        }

        public List<String> getBackground() {
            return background;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public String getService() {
            return service;
        }

        public String getVip() {
            return vip;
        }

        /**
         * The list is kept by reference, so changes the caller makes to it afterwards show through
         * getBackground.
         */
        public void setBackground(List<String> background) {
            this.background = background;
        }

        public void setBackgroundimg(String backgroundimg) {
            this.backgroundimg = backgroundimg;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }
    }
}
