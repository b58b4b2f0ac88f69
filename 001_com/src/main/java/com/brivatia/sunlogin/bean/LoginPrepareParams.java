package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * The server's answer to a scanned web login: the data to continue it with.
 */
public class LoginPrepareParams implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Where the login continues (redirect) and the key of the scanned code.
     */
    public static class DataBean implements Serializable {
        private String redirect;
        private String key;

        public String getRedirect() {
            return redirect;
        }

        public String getKey() {
            return key;
        }
    }
}
